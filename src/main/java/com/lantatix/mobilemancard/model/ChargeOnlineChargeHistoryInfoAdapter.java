/*
 * Shows online charge history rows, each with its purchase date and time and its formatted amount.
 * Rows are recycled: a row is inflated only when convertView is null. Its views, typefaces and
 * icon are set up once, and a ViewHolder stored in the row's tag lets later calls skip
 * findViewById. The icon is picked from the "onlineChargeName" value in the session store.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ChargeDataItem;

import java.util.ArrayList;

public class ChargeOnlineChargeHistoryInfoAdapter extends BaseAdapter {
    public ArrayList<ChargeDataItem> values;
    public Context context;
    public SessionStore preferenceStore = SessionStore.instance;

    public ChargeOnlineChargeHistoryInfoAdapter(Context context, ArrayList<ChargeDataItem> values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // Only new rows are set up here. Recycled rows keep their typefaces and icon, and only
        // their text is rebound below.
        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(R.layout.layout_charge_online_charge_list, parent, false);
            Typeface tf = AppUtils.getTypeface(0, context);
            Typeface tf_bold = AppUtils.getTypeface(1, context);

            holder.txtBuyChargeDateTime = row.findViewById(R.id.txtBuyChargeDateTime);
            holder.txtChargeAmount = row.findViewById(R.id.txtChargeAmount);
            holder.txtChargeFee = row.findViewById(R.id.txtChargeFee);
            holder.txtBuyChargeDateTime.setTypeface(tf);
            holder.txtChargeAmount.setTypeface(tf_bold);
            holder.txtChargeFee.setTypeface(tf);
            holder.imgChargeOnline = row.findViewById(R.id.imgChargeOnline);

            // If the stored name matches neither label, no tinted image is set on the row's icon.
            if (preferenceStore.getString("onlineChargeName").equals("من کارت")) {
                AppUtils.setTintedImage(context, holder.imgChargeOnline, R.drawable.icon_charge_online_man_card, 7, "#a4a4a4");
            } else if (preferenceStore.getString("onlineChargeName").equals("شهروند کارت قزوین")) {
                AppUtils.setTintedImage(context, holder.imgChargeOnline, R.drawable.icon_charge_online_qazvin_card, 91, "#a4a4a4");
            }

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // The position is written to the tags on every bind, so a recycled row carries the
        // position it currently shows.
        holder.txtBuyChargeDateTime.setTag(Integer.valueOf(position));
        holder.txtChargeAmount.setTag(Integer.valueOf(position));

        // The date-time must contain a space and then an "h:m:s" time. Each time part is padded to
        // two digits, so "<date> 9:5:17" is shown as "<date> | 09:05:17".
        String date = values.get(position).getDateTime().split(" ")[0];
        String[] times = values.get(position).getDateTime().split(" ")[1].split(":");

        String hour = times[0];
        String min = times[1];
        String sec = times[2];

        if (hour.length() == 1) {
            hour = "0".concat(hour);
        }
        if (min.length() == 1) {
            min = "0".concat(min);
        }
        if (sec.length() == 1) {
            sec = "0".concat(sec);
        }

        String time = hour + ":" + min + ":" + sec;

        holder.txtBuyChargeDateTime.setText(date + " | " + time);

        // The amount arrives as a string and must parse as an int, or a NumberFormatException is
        // thrown from getView.
        int chargeAmount = Integer.parseInt(values.get(position).getAmount());
        holder.txtChargeAmount.setText(AppUtils.formatAmount(chargeAmount));
        return row;
    }

    /**
     * Holds a row's views so they are looked up only once, when the row is first inflated.
     */
    public class ViewHolder {
        public TextView txtBuyChargeDateTime;
        public TextView txtChargeAmount;
        public TextView txtChargeFee;
        public ImageView imgChargeOnline;
    }

}
