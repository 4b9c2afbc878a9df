/*
 * Builds one list row per internet package from a " - "-separated string, showing amount, volume,
 * duration, a nightly note and a description, and sets up a click that starts payment for that
 * package. Field positions are fixed: 0 is the description, 2 the amount, 3 the day count, 4 the
 * nightly text, 5 the package code and 6 the size in megabytes. A click stores the package code in
 * the shared User singleton, picks the operator's product code from it, and passes the name and
 * raw amount to SelectPaymentTypeActivity.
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

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.SelectPaymentTypeActivity;
import com.lantatix.mobilemancard.ui.ui_operator.InternetPackageActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

public class InternetPackageListInfoAdaptor extends ArrayAdapter<String> {
    Context context;
    /**
     * These views are instance fields, so each getView call overwrites them with the row it is
     * building; only the last row's references stay here.
     */
    TextView txtInternetPackageAmount, txtInternetPackageFee, txtInternetPackageDescription, txtNightly, txtInternetPacketIntervals, txtInternetPackageVolume;
    Typeface tf;
    Vector<String> values;
    User user = User.getInstance();

    public InternetPackageListInfoAdaptor(Context context, Vector<String> values) {
        super(context, R.layout.layout_internet_package_list_item, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so each row carries
        // its own click listener bound to its position.
        View rowView = inflater.inflate(R.layout.layout_internet_package_list_item, parent, false);

        // Any parse or lookup failure, such as a missing field or a non-numeric amount, is
        // printed, and the partly filled row is still returned.
        try {
            tf = Definitions.getTypeface(context, 0);
            txtInternetPackageAmount = (TextView) rowView.findViewById(R.id.txtInternetPackageAmount);
            txtInternetPackageFee = (TextView) rowView.findViewById(R.id.txtInternetPackageFee);
            txtNightly = (TextView) rowView.findViewById(R.id.txtNightly);
            txtInternetPacketIntervals = (TextView) rowView.findViewById(R.id.txtInternetPacketIntervals);
            txtInternetPackageVolume = (TextView) rowView.findViewById(R.id.txtInternetPackageVolume);
            txtInternetPackageDescription = (TextView) rowView.findViewById(R.id.txtInternetPackageDescription);

            txtInternetPackageAmount.setTypeface(tf, Typeface.BOLD);
            txtInternetPackageFee.setTypeface(tf);
            txtNightly.setTypeface(tf);
            txtInternetPacketIntervals.setTypeface(tf);
            txtInternetPackageVolume.setTypeface(tf, Typeface.BOLD);
            txtInternetPackageDescription.setTypeface(tf);

            String fullVolume;
            int duration;

            String item = values.get(position);
            int packageAmount = (Integer.valueOf(item.split(" - ")[2]));
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            df.applyPattern("#,###,###,###");

            // The amount is divided by ten with integer division before grouping, so a field of
            // 25000 shows as "2,500", and 25005 also shows as "2,500".
            String originalString = df.format(packageAmount / 10);
            txtInternetPackageAmount.setText(String.valueOf(originalString));

            StringBuilder strBuilder = new StringBuilder();
            // When the description contains this marker word, that same word is shown as the
            // volume and the size field is not read.
            if (item.split(" - ")[0].contains("نامحدود")) {
                fullVolume = "نامحدود";
                strBuilder.setLength(0);
                strBuilder.append(fullVolume);
                txtInternetPackageVolume.setText(String.valueOf(strBuilder));
            } else {
                double packageSizeMB = Double.valueOf(item.split(" - ")[6]);
                if (packageSizeMB >= 1024) {
                    // Sizes of 1024 MB and above are shown in gigabytes, so 2048 becomes "2". The
                    // replace removes only a trailing ".0", so 1.05 stays as it is.
                    fullVolume = String.valueOf(packageSizeMB / 1024).replaceAll("\\.0$", "") + " گیگابایت";
                    strBuilder.setLength(0);
                    strBuilder.append(fullVolume);
                    txtInternetPackageVolume.setText(String.valueOf(strBuilder));
                } else {
                    // Below 1024 the size is shown in megabytes, so 500.0 becomes "500".
                    fullVolume = String.valueOf(packageSizeMB).replace(".0", "") + " مگابایت";
                    strBuilder.setLength(0);
                    strBuilder.append(fullVolume);
                    txtInternetPackageVolume.setText(String.valueOf(strBuilder));
                }
            }

            String tempStr = item.split(" - ")[4];
            // The text "null" in any letter case counts as absent, leaving the nightly view with
            // its layout default.
            if (tempStr != null && !tempStr.equalsIgnoreCase("null")) {
                txtNightly.setText(tempStr);
            }
            duration = Integer.valueOf(item.split(" - ")[3]);
            // A day count of 1 or more is shown with the days suffix, so "30" gives a 30-day
            // label; 0 or a negative count gives the hourly label.
            if (duration >= 1)
                txtInternetPacketIntervals.setText(item.split(" - ")[3] + " روزه");
            else
                txtInternetPacketIntervals.setText("ساعتی");

            // The fee view carries only a fixed suffix text; the number itself is in the amount
            // view.
            txtInternetPackageFee.setText(" تومان");
            txtInternetPackageDescription.setText(item.split(" - ")[0]);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the overlay held in a static field of InternetPackageActivity, so that
                    // activity must have set the field before a row is clicked.
                    InternetPackageActivity.transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent;
                    String productCode;
                    String data = values.get(position);
                    user.setValue("internetPackageProductCode", data.split(" - ")[5]);
                    String operatorName = user.getValue("operator");
                    productCode = "";
                    // The operator value selects which stored product code is sent; an operator
                    // other than these three leaves productCode empty.
                    if (operatorName.equalsIgnoreCase("mci"))
                        productCode = user.getValue("product_code_mci_package");
                    else if (operatorName.equalsIgnoreCase("mtn"))
                        productCode = user.getValue("product_code_irancell_package");
                    else if (operatorName.equalsIgnoreCase("rightel"))
                        productCode = user.getValue("product_code_rightel_package");

                    intent = new Intent(context, SelectPaymentTypeActivity.class);
                    intent.putExtra("productId", productCode);
                    intent.putExtra("productPrice", "");
                    intent.putExtra("productName", data.split(" - ")[0]);
                    // The invoice amount is the raw field, not the divided value shown in the row.
                    intent.putExtra("invoiceAmount", data.split(" - ")[2]);
                    intent.putExtra("originActivity", "InternetPackageActivity");

                    // The transition call after this casts context to Activity, so the adapter
                    // must be built with an Activity context; this runs at click time, outside the
                    // try in getView.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rowView;
    }
}
