package adapters;

import android.content.Context;

import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleDebtInquiryDetailActivity;

import java.util.List;

/** The toll debts of pay_toll/VehicleDebtInquiryDetailActivity (rows of DebtItemAdapter). */
public class TollItemAdapter extends DebtItemAdapter<PayTollDataItem> {
    public TollItemAdapter(Context context, List<PayTollDataItem> values) {
        super(context, values);
    }

    @Override
    protected Object title(PayTollDataItem item) { return item.getGateway(); }

    @Override
    protected Object amount(PayTollDataItem item) { return item.getPrice(); }

    @Override
    protected boolean isChecked(PayTollDataItem item) { return item.isChecked(); }

    @Override
    protected void onChecked(PayTollDataItem item, boolean isChecked) {
        VehicleDebtInquiryDetailActivity.isCheckedCheckBoxItem(item, isChecked);
    }
}
