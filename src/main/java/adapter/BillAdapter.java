package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import java.util.List;

import model.BillItem;

/** The saved bills of GhabzinoBillListActivity, one row each with the bill's title and identifier. */
public class BillAdapter extends BaseAdapter {
    private final Context context;
    private final List<BillItem> bills;

    public BillAdapter(Activity activity, Context context, List<BillItem> bills) {
        this.context = context;
        this.bills = bills;
    }

    @Override
    public int getCount() { return bills.size(); }

    @Override
    public Object getItem(int position) { return bills.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.layout_ghabzino_bill_item, parent, false);
        ((TextView) row.findViewById(R.id.billItemTitle)).setText(bills.get(position).title);
        ((TextView) row.findViewById(R.id.billItemIdentifier)).setText(bills.get(position).identifier);
        return row;
    }
}
