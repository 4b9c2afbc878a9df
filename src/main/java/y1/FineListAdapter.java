package y1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.bill.GhabzinoBillViolationPaymentActivity;

import java.util.List;

import common.AppUtils;
import v1.FineItem;

/**
 * The fines of the violation payment screen, one row each with a radio button; the row of the screen's
 * selectedValue is checked, and a tap on a radio hands its fine to the screen's visibleListItem.
 */
public class FineListAdapter extends BaseAdapter {
    private final Context context;
    private final List<FineItem> items;

    public FineListAdapter(Context context, List<FineItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.layout_fine_list_item, parent, false);
        final FineItem item = items.get(position);
        ((TextView) row.findViewById(R.id.fineTypeText)).setText(item.getFineType());
        ((TextView) row.findViewById(R.id.fineDateText)).setText(item.getFineDate());
        ((TextView) row.findViewById(R.id.fineLocationText)).setText(item.getFineLocation());
        ((TextView) row.findViewById(R.id.fineAmountText)).setText(AppUtils.changeAmountFormat(item.getFineAmount() / 10) + " تومان");
        final GhabzinoBillViolationPaymentActivity screen = (GhabzinoBillViolationPaymentActivity) context;
        RadioButton radio = row.findViewById(R.id.itemRadioButton);
        radio.setChecked(screen.selectedValue == position);
        radio.setOnClickListener(v -> screen.visibleListItem(position, item));
        return row;
    }
}
