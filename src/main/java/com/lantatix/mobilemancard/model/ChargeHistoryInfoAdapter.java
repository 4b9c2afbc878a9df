/*
 * Builds one list row per charge-purchase record for a charge-history list, where each record is a
 * single string of fields joined by " - ". getView parses the record on every call. The fourth
 * field supplies a date and a time, and the third supplies a raw amount that is shown at one tenth
 * for eight recognised values. Odd positions get an alternate background, so the rows stripe. Any
 * parse or lookup failure is caught and printed, and the partly filled row is still returned.
 */
package com.lantatix.mobilemancard.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;

import java.util.Vector;

public class ChargeHistoryInfoAdapter extends ArrayAdapter<String> {
    private final Context context;
    private Vector<String> values;

    /**
     * These instance fields are reassigned on every getView call, so after rendering they point at
     * the views of the most recently built row, not at any particular position.
     */
    TextView txtBuyChargeDate, txtBuyChargeTime, txtChargeAmount, txtChargeFee;

    public ChargeHistoryInfoAdapter(Context context, Vector<String> values) {
        super(context, R.layout.layout_charge_history_list_item, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, which is what the
        // ViewHolder lint warning flags.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.layout_charge_history_list_item, parent, false);

        try {
            ImageView imgBuyChargeDate = (ImageView)rowView.findViewById(R.id.imgBuyChargeDate);
            ImageView imgBuyChargeTime = (ImageView)rowView.findViewById(R.id.imgBuyChargeTime);

            imgBuyChargeDate.setBackground(ContextCompat.getDrawable(context, R.drawable.calendar));
            imgBuyChargeTime.setBackground(ContextCompat.getDrawable(context, R.drawable.clock));

            Typeface tf = Definitions.getTypeface(context, 0);

            txtBuyChargeDate = (TextView) rowView.findViewById(R.id.txtBuyChargeDate);
            txtBuyChargeTime = (TextView)rowView.findViewById(R.id.txtBuyChargeTime);
            txtChargeAmount = (TextView) rowView.findViewById(R.id.txtChargeAmount);
            txtChargeFee = (TextView) rowView.findViewById(R.id.txtChargeFee);

            txtBuyChargeDate.setTypeface(tf);
            txtBuyChargeTime.setTypeface(tf);
            txtChargeAmount.setTypeface(tf);
            txtChargeFee.setTypeface(tf);

            String str = values.get(position);
            LinearLayout linearLayout = (LinearLayout)rowView.findViewById(R.id.charge_adaptor_layout);

            // Zero-based positions 1, 3, 5 and so on take the second shape, while even rows keep
            // the layout's own background.
            if ((position % 2) == 1) {
                linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_list_field_2));
            }

            // Field index 3 holds a date and a time separated by a space, and the date is the
            // token before it. A record with fewer than four fields throws here, which leaves the
            // date, time and amount at their layout defaults.
            String buyDate = str.split(" - ")[3].split(" ")[0];

            String[] buyTimeArray = str.split(" - ")[3].split(" ")[1].split(":");

            // Each time part is left-padded to two digits, so "9:5:13" becomes "09:05:13". Parts
            // that already have two or more characters are kept as they are.
            if (buyTimeArray[0].length() == 1) {
                buyTimeArray[0] = "0" + buyTimeArray[0];
            }

            if (buyTimeArray[1].length() == 1) {
                buyTimeArray[1] = "0" + buyTimeArray[1];
            }

            if (buyTimeArray[2].length() == 1) {
                buyTimeArray[2] = "0" + buyTimeArray[2];
            }

            String buyTime = buyTimeArray[0] + ":" + buyTimeArray[1] + ":" + buyTimeArray[2];

            txtBuyChargeDate.setText(buyDate);
            txtBuyChargeTime.setText(buyTime);

            // Field index 2 is matched exactly against eight values and shown at one tenth, so
            // "5000" shows "500". Any other value leaves the amount text unset.
            String amount = str.split(" - ")[2];
            if (amount.equalsIgnoreCase("1000")) {
                txtChargeAmount.setText("100");
            }
            else if (amount.equalsIgnoreCase("2000")) {
                txtChargeAmount.setText("200");
            }
            else if (amount.equalsIgnoreCase("5000")) {
                txtChargeAmount.setText("500");
            }
            else if (amount.equalsIgnoreCase("10000")) {
                txtChargeAmount.setText("1000");
            }
            else if (amount.equalsIgnoreCase("20000")) {
                txtChargeAmount.setText("2000");
            }
            else if (amount.equalsIgnoreCase("50000")) {
                txtChargeAmount.setText("5000");
            }
            else if (amount.equalsIgnoreCase("100000")) {
                txtChargeAmount.setText("10000");
            }
            else if (amount.equalsIgnoreCase("250000")) {
                txtChargeAmount.setText("25000");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }
}
