package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.pay_toll.ShowingTollDetailActivity;

import common.AppUtils;

import java.util.Date;
import java.util.List;

/**
 * The freeway tolls of a plate on pay_toll/ShowingTollDetailActivity, one row each (gateway, traverse time, amount);
 * a row's check box adds the toll to or takes it out of the payment (the screen's isCheckedCheckBoxItem).
 */
public class TollListAdapter extends BaseAdapter {
    private final Context context;
    private final List<PayTollDataItem> values;

    public TollListAdapter(Context context, List<PayTollDataItem> values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_inquiry_detail_list_item, parent, false);
        }
        final PayTollDataItem toll = values.get(position);
        ((TextView) view.findViewById(R.id.txtGateway)).setText(toll.getGateway());
        // The traverse time is in seconds.
        ((TextView) view.findViewById(R.id.txtTollDate)).setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(toll.getTraverseTime() * 1000L)));
        ((TextView) view.findViewById(R.id.txtTollAmount)).setText(AppUtils.formatAmount(toll.getPrice()));
        CheckBox check = view.findViewById(R.id.chkBoxCheckBox);
        check.setVisibility(View.VISIBLE);
        check.setChecked(toll.isChecked());
        check.setOnClickListener(v -> {
            toll.checked = !toll.isChecked();
            ShowingTollDetailActivity.isCheckedCheckBoxItem(toll, toll.isChecked());
        });
        return view;
    }
}
