package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InternetPackageDataItem;

import java.util.List;

/**
 * The internet packages of ui/operator/InternetPackageActivity for the number entered, one row each with the
 * package's title and its price with tax.
 */
public class PackageAdapter extends BaseAdapter {
    private final Context context;
    private final List<InternetPackageDataItem> values;

    public PackageAdapter(Activity activity, Context context, List<InternetPackageDataItem> values, String mobileNumber,
                          String operatorType, int operatorIndex) {
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() { return values.size(); }

    @Override
    public Object getItem(int position) { return values.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_package_item, parent, false);
        }
        InternetPackageDataItem item = values.get(position);
        ((TextView) view.findViewById(R.id.packageItemTitle)).setText(item.getDescription());
        ((TextView) view.findViewById(R.id.packageItemPrice)).setText(String.valueOf(item.getPriceWithTax()));
        return view;
    }
}
