/*
 * Lists purchased one-way ticket vouchers as rows. Each row shows the title, a status chosen from
 * the usable flag and the expiry time, the price, the serial number and the expiry date. Tapping a
 * row or its details button opens ReceiptActivity with that voucher's fields. The consume button
 * stores the row position in itemPosition and starts an AsyncTask that calls the session API off
 * the main thread. The task, confirmClickButton and showNetworkErrorMessage share progressDialog
 * and the host's transparentLayout overlay. They cast context to
 * OneWayTicketPurchasedTicketsReportActivity, so the adapter must be built with that activity as
 * its context.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;

import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketReportVouchersDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket.OneWayTicketPurchasedTicketsReportActivity;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TehranTicketOneWayTicketPurchasedTicketsInfoAdapter extends BaseAdapter {

    public Context context;
    public Activity activity;
    public List<TehranTicketOneWayTicketReportVouchersDataItem> values;

    /**
     * Shared session singleton: doInBackground reads the phone number from it and calls its api.
     */
    public SessionStore sessionData = SessionStore.INSTANCE;
    /**
     * Shared by the consume task and showNetworkErrorMessage; null means no dialog is tracked, and
     * onPreExecute only creates one when it is null.
     */
    public CustomProgressDialog progressDialog;
    /**
     * These fields hold the views of the row built most recently, because every getView call
     * overwrites them; the click listeners rely on position, not on these fields.
     */
    public TextView txtTicketText, txtTicketStatusText, txtTicketPriceText, txtSerialNumberText, txtTicketExpireDateText;
    public TextView txtTicketStatus, txtTicketPrice, txtSerialNumber, txtTicketExpireDate;
    public Button btnTicketDetails, btnTicketConsume;
    public ImageView imgQRIcon;
    /**
     * Written by the consume click just before the task starts and read in doInBackground, so it
     * must be set before execute is called.
     */
    public int itemPosition;

    public TehranTicketOneWayTicketPurchasedTicketsInfoAdapter(Context context, Activity activity, List<TehranTicketOneWayTicketReportVouchersDataItem> values) {
        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so every lookup and
        // typeface below runs again for each row.
        View rowView = inflater.inflate(R.layout.layout_one_way_ticket_purchased_tickets_list, parent, false);
        // Any exception while binding is printed, and the partly filled row is still returned; a
        // non-numeric expiry value raising NumberFormatException is one example.
        try {
            Typeface tf = AppUtils.getTypeface(0,context);
            Typeface tf_bold = AppUtils.getTypeface(1,context);

            txtTicketText = rowView.findViewById(R.id.txtTicketText);
            txtTicketStatusText = rowView.findViewById(R.id.txtTicketStatusText);
            txtTicketPriceText = rowView.findViewById(R.id.txtTicketPriceText);
            txtSerialNumberText = rowView.findViewById(R.id.txtSerialNumberText);
            txtTicketExpireDateText = rowView.findViewById(R.id.txtTicketExpireDateText);
            txtTicketStatus = rowView.findViewById(R.id.txtTicketStatus);
            txtTicketPrice = rowView.findViewById(R.id.txtTicketPrice);
            txtSerialNumber = rowView.findViewById(R.id.txtSerialNumber);
            txtTicketExpireDate = rowView.findViewById(R.id.txtTicketExpireDate);

            txtTicketText.setTypeface(tf_bold);
            txtTicketStatusText.setTypeface(tf);
            txtTicketPriceText.setTypeface(tf);
            txtSerialNumberText.setTypeface(tf);
            txtTicketExpireDateText.setTypeface(tf);
            txtTicketStatus.setTypeface(tf_bold);
            txtTicketPrice.setTypeface(tf_bold);
            txtSerialNumber.setTypeface(tf_bold);
            txtTicketExpireDate.setTypeface(tf_bold);

            imgQRIcon = rowView.findViewById(R.id.imgQRIcon);
            imgQRIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_qr));

            btnTicketDetails = rowView.findViewById(R.id.btnTicketDetails);
            btnTicketConsume = rowView.findViewById(R.id.btnTicketConsume);

            btnTicketDetails.setTypeface(tf_bold);
            btnTicketConsume.setTypeface(tf_bold);

            txtTicketText.setText(values.get(position).getTitle());
            // getExpireDateEn is parsed as epoch milliseconds and compared with the current time;
            // an expiry equal to now counts as not expired. For example, usable true, expiry
            // "1000" and now 2000 fails this test and takes the next branch with red text.
            if (values.get(position).isUsable() && Long.parseLong(values.get(position).getExpireDateEn()) >= new Date().getTime()) {
                txtTicketStatus.setText("\u0642\u0627\u0628\u0644 \u0627\u0633\u062a\u0641\u0627\u062f\u0647");
                txtTicketStatus.setTextColor(Color.parseColor("#398F19"));
            } else if (values.get(position).isUsable() && Long.parseLong(values.get(position).getExpireDateEn()) < new Date().getTime()) {
                txtTicketStatus.setText("\u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0646\u0634\u062f\u0647 - \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647");
                txtTicketStatus.setTextColor(Color.RED);
            } else if (!values.get(position).isUsable() && Long.parseLong(values.get(position).getExpireDateEn()) < new Date().getTime()) {
                txtTicketStatus.setText("\u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0634\u062f\u0647 - \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647");
                txtTicketStatus.setTextColor(Color.RED);
            } else if (!values.get(position).isUsable()) {
                txtTicketStatus.setText("\u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0634\u062f\u0647");
                txtTicketStatus.setTextColor(Color.BLUE);
            } else if (Long.parseLong(values.get(position).getExpireDateEn()) < new Date().getTime()) {
                txtTicketStatus.setText("\u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647");
                txtTicketStatus.setTextColor(Color.RED);
            }

            // The price is divided by 10 before it is formatted, then a fixed suffix is appended;
            // for example, 50000 is passed to formatAmount as 5000.
            String price = AppUtils.formatAmount(values.get(position).getPrice() / 10) + " \u062a\u0648\u0645\u0627\u0646";
            txtTicketPrice.setText(price);
            String serialNumber = values.get(position).getSerialNumber();
            txtSerialNumber.setText(serialNumber);
            String expireDate = values.get(position).getExpireDateFa();
            txtTicketExpireDate.setText(expireDate);

            // The row click and the details button both call confirmClickButton with the same
            // position, so both open the same receipt.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmClickButton(position);
                }
            });

            btnTicketDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmClickButton(position);
                }
            });

            btnTicketConsume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position goes into the shared field because doInBackground reads
                    // itemPosition rather than a captured value. A new task is built on each tap
                    // because an AsyncTask instance can run only once.
                    itemPosition = position;
                    oneWayTicketConsumeVoucherCustomTask oneWayTicketConsumeVoucherCustomTask = new oneWayTicketConsumeVoucherCustomTask();
                    oneWayTicketConsumeVoucherCustomTask.execute();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    /**
     * Shows the host's overlay, then opens ReceiptActivity for result with request code 104. It
     * passes fixed origin and operation markers plus the title, voucher code, serial number and
     * getExpireDateFa value of the voucher at position.
     */
    public void confirmClickButton(int position) {
        ((OneWayTicketPurchasedTicketsReportActivity) context).transparentLayout.setVisibility(View.VISIBLE);

        Intent intent = new Intent(context, ReceiptActivity.class);
        intent.putExtra("originActivity", "OneWayTicketPurchasedTicketsReportActivity");
        intent.putExtra("operationResult", "successfulPayment");
        intent.putExtra("oneWayTicketTitle", values.get(position).getTitle());
        intent.putExtra("oneWayTicketVoucherCode", values.get(position).getVoucherCode());
        intent.putExtra("oneWayTicketSerialNumber", values.get(position).getSerialNumber());
        intent.putExtra("oneWayTicketExpireDate", values.get(position).getExpireDateFa());
        activity.startActivityForResult(intent, 104);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }

    @Override
    public int getCount() {
        // One row per voucher, so values must not be null.
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Consumes one voucher. result is filled on the background thread and read in onPostExecute;
     * as used there, element 1 is a boolean-like flag and element 2 is the message text.
     */
    public class oneWayTicketConsumeVoucherCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private oneWayTicketConsumeVoucherCustomTask() {
            super();
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is only created when none is tracked, so overlapping taps share one
                // dialog. Failures while creating or showing it are ignored, and the task
                // continues without it.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {

            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Runs on the background thread. It sends the stored "cellphoneNumber" session value
            // and the serial number of the voucher at itemPosition as the voucher id.
            String cellphoneNumber = sessionData.getValue("cellphoneNumber");
            String voucherID = values.get(itemPosition).getSerialNumber();
            result = sessionData.api.oneWayTicketConsumeVoucher(cellphoneNumber, voucherID);

            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            try {
                // A null result from the API is treated as a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // A result with fewer than two elements also ends in the network error message.
                if (result.size() > 1) {
                    // Nulling the field after dismissing lets the next task's onPreExecute create
                    // a fresh dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((OneWayTicketPurchasedTicketsReportActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                    // Boolean.parseBoolean returns true only for "true" in any letter case, so a
                    // flag of "false", null or any other text takes the success path. For example,
                    // ["x", "false", "Done"] shows the success screen with "Done".
                    if (!Boolean.parseBoolean(result.get(1))) {
                        MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "", context.getString(R.string.attention), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // A true return means ShowErrorMessage has already handled the result, so
                        // the generic unsuccessful screen is skipped.
                        if (ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            return;
                        }
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                // Any exception here ends in the network error message; one case is a two-element
                // result failing at get(2).
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Unlike the other paths, this hides the overlay with GONE. It also dismisses and forgets the
     * dialog, then shows the network_failed string.
     */
    public void showNetworkErrorMessage() {
        ((OneWayTicketPurchasedTicketsReportActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

}
