/*
 * Binds a list of strings to list rows. Each string holds two parts joined by " - ". Each row
 * shows the first part and the second part in bold, beside two label views in the regular
 * typeface. getView inflates a row only when no recycled view is given and keeps its four
 * TextViews in a ViewHolder stored as the row's tag. On reuse it reads that holder back from the
 * tag, so the lookups and typeface loads run once per inflated row.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;

import java.util.List;

public class IranticTicketNumberInfoAdapter extends BaseAdapter {

    public Typeface tf;
    public Typeface tf_bold;
    public Activity activity;
    public Context context;
    public List<String> values;
    /**
     * Holds the holder of whichever row getView handled last; each call reassigns it before use,
     * so it carries nothing between rows.
     */
    public ViewHolder holder;

    public IranticTicketNumberInfoAdapter(Activity activity, Context context, List<String> values) {
        this.activity = activity;
        this.context = context;
        this.values = values;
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            try {
                rowView = LayoutInflater.from(this.context).inflate(R.layout.layout_irantic_ticket_number, null);

                // Typefaces are loaded only when a new row is inflated; recycled rows keep the
                // ones set here.
                tf = AppUtils.getTypeface(0, context);
                tf_bold = AppUtils.getTypeface(1, context);

                holder = new ViewHolder();

                holder.txtRowText = (TextView) rowView.findViewById(R.id.txtRowText);
                holder.txtNumberText = (TextView) rowView.findViewById(R.id.txtNumberText);
                holder.txtRow = (TextView) rowView.findViewById(R.id.txtRow);
                holder.txtNumber = (TextView) rowView.findViewById(R.id.txtNumber);

                holder.txtRowText.setTypeface(tf);
                holder.txtNumberText.setTypeface(tf);
                holder.txtRow.setTypeface(tf_bold);
                holder.txtNumber.setTypeface(tf_bold);

                rowView.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        try {
            holder.txtRowText.setTag(position);
            holder.txtNumberText.setTag(position);
            holder.txtRow.setTag(position);
            holder.txtNumber.setTag(position);

            // The value is split on " - ": "3 - 12345" puts "3" in txtRow and "12345" in
            // txtNumber. A value without the separator makes index 1 throw, which the catch below
            // logs after txtRow has already been set.
            holder.txtRow.setText(values.get(position).split(" - ")[0]);
            holder.txtNumber.setText(values.get(position).split(" - ")[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowView;
    }

    public class ViewHolder {
        public TextView txtRowText;
        public TextView txtNumberText;
        public TextView txtRow;
        public TextView txtNumber;

        private ViewHolder() {}
    }
}
