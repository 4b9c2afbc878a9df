package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketTicketTypeDataItem;

import java.util.List;

import common.AppUtils;

/**
 * The one-way ticket types of the older citizen services screen (ui.CitizenServicesActivity), after
 * model.TehranTicketOneWayTicketInfoAdapter: each row shows the title, the ticket count and the price in toman
 * (the item's price divided by 10, times the count).
 */
public class TicketAdapter extends BaseAdapter {
    public List<TehranTicketOneWayTicketTicketTypeDataItem> values;
    public Context context;
    public Activity activity;
    public String productId;

    public TicketAdapter(Activity activity, Context context, List<TehranTicketOneWayTicketTicketTypeDataItem> values, String productId) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.productId = productId;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.layout_tehran_ticket_one_way_ticket, parent, false);
        TehranTicketOneWayTicketTicketTypeDataItem item = values.get(position);
        ((TextView) rowView.findViewById(R.id.txtChargeText)).setText(item.getTitle());
        ((TextView) rowView.findViewById(R.id.txtCharge)).setText(AppUtils.formatNumber(item.getPrice() / 10 * item.getTicketNumber()) + " تومان");
        ((EditText) rowView.findViewById(R.id.numberEditText)).setText(String.valueOf(item.getTicketNumber()));
        return rowView;
    }
}
