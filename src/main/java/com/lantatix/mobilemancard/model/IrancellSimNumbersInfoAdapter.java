/*
 * List adapter that shows one number string per row; tapping a row opens
 * IrancellSimConfirmDetailActivity with that number as blockMsisdn. The constructor takes the
 * details of the chosen SIM offer plus the request, invoice and product ids. Each click forwards
 * all of them unchanged alongside the number, so the confirm screen receives the full order data
 * from this adapter.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.irancell_sim_card.IrancellSimConfirmDetailActivity;
import com.lantatix.mobilemancard.ui.irancell_sim_card.IrancellSimNumberActivity;

import java.util.List;

public class IrancellSimNumbersInfoAdapter extends BaseAdapter {
    public List<String> values;
    public Activity activity;
    public Context context;
    /**
     * These values are never shown in the row. They are only passed through as Intent extras of
     * the same names.
     */
    public String simDetailId, simUpcName, simDescription, simCredit, simOfferPrice, simDeliveryPrice, simTotalPrice, irancellSimType, irancellSimCategory, requestId, invoiceId, productId;
    public Typeface tf_bold;
    public TextView txtSimNumber;
    public ImageView imgCheckBoxImage;

    public IrancellSimNumbersInfoAdapter(Activity activity, Context context, List<String> values, String simDetailId, String simUpcName, String simDescription, String simCredit, String simOfferPrice, String simDeliveryPrice, String simTotalPrice, String irancellSimType, String irancellSimCategory, String requestId, String invoiceId, String productId) {

        this.activity = activity;
        this.context = context;
        this.values = values;
        this.simDetailId = simDetailId;
        this.simUpcName = simUpcName;
        this.simDescription = simDescription;
        this.simCredit = simCredit;
        this.simOfferPrice = simOfferPrice;
        this.simDeliveryPrice = simDeliveryPrice;
        this.simTotalPrice = simTotalPrice;
        this.irancellSimType = irancellSimType;
        this.irancellSimCategory = irancellSimCategory;
        this.requestId = requestId;
        this.invoiceId = invoiceId;
        this.productId = productId;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;
        rowView = inflater.inflate(R.layout.layout_irancell_sim_number, parent, false);

        try {
            tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

            imgCheckBoxImage = (ImageView) rowView.findViewById(R.id.imgCheckBoxImage);

            txtSimNumber = (TextView) rowView.findViewById(R.id.txtSimNumber);
            txtSimNumber.setTypeface(tf_bold);

            // Each entry of values is shown as-is, with no formatting.
            txtSimNumber.setText(values.get(position));

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((IrancellSimNumberActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                    Intent confirmDetailActivity = new Intent(context, IrancellSimConfirmDetailActivity.class);
                    // The tapped number travels under the key blockMsisdn, while the rest of the
                    // order data keeps the names it arrived with.
                    confirmDetailActivity.putExtra("blockMsisdn", values.get(position));
                    confirmDetailActivity.putExtra("simDetailId", simDetailId);
                    confirmDetailActivity.putExtra("simUpcName", simUpcName);
                    confirmDetailActivity.putExtra("simDescription", simDescription);
                    confirmDetailActivity.putExtra("simCredit", simCredit);
                    confirmDetailActivity.putExtra("simOfferPrice", simOfferPrice);
                    confirmDetailActivity.putExtra("simDeliveryPrice", simDeliveryPrice);
                    confirmDetailActivity.putExtra("simTotalPrice", simTotalPrice);
                    confirmDetailActivity.putExtra("irancellSimType", irancellSimType);
                    confirmDetailActivity.putExtra("irancellSimCategory", irancellSimCategory);
                    confirmDetailActivity.putExtra("requestId", requestId);
                    confirmDetailActivity.putExtra("invoiceId", invoiceId);
                    confirmDetailActivity.putExtra("productId", productId);
                    // The new screen is started from activity, which also supplies the slide-up
                    // transition.
                    activity.startActivity(confirmDetailActivity);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }
}
