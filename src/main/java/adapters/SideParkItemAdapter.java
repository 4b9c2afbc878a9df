package adapters;

import android.content.Context;

import com.lantatix.mobilemancard.datatypes.SideParkDataItem;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleDebtInquiryDetailActivity;

import java.util.List;

/** The side parking debts of pay_toll/VehicleDebtInquiryDetailActivity (rows of DebtItemAdapter). */
public class SideParkItemAdapter extends DebtItemAdapter<SideParkDataItem> {
    public SideParkItemAdapter(Context context, List<SideParkDataItem> values) {
        super(context, values);
    }

    @Override
    protected Object title(SideParkDataItem item) { return item.getTitle(); }

    @Override
    protected Object amount(SideParkDataItem item) { return item.getAmount(); }

    @Override
    protected boolean isChecked(SideParkDataItem item) { return item.isChecked(); }

    @Override
    protected void onChecked(SideParkDataItem item, boolean isChecked) {
        VehicleDebtInquiryDetailActivity.isCheckedCheckBoxItem(item, isChecked);
    }
}
