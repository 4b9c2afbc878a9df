/*
 * Lists side-parking charges, each with an amount in rials, start and end times in the Shamsi
 * calendar, a street name and a checkbox. Rows are recycled through a ViewHolder kept in the
 * view's tag. Clicking the checkbox flips the item's checked field and passes the item to the
 * hosting VehicleInquiryActivity.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import common.AppUtils;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.SideParkDataItem;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleInquiryActivity;

import java.util.Date;
import java.util.List;

public class SideParkInfoAdapter extends BaseAdapter {

    public List<SideParkDataItem> values;
    /**
     * Must not be null, because getView calls equals on it for each new row.
     */
    public String originActivity;
    private final Context context;

    public SideParkInfoAdapter(Context context, List<SideParkDataItem> values, String originActivity) {
        this.context = context;
        this.values = values;
        this.originActivity = originActivity;
    }

    public class ViewHolder {
        public TextView txtBillAmount;
        public TextView txtStartTime;
        public TextView txtStartTimeText;
        public TextView txtEndTime;
        public TextView txtEndTimeText;
        public TextView txtStreet;
        public CheckBox chkBoxCheckBox;

        private ViewHolder() {}
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_side_park_detail_list_item, parent, false);

            holder = new ViewHolder();

            // Typefaces are loaded only for new rows, since recycled rows keep the fonts already
            // applied.
            Typeface tf = AppUtils.getTypeface(0, context);
            Typeface tf_bold = AppUtils.getTypeface(1, context);

            holder.txtBillAmount = convertView.findViewById(R.id.txtBillAmount);
            holder.txtStartTime = convertView.findViewById(R.id.txtStartTime);
            holder.txtStartTimeText = convertView.findViewById(R.id.txtStartTimeText);
            holder.txtEndTime = convertView.findViewById(R.id.txtEndTime);
            holder.txtEndTimeText = convertView.findViewById(R.id.txtEndTimeText);
            holder.txtStreet = convertView.findViewById(R.id.txtStreet);
            holder.chkBoxCheckBox = (CheckBox) convertView.findViewById(R.id.chkBoxCheckBox);

            holder.txtBillAmount.setTypeface(tf_bold);
            holder.txtStartTime.setTypeface(tf_bold);
            holder.txtStartTimeText.setTypeface(tf);
            holder.txtEndTime.setTypeface(tf_bold);
            holder.txtEndTimeText.setTypeface(tf);
            holder.txtStreet.setTypeface(tf_bold);

            // Visibility is set only when a row is inflated, which is enough because
            // originActivity is fixed for the adapter's lifetime. NewPaymentActivity hides the
            // checkbox and any other value shows it.
            if (originActivity.equals("NewPaymentActivity"))
                holder.chkBoxCheckBox.setVisibility(View.GONE);
            else if (!originActivity.equals("NewPaymentActivity"))
                holder.chkBoxCheckBox.setVisibility(View.VISIBLE);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int amount = values.get(position).getAmount();
        holder.txtBillAmount.setText(AppUtils.formatNumber(amount) + " " + context.getString(R.string.rial));

        // Epoch values are in seconds and are scaled to milliseconds for Date, so 90 becomes
        // 90000. The 1000L literal makes the product a long, so large second counts do not
        // overflow int arithmetic.
        String fromEpoch = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getFromEpoch() * 1000L));
        // Each double space in the formatted text becomes a bar with spaces around it, so "A  B"
        // shows as "A | B".
        holder.txtStartTime.setText(fromEpoch.replace("  ", " | "));

        String toEpoch = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getToEpoch() * 1000L));
        holder.txtEndTime.setText(toEpoch.replace("  ", " | "));

        holder.txtStreet.setText(values.get(position).getStreet());

        holder.chkBoxCheckBox.setTag(position);
        // The checked state is taken from the model on every bind, so a recycled row does not keep
        // the previous item's tick.
        holder.chkBoxCheckBox.setChecked(values.get(position).isChecked());

        holder.chkBoxCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the model flag. Because the row was bound from
                // that flag, it matches the tick the click just gave the view. The context must be
                // a VehicleInquiryActivity, or the cast throws ClassCastException.
                boolean isChecked = !values.get(position).isChecked();
                values.get(position).checked = isChecked;

                ((VehicleInquiryActivity) context).isCheckedCheckBoxItem(values.get(position), isChecked);
            }
        });

        return convertView;
    }
}
