package adapters;

import android.content.Context;

import com.lantatix.mobilemancard.datatypes.TehranTrafficDataItem;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleDebtInquiryDetailActivity;

import java.util.List;

/** The Tehran traffic debts of pay_toll/VehicleDebtInquiryDetailActivity (rows of DebtItemAdapter). */
public class TehranTrafficItemAdapter extends DebtItemAdapter<TehranTrafficDataItem> {
    public TehranTrafficItemAdapter(Context context, List<TehranTrafficDataItem> values) {
        super(context, values);
    }

    @Override
    protected Object title(TehranTrafficDataItem item) { return item.getDate(); }

    @Override
    protected Object amount(TehranTrafficDataItem item) { return item.getAmount(); }

    @Override
    protected boolean isChecked(TehranTrafficDataItem item) { return item.isChecked(); }

    @Override
    protected void onChecked(TehranTrafficDataItem item, boolean isChecked) {
        VehicleDebtInquiryDetailActivity.isCheckedCheckBoxItem(item, isChecked);
    }
}
