/*
 * Renders toll inquiry rows from strings holding a gateway, an amount and a timestamp separated by
 * " - ". Each row shows the gateway, the timestamp converted from seconds into a solar calendar
 * date by SolarDateTimeConvertor, and the amount divided by 10 with comma grouping and a currency
 * suffix.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

public class InquiryTollDetailAdapter extends ArrayAdapter {
    private Context context;
    private Vector<String> values;
    TextView txtGateway, txtTollDate, txtTollAmount;

    public InquiryTollDetailAdapter(Context context, Vector<String> values) {
        super(context, R.layout.layout_inquiry_detail_list_item, values);
        this.context = context;
        this.values = values;
    }


    /**
     * Inflates a fresh row on every call without reusing convertView; a malformed string throws
     * partway, and the row is still returned with whatever fields were set before the failure.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.layout_inquiry_detail_list_item, parent, false);
        try {
            Typeface typeface = Definitions.getTypeface(context, 0);

            txtGateway = (TextView) rowView.findViewById(R.id.txtGateway);
            txtTollDate = (TextView) rowView.findViewById(R.id.txtTollDate);
            txtTollAmount = (TextView) rowView.findViewById(R.id.txtTollAmount);
            txtGateway.setTypeface(typeface);
            txtTollDate.setTypeface(typeface);
            txtTollAmount.setTypeface(typeface);

            String str = values.get(position);

            String gateway = str.split(" - ")[0];
            txtGateway.setText(gateway);

            String tollDate = str.split(" - ")[2];
            // The timestamp is in seconds and Date wants milliseconds, so 1600000000 becomes
            // 1600000000000.
            Date tollDate1 = new Date(Long.parseLong(tollDate) * 1000);
            tollDate = SolarDateTimeConvertor.getCurrentShamsiDate(tollDate1);
            txtTollDate.setText(tollDate);

            int amount = Integer.parseInt(str.split(" - ")[1]);
            // Integer division drops the remainder: 123457 becomes 12345, which the pattern below
            // prints as 12,345.
            amount = amount / 10;

            // Locale.US fixes comma as the grouping separator whatever the device locale.
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            decimalFormat.applyPattern("#,###,###,###");

            String formattedStrCredit = decimalFormat.format(amount);
            String tollAmount = formattedStrCredit;

            txtTollAmount.setText(tollAmount + " تومان");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rowView;
    }
}
