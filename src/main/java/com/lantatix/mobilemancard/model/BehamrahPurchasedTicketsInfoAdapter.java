/*
 * Binds a list of purchased tickets to list rows and inflates a new row on each call. Each row
 * shows the path, the purchase and start times, the codes and a status label. The ticket's times
 * arrive in seconds and are scaled to milliseconds before the solar-date converter formats them. A
 * tap on the row or the status opens a receipt through ticketReceipt. The cancel button stores the
 * ticket id on the hosting activity and then opens a two-button confirmation alert. Both click
 * paths cast the context to BehamrahPurchasedTicketsActivity, so the adapter must be created with
 * that activity as its context.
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
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.BehamrahPurchasedTicketDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.behamrah.BehamrahPurchasedTicketsActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BehamrahPurchasedTicketsInfoAdapter extends BaseAdapter {
    public Activity activity;
    public Context context;
    public List<BehamrahPurchasedTicketDataItem> values;
    public SessionStore preferenceStore = SessionStore.instance;
    /**
     * These shared view fields are reassigned on every getView call, so after a pass over the list
     * they point at the views of the last row that was bound.
     */
    public TextView txtCode, txtCodeText, txtTicketPurchaseTime, txtTicketPurchaseTimeText, txtStartDateTime, txtStartDateTimeText, txtPath, txtPathCode, txtPathCodeText, txtTicketCancel, txtTicketStatus;
    public View separatorView;
    public Typeface tf, tf_bold;
    public String id;
    public CustomProgressDialog progressDialog;

    /**
     * The list is stored as given. Changes to it show in the list once notifyDataSetChanged is
     * called.
     */
    public BehamrahPurchasedTicketsInfoAdapter(final Activity activity, final Context context, final ArrayList<BehamrahPurchasedTicketDataItem> values) {
        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(final int position) {
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated each time, so each row gets its own
        // listeners, which capture their own position.
        final View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_behamrah_purchased_ticket, parent, false);
        try {
            // In the calls below, tf is given to the caption views and tf_bold to the value views
            // and the status and cancel labels.
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            separatorView = layout.findViewById(R.id.separatorView);
            txtTicketStatus = layout.findViewById(R.id.txtTicketStatus);
            txtPath = layout.findViewById(R.id.txtPath);
            txtTicketPurchaseTimeText = layout.findViewById(R.id.txtTicketPurchaseTimeText);
            txtTicketPurchaseTime = layout.findViewById(R.id.txtTicketPurchaseTime);
            txtStartDateTimeText = layout.findViewById(R.id.txtStartDateTimeText);
            txtStartDateTime = layout.findViewById(R.id.txtStartDateTime);
            txtPathCodeText = layout.findViewById(R.id.txtPathCodeText);
            txtPathCode = layout.findViewById(R.id.txtPathCode);
            txtCode = layout.findViewById(R.id.txtCode);
            txtCodeText = layout.findViewById(R.id.txtCodeText);
            txtTicketCancel = layout.findViewById(R.id.txtTicketCancel);

            txtTicketStatus.setTypeface(tf_bold);
            txtPath.setTypeface(tf_bold);
            txtTicketPurchaseTimeText.setTypeface(tf);
            txtTicketPurchaseTime.setTypeface(tf_bold);
            txtStartDateTimeText.setTypeface(tf);
            txtStartDateTime.setTypeface(tf_bold);
            txtPathCodeText.setTypeface(tf);
            txtPathCode.setTypeface(tf_bold);
            txtCodeText.setTypeface(tf);
            txtCode.setTypeface(tf_bold);
            txtTicketCancel.setTypeface(tf_bold);

            txtPath.setText(values.get(position).getPathTitle());
            // The date is in seconds, and multiplying by 1000L widens it to long milliseconds
            // before the Date is built: 1700000000 becomes 1700000000000. Every double space in
            // the converted text is then replaced with " | ".
            txtTicketPurchaseTime.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getDate() * 1000L)).replace("  ", " | "));
            txtStartDateTime.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getStartTime() * 1000L)).replace("  ", " | "));
            txtPathCode.setText(values.get(position).getPathCode());
            txtCode.setText(values.get(position).getCode());

            // tickets whose start time has passed can no longer be cancelled
            if ((new java.util.Date()).getTime() > (values.get(position).getStartTime() * 1000L)) {
                // Once the start time has passed, the cancel button and its separator are hidden
                // whatever the status is. Only the status text depends on whether the ticket is
                // "canceled".
                if ("canceled".equals(values.get(position).getTicketStatus())) {
                    txtTicketStatus.setText(values.get(position).getTicketStatusTitle());
                } else {
                    txtTicketStatus.setText("مشاهده بلیت");
                }
                separatorView.setVisibility(View.GONE);
                txtTicketCancel.setVisibility(View.GONE);
            } else {
                // Before the start time, the cancel button and separator are shown only for
                // tickets whose status is not "canceled". As a result, cancelling is offered only
                // for live tickets that have not yet started.
                if ("canceled".equals(values.get(position).getTicketStatus())) {
                    txtTicketStatus.setText(values.get(position).getTicketStatusTitle());
                    separatorView.setVisibility(View.GONE);
                    txtTicketCancel.setVisibility(View.GONE);
                } else {
                    txtTicketStatus.setText("مشاهده بلیت");
                    separatorView.setVisibility(View.VISIBLE);
                    txtTicketCancel.setVisibility(View.VISIBLE);
                }
            }

            // The listener runs outside the try block below, so a failed cast at click time is not
            // caught there. The overlay is made visible and the id is written to the activity
            // before the alert is launched, so both are in place when the alert opens.
            txtTicketCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((BehamrahPurchasedTicketsActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    ((BehamrahPurchasedTicketsActivity) context).id = values.get(position).getId();
                    AlertActivity.execAlert2Button(context, "حذف بلیت", "آیا از ابطال بلیت اطمینان دارید؟", 100, 0L);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });

            // The row and the status label share one rule: a canceled ticket does nothing on tap,
            // and any other ticket opens its receipt.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"canceled".equals(values.get(position).getTicketStatus())) {
                        ticketReceipt(position);
                    }
                }
            });

            txtTicketStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"canceled".equals(values.get(position).getTicketStatus())) {
                        ticketReceipt(position);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during binding is only printed, and the row is still returned, possibly
            // only partly filled.
            e.printStackTrace();
        }
        return layout;
    }

    /**
     * Builds the receipt intent from the ticket at the given position. It marks the result as
     * "successfulPayment" and sends empty strings for the phone, tracking code and product. The
     * two times are formatted the same way as in the row.
     */
    public void ticketReceipt(int position) {
        ((BehamrahPurchasedTicketsActivity) context).transparentLayout.setVisibility(View.VISIBLE);
        final Intent ticketReceiptIntent = new Intent(context, ReceiptActivity.class);
        ticketReceiptIntent.putExtra("originActivity", "BehamrahPurchasedTicketsActivity");
        ticketReceiptIntent.putExtra("operationResult", "successfulPayment");
        ticketReceiptIntent.putExtra("phoneNumber", "");
        ticketReceiptIntent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getDate() * 1000L)).replace("  ", " | "));
        ticketReceiptIntent.putExtra("paymentTrackingCode", "");
        ticketReceiptIntent.putExtra("productName", "");
        // The amount sent is the price divided by 10: a price of 250000 is sent as 25000.
        ticketReceiptIntent.putExtra("invoiceAmount", values.get(position).getPrice() / 10);
        ticketReceiptIntent.putExtra("pathTitle", values.get(position).getPathTitle());
        ticketReceiptIntent.putExtra("code", values.get(position).getCode());
        ticketReceiptIntent.putExtra("startTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getStartTime() * 1000L)).replace("  ", " | "));
        ticketReceiptIntent.putExtra("driverMobile", values.get(position).getDriverMobile());
        ticketReceiptIntent.putExtra("driverName", values.get(position).getDriverName());
        ticketReceiptIntent.putExtra("vehicleTypeTitle", values.get(position).getVehicleTypeTitle());
        ticketReceiptIntent.putExtra("vehicleColor", values.get(position).getVehicleColor());
        ticketReceiptIntent.putExtra("vehiclePlaque", values.get(position).getVehiclePlaque());
        activity.startActivity(ticketReceiptIntent);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
