/*
 * Shows TehranTrafficDataItem records as rows, each with a solar-calendar date, an amount
 * formatted in rials and a checkbox that is hidden when originActivity is "NewPaymentActivity".
 * getView reuses rows through ViewHolder, turns the item's date text into milliseconds with
 * milliSeconds and then into a solar date, and binds the checkbox to the item's checked flag. A
 * checkbox tap flips that flag in values and reports the item and its new state to the context,
 * which must then be a VehicleInquiryActivity.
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

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTrafficDataItem;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleInquiryActivity;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import androidx.core.content.ContextCompat;

public class TehranTrafficInfoAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The click handler writes each item's checked field back into this list, so callers see the
     * selection in the same list they passed in.
     */
    public List<TehranTrafficDataItem> values;
    /**
     * Compared with equals when a row is first inflated, so it must not be null.
     */
    public String originActivity;

    public TehranTrafficInfoAdapter(Context context, List<TehranTrafficDataItem> values, String originActivity) {
        this.context = context;
        this.values = values;
        this.originActivity = originActivity;
    }

    public class ViewHolder {
        public TextView txtTehranTrafficDate;
        public TextView txtTehranTrafficAmount;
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
        ViewHolder holder;
        // Font, clock icon and checkbox visibility are set only when a row is inflated; a recycled
        // row keeps them, while the data below is rebound for every position.
        if(convertView==null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_tehran_traffic_detail_list_item, parent, false);
            holder = new ViewHolder();

            Typeface tf = AppUtils.getFont(0,  context);

            holder.txtTehranTrafficDate = (TextView) convertView.findViewById(R.id.txtTehranTrafficDate);
            holder.txtTehranTrafficAmount = (TextView) convertView.findViewById(R.id.txtAmount);
            holder.chkBoxCheckBox = (CheckBox) convertView.findViewById(R.id.chkBoxCheckBox);

            holder.txtTehranTrafficDate.setTypeface(tf);
            holder.txtTehranTrafficAmount.setTypeface(tf);
            holder.chkBoxCheckBox.setTypeface(tf);

            if(originActivity.equals("NewPaymentActivity")) {
                holder.txtTehranTrafficDate.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context,R.drawable.icon_clock), null);
                holder.chkBoxCheckBox.setVisibility(View.GONE);
            } else if(!originActivity.equals("NewPaymentActivity")) {
                holder.chkBoxCheckBox.setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }

        // Only the part before "T" is parsed, so text shaped yyyy-MM-ddThh:mm:ss keeps its day and
        // drops the time of day.
        long milliSeconds= milliSeconds(values.get(position).getDate().split("T")[0]);
        String date=SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(milliSeconds));

        holder.txtTehranTrafficDate.setText(date);
        // The amount must be plain integer text; anything else throws NumberFormatException out of
        // getView.
        int amount = Integer.parseInt(values.get(position).getAmount());
        holder.txtTehranTrafficAmount.setText(AppUtils.formatAmount(amount) + " " +(context.getString(R.string.rial)));
        holder.chkBoxCheckBox.setTag(position);
        holder.chkBoxCheckBox.setChecked(values.get(position).isChecked());
        holder.chkBoxCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the inverse of the stored flag, so the list, not the checkbox
                // widget, decides what is checked.
                boolean isChecked = !values.get(position).isChecked();

               values.get(position).checked = isChecked;
               ((VehicleInquiryActivity)context).isCheckedCheckBoxItem(values.get(position), isChecked);
            }
        });
        holder.chkBoxCheckBox.setChecked(values.get(position).isChecked());
        return convertView;
    }

    /**
     * Parses yyyy-MM-dd in the default time zone to epoch milliseconds; text that does not parse
     * returns 0, which then shows as the solar date of the epoch instant.
     */
    public long milliSeconds(String date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mDate = sdf.parse(date);
            long timeInMilliseconds = mDate.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
            return timeInMilliseconds;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
