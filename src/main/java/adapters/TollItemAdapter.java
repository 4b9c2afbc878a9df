package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleDebtInquiryDetailActivity;

import java.util.List;

/**
 * The debts of pay_toll/VehicleDebtInquiryDetailActivity's Toll inquiry, one row each with a check box that starts as
 * the item says and hands each change to the screen's isCheckedCheckBoxItem.
 */
public class TollItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<PayTollDataItem> values;

    public TollItemAdapter(Context context, List<PayTollDataItem> values) {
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
            view = LayoutInflater.from(context).inflate(R.layout.layout_vehicle_debt_item, parent, false);
        }
        final PayTollDataItem item = values.get(position);
        ((TextView) view.findViewById(R.id.debtItemTitle)).setText(String.valueOf(item.getGateway()));
        ((TextView) view.findViewById(R.id.debtItemAmount)).setText(String.valueOf(item.getPrice()));
        CheckBox check = view.findViewById(R.id.debtItemCheck);
        check.setOnCheckedChangeListener(null);
        check.setChecked(item.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                VehicleDebtInquiryDetailActivity.isCheckedCheckBoxItem(item, isChecked);
            }
        });
        return view;
    }
}
