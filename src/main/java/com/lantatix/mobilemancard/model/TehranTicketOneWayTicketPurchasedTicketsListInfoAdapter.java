/*
 * Shows ticket types as a list of titles and hands the chosen one back to the calling screen. Rows
 * are recycled through a ViewHolder kept in the view tag. A tap hides the keyboard and puts the
 * type's code under "voucherMunicipalCode" and its title under "title" in a RESULT_OK result. It
 * then closes the activity through onBackPressed so the caller receives them.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;

import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketTicketTypeDataItem;

import java.util.List;

public class TehranTicketOneWayTicketPurchasedTicketsListInfoAdapter extends ArrayAdapter<TehranTicketOneWayTicketTicketTypeDataItem> {
    public Context context;
    public Activity activity;
    public List<TehranTicketOneWayTicketTicketTypeDataItem> values;

    public Typeface tf;

    public TehranTicketOneWayTicketPurchasedTicketsListInfoAdapter(Activity activity, Context context, List<TehranTicketOneWayTicketTicketTypeDataItem> values) {
        // The layout and list are passed to ArrayAdapter as well, though getView below does the
        // inflating and binding itself.
        super(context, R.layout.layout_insurance_basic_insurer, values);
        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.layout_insurance_basic_insurer, parent, false);
            viewHolder = new ViewHolder();

            // Refreshed only when a new row is inflated; recycled rows keep the typeface set at
            // creation.
            tf = AppUtils.getTypeface(0,context);

            viewHolder.txtBasicInsurer = convertView.findViewById(R.id.txtBasicInsurer);
            viewHolder.txtBasicInsurer.setTypeface(tf);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Set on every bind, so a recycled row shows the title of its current position instead of
        // the old one.
        viewHolder.txtBasicInsurer.setText(values.get(position).getTitle());


        // The listener is replaced on every bind so that a recycled row returns the item at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                Intent data = new Intent();
                data.putExtra("voucherMunicipalCode", values.get(position).getCode());
                data.putExtra("title", values.get(position).getTitle());
                activity.setResult(Activity.RESULT_OK, data);
                activity.onBackPressed();
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // Row count comes straight from values, so the list must not be null.
        return values.size();
    }

    public class ViewHolder {
        public TextView txtBasicInsurer;
    }
}
