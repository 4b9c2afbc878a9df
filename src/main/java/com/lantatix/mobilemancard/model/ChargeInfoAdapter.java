/*
 * Builds one tappable list row per pending charge record, each a string of " - "-separated fields:
 * index 0 is a uid, index 2 the raw amount, index 3 a date and time, and index 4 a flag. getView
 * shows the in-progress marker when the flag is "1", a zero-padded date and time, and a
 * colour-coded amount button for eight recognised raw values. Tapping either the amount button or
 * the row opens a card-reader charge activity, chosen by platform level, with AMOUNT and UID
 * extras. Exceptions during binding are printed, and the row is returned as far as it was filled.
 */
package com.lantatix.mobilemancard.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.ui.ui_mobilecharge.MobileChargeCardReaderChargeActivity;
import com.lantatix.mobilemancard.ui.ui_mobilecharge.MobileChargeLowAPICardReaderChargeActivity;

import java.util.Vector;

public class ChargeInfoAdapter extends ArrayAdapter<String> {
    private final Context context;
    private Vector<String> values;

    /**
     * These shared instance fields are overwritten on each getView call, and the click listeners
     * do not read them.
     */
    Button btnChargeAmount, btnInprogressCharge;
    TextView txtBuyChargeDateTime;

    public ChargeInfoAdapter(Context context, Vector<String> values) {
        super(context, R.layout.layout_charge_list_item, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.layout_charge_list_item, parent, false);

        try {
            Typeface tf = Definitions.getTypeface(context, 0);

            // This stays -1 when the raw amount matches none of the branches below, and that -1 is
            // what the row click then sends.
            int amount = -1; // 100, 200, 500, 1000, 2000, 5000, 10000, 25000
            final String uid;
            btnChargeAmount = (Button) rowView.findViewById(R.id.btnChargeAmount);
            btnInprogressCharge = (Button) rowView.findViewById(R.id.btnInprogressCharge);
            txtBuyChargeDateTime = (TextView) rowView.findViewById(R.id.txtBuyChargeDateTime);

            btnChargeAmount.setTypeface(tf);
            txtBuyChargeDateTime.setTypeface(tf);

            String str = values.get(position);
            // A flag of exactly "1", with case ignored, shows the marker. INVISIBLE hides it but
            // keeps its space in the layout.
            if (str.split(" - ")[4].equalsIgnoreCase("1")) {
                btnInprogressCharge.setVisibility(View.VISIBLE);
            }else {
                btnInprogressCharge.setVisibility(View.INVISIBLE);
            }

            String date = str.split(" - ")[3].split(" ")[0];
            // Uses the same padding as the history list, so "9:5:13" becomes "09:05:13". Too few
            // colon parts throws and aborts the rest of binding, including both click listeners.
            String[] timeArray = str.split(" - ")[3].split(" ")[1].split(":");
            if (timeArray[0].length() == 1) {
                timeArray[0] = "0" + timeArray[0];
            }
            if (timeArray[1].length() == 1) {
                timeArray[1] = "0" + timeArray[1];
            }
            if (timeArray[2].length() == 1) {
                timeArray[2] = "0" + timeArray[2];
            }
            String time = timeArray[0] + ":" + timeArray[1] + ":" + timeArray[2];

            txtBuyChargeDateTime.setText(date + " | " + time);

            String str_amount = str.split(" - ")[2];
            // Read before the amount branches so the row listener can capture it as a final local.
            uid = str.split(" - ")[0];
            // Each recognised raw value sets amount to one tenth of itself and picks a background
            // shape and a label, so "5000" gives amount 500. Unmatched values leave the button
            // with its layout defaults.
            if (str_amount.equalsIgnoreCase("1000")) {
                amount = 100;
                btnChargeAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mobile_charge_buy_charge_25000));
                btnChargeAmount.setText("100 تومان");
            }
            else if (str_amount.equalsIgnoreCase("2000")) {
                amount = 200;
                btnChargeAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mobile_charge_buy_charge_10000));
                btnChargeAmount.setText("200 تومان");
            }
            else if (str_amount.equalsIgnoreCase("5000")) {
                amount = 500;
                btnChargeAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mobile_charge_buy_charge_500));
                btnChargeAmount.setText("500 تومان");
            }
            else if (str_amount.equalsIgnoreCase("10000")) {
                amount = 1000;
                btnChargeAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mobile_charge_buy_charge_1000));
                btnChargeAmount.setText("1000 تومان");
            }
            else if (str_amount.equalsIgnoreCase("20000")) {
                amount = 2000;
                btnChargeAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mobile_charge_buy_charge_2000));
                btnChargeAmount.setText("2000 تومان");
            }
            else if (str_amount.equalsIgnoreCase("50000")) {
                amount = 5000;
                btnChargeAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mobile_charge_buy_charge_5000));
                btnChargeAmount.setText("5000 تومان");
            }
            else if (str_amount.equalsIgnoreCase("100000")) {
                amount = 10000;
                btnChargeAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mobile_charge_buy_charge_10000));
                btnChargeAmount.setText("10000 تومان");
            }
            else if (str_amount.equalsIgnoreCase("250000")) {
                amount = 25000;
                btnChargeAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mobile_charge_buy_charge_25000));
                btnChargeAmount.setText("25000 تومان");
            }

            // Final copy so the anonymous row listener can capture the amount chosen above.
            final int val = amount;
            btnChargeAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads the record at click time instead of using the values captured at
                    // bind time, so it reflects the vector's current contents at this position.
                    String str = values.get(position);
                    if (!str.equalsIgnoreCase("")) {
                        Intent mobile_charge_intent = null;
                        // KITKAT is API level 19, and older devices get the low-API activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mobile_charge_intent = new Intent(context, MobileChargeCardReaderChargeActivity.class);
                        }
                        else {
                            mobile_charge_intent = new Intent(context, MobileChargeLowAPICardReaderChargeActivity.class);
                        }

                        // Parses the raw amount directly and divides by ten, so any numeric value
                        // works here: "250000" gives 25000. A non-numeric field throws
                        // NumberFormatException, which is not caught inside this listener.
                        int val = Integer.parseInt(str.split(" - ")[2]) / 10;
                        String uid = str.split(" - ")[0];
                        mobile_charge_intent.putExtra("AMOUNT", val);
                        mobile_charge_intent.putExtra("UID", uid);
                        context.startActivity(mobile_charge_intent);
                    }
                }
            });

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mobile_charge_intent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mobile_charge_intent = new Intent(context, MobileChargeCardReaderChargeActivity.class);
                    }
                    else {
                        mobile_charge_intent = new Intent(context, MobileChargeLowAPICardReaderChargeActivity.class);
                    }

                    // Sends the values captured during binding, so an unmatched amount arrives as
                    // -1, unlike the button path, which computes the amount from the record.
                    mobile_charge_intent.putExtra("AMOUNT", val);
                    mobile_charge_intent.putExtra("UID", uid);
                    context.startActivity(mobile_charge_intent);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }
}
