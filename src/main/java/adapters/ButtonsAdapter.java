package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

import java.util.List;

/**
 * The service rows of the older citizen services screen (ui.CitizenServicesActivity), after
 * model.NewActivitiesAdapter: one row per service with its name.
 */
public class ButtonsAdapter extends BaseAdapter {

    public Activity activity;
    public Context context;
    public List<ServicesDataItem> values;

    public ButtonsAdapter(Activity activity, Context context, List<ServicesDataItem> values) {
        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view != null ? view : LayoutInflater.from(context).inflate(R.layout.layout_activities, parent, false);
        ((TextView) rowView.findViewById(R.id.txtTitle)).setText(values.get(position).getName());
        return rowView;
    }
}
