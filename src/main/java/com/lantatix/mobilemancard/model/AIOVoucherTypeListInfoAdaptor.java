/*
 * Shows each voucher entry as a list row and opens the payment screen when a row is tapped. Each
 * entry is a string of fields separated by " - ". Index 2 supplies the row text, and indexes 0, 2
 * and 3 become Intent extras. The adapter also sets views held as static fields on AIOActivity.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.ui.SelectPaymentTypeActivity;
import com.lantatix.mobilemancard.ui.ui_aio.AIOActivity;

import java.util.Vector;

public class AIOVoucherTypeListInfoAdaptor extends ArrayAdapter<String> {
	Activity				activity;
	Vector<String>			values;
	Context					context;
	TextView				txtAIOVoucherType;

	public AIOVoucherTypeListInfoAdaptor(Activity activity, Context context, Vector<String> values) {

		super(context, R.layout.layout_aio_voucher_type, values);
		this.activity		= activity;
		this.context		= context;
		this.values			= values;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		LayoutInflater inflater  = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// A new row view is inflated on every call.
		View rowView = inflater.inflate(R.layout.layout_aio_voucher_type, parent, false);

		try {
			// Each row drawn switches AIOActivity's toggle button to the up arrow.
			AIOActivity.btnOpenCloseAIOVoucher.setBackground(ContextCompat.getDrawable(context, R.drawable.up_arrow));

			final Typeface typeface;
			typeface =  Definitions.getTypeface(context, 0);



			txtAIOVoucherType 	= (TextView) rowView.findViewById(R.id.txtAIOVoucherType);
			Drawable voucherIcon = ContextCompat.getDrawable(context, R.drawable.shape_intro_yellow_circle);
			txtAIOVoucherType.setCompoundDrawablesWithIntrinsicBounds(null, null, voucherIcon,null);
			txtAIOVoucherType.setTypeface(typeface, Typeface.BOLD);
			// Example: "12 - a - Gift - 50000" shows "Gift". An entry with fewer than three fields
			// throws here; the catch below logs it and returns the row unfilled.
			String voucherType  = values.get(position).split(" - ")[2];
			txtAIOVoucherType.setText(voucherType);


			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AIOActivity.transparentLayout.setVisibility(View.VISIBLE);
					// The click reads index 3 outside the try's protection, so each entry needs at
					// least four fields. With the example, the extras are productId "12",
					// productName "Gift" and invoiceAmount "50000".
					String voucherInfo = values.get(position);
					Intent intentSelectPaymentType = new Intent(context, SelectPaymentTypeActivity.class);
					intentSelectPaymentType.putExtra("productId", voucherInfo.split(" - ")[0]);
					intentSelectPaymentType.putExtra("productPrice", "");
					intentSelectPaymentType.putExtra("productName", voucherInfo.split(" - ")[2]);
					intentSelectPaymentType.putExtra("invoiceAmount", voucherInfo.split(" - ")[3]);
					intentSelectPaymentType.putExtra("originActivity", "AIOActivity");
					context.startActivity(intentSelectPaymentType);

					// Called right after startActivity, this makes the new screen slide in upward.
					activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rowView;
	}
}
