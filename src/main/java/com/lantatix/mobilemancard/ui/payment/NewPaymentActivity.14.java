package com.lantatix.mobilemancard.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import session.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTrafficDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import datetime.DateFormatter;
import analytics.AnalyticsLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NewPaymentActivity extends AppCompatActivity
        implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public Context context;
    public static RealtimeBlurView transparentLayout;
    public SessionStore preferences = SessionStore.DEFAULT;
    public JsonCustomProgressDialog customProgressDialog;
    public SwitchCompat switchGift;
    public List<String> giftHash = new ArrayList<>();
    public List<String> giftDelegatorId = new ArrayList<>();
    public List<PayTollDataItem> fanTollValues = new ArrayList<>();
    public List<TehranTrafficDataItem> tehranTrafficValues = new ArrayList<>();
    public List<String> result = new ArrayList<>();
    public String[] licensePlateData;
    public int invoiceAmount;
    public String contractId = "";
    public String planId = "";
    public String debtType;
    public String productId;
    public String fanTollDescriptionReceipt;
    public String licensePlateOwner;
    public int remainLoanCredit = 0;
    public int VEHICLE_DEBT_PAY = 111;
    public String useGift = "false";


    public static Activity activity;

    /**
     * Pays the deferred toll items in fanTollValues from the wallet. It snapshots the UI state on
     * the main thread, sends the request in the background, then shows either the receipt or an
     * error.
     */
    public class deferredFanTollCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId = new String[giftDelegatorId.size()];
        public boolean isChecked = false;
        public String[] licensePlate = null;
        public String[] ids = new String[fanTollValues.size()];
        public String[] dates = new String[fanTollValues.size()];
        public int[] prices = new int[fanTollValues.size()];

        private deferredFanTollCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                // An existing progress dialog is reused, so tasks started back to back do not
                // stack dialogs.
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.create(context, "vehicle");
                    customProgressDialog.show();
                }

                // The gift lists are copied on the UI thread before doInBackground runs, so the
                // background request works on these arrays and not on the lists. The field
                // initialisers only give placeholders sized when the task was created.
                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);

                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                isChecked = switchGift.isChecked();

                // This needs licensePlateData to hold at least four entries. Otherwise the
                // exception is caught and printed, licensePlate stays null, and the later steps of
                // this method are skipped.
                licensePlate = new String[]{
                        licensePlateData[0],
                        licensePlateData[1],
                        licensePlateData[2],
                        licensePlateData[3],
                };

                // ids, dates and prices are parallel arrays, one slot per toll item in list order.
                // They were sized from fanTollValues when the task was constructed.
                for (int i = 0; i < fanTollValues.size(); i++) {
                    ids[i] = fanTollValues.get(i).getId();
                    dates[i] = fanTollValues.get(i).getDate();
                    prices[i] = fanTollValues.get(i).getPrice();
                }

                // useGift is only ever set to "true" here and never back to "false". Once a gift
                // payment is attempted, later analytics events from this activity report "true".
                if (isChecked) {
                    useGift = "true";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Amount still to be paid after the remaining loan credit, never below zero
            int loanCredit = invoiceAmount - remainLoanCredit;
            loanCredit = loanCredit < 0 ? 0 : loanCredit;

            // With the gift switch on, the gift delegation arrays are sent and the loan credit is
            // 0. With it off, empty delegation arrays are sent along with the clamped loan credit.
            if (isChecked)
                result = preferences.requestFanTollPayment(preferences.getString("cellphoneNumber"), licensePlate,
                        delegationHash, delegatorId, ids, dates, prices,
                        preferences.getSecureString("urPss"), 0, contractId, planId);

            else
                result = preferences.requestFanTollPayment(preferences.getString("cellphoneNumber"), licensePlate,
                        new String[0], new String[0], ids, dates, prices, preferences.getSecureString("urPss"),
                        loanCredit, contractId, planId);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A response with fewer than two entries is treated as a network failure, because
                // the error flag at index 1 cannot be read.
                if (result.size() > 1) {
                    // result.get(1) carries the error flag, so "false" (or anything that does not
                    // parse as true) means the payment went through and the receipt is shown.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.logEvent("fan_toll_payment", "fan_toll", "fanTollPayment"
                                , "پرداخت عوارض آزادراهی تهران شمال", "", "", "",
                                "", "", "", invoiceAmount, useGift, DateFormatter.format(new Date()),
                                "wallet", "true");

                        // The dialog is dismissed and cleared only when it is showing. Clearing
                        // the field lets the next task create a fresh one.
                        if (customProgressDialog != null)
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getString("cellphoneNumber"));
                        // Each double space in the formatted date is replaced with " | " for the
                        // receipt display.
                        bundle.putString("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        // The tracking code comes from index 6 of the response, so a successful
                        // toll response must hold at least seven entries. Otherwise the catch
                        // below shows a network error.
                        bundle.putString("paymentTrackingCode", result.get(6));
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount);
                        bundle.putString("vehicleType", "سواری");
                        bundle.putStringArray("licensePlateInfo", licensePlate);

                        // The toll description is added only for the "FanToll" debt type.
                        if (debtType.equals("FanToll")) {
                            bundle.putString("fanTollDescriptionReceipt", fanTollDescriptionReceipt);
                        }
                        intent.putExtras(bundle);
                        // VEHICLE_DEBT_PAY is the request code the receipt result comes back
                        // under.
                        startActivityForResult(intent, VEHICLE_DEBT_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        AnalyticsLogger.logEvent("fan_toll_payment", "fan_toll", "fanTollPayment"
                                , "پرداخت عوارض آزادراهی تهران شمال", "", "", "",
                                "", "", "", invoiceAmount, useGift, DateFormatter.format(new Date()),
                                "wallet", "false");

                        // The codes "12" and "pod.not_enough_credit" send the user to
                        // increaseCredit() instead of an error screen. Here the progress dialog is
                        // not dismissed.
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        } else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            if (customProgressDialog != null)
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            // The failure tag joins the four plate parts and the owner with
                            // dashes, e.g. "FanTollPurchase-a-b-c-d-owner".
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "FanTollPurchase-" + licensePlateData[0] + "-" + licensePlateData[1]
                                            + "-" + licensePlateData[2] + "-" + licensePlateData[3] + "-" + licensePlateOwner,
                                    context.getString(R.string.error), result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else showNetworkErrorMessage();

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Pays the traffic items in tehranTrafficValues. It follows the same flow as the toll task,
     * but sends invoiceAmount and productId, and its receipt carries no tracking code.
     */
    public class payTehranTrafficCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId = new String[giftDelegatorId.size()];
        public String[] licensePlate = null;
        public boolean isChecked = false;

        private payTehranTrafficCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.create(context, "vehicle");
                    customProgressDialog.show();
                }

                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);

                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                isChecked = switchGift.isChecked();

                licensePlate = new String[]{
                        licensePlateData[0],
                        licensePlateData[1],
                        licensePlateData[2],
                        licensePlateData[3],
                };

                if (isChecked) {
                    useGift = "true";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Only the dates of the traffic items are sent. They are read from the list on the
            // background thread, unlike the toll fields, which are copied in onPreExecute.
            String[] dates = new String[tehranTrafficValues.size()];
            for (int i = 0; i < tehranTrafficValues.size(); i++) {
                dates[i] = tehranTrafficValues.get(i).getDate();
            }

            // Amount still to be paid after the remaining loan credit, never below zero
            int loanCredit = invoiceAmount - remainLoanCredit;
            loanCredit = loanCredit < 0 ? 0 : loanCredit;

            // As in the toll payment, the gift path sends the delegation arrays with loan credit
            // 0, and the other path sends empty arrays with the clamped credit. invoiceAmount and
            // productId are sent in both.
            if (isChecked) {

                result = preferences.requestTehranTrafficPayment(preferences.getString("cellphoneNumber"), dates,
                        licensePlate, invoiceAmount, productId,
                        delegationHash, delegatorId, preferences.getSecureString("urPss"), 0,
                        contractId, planId);

            } else {
                result = preferences.requestTehranTrafficPayment(preferences.getString("cellphoneNumber"), dates,
                        licensePlate, invoiceAmount, productId,
                        new String[0], new String[0], preferences.getSecureString("urPss"), loanCredit,
                        contractId, planId);

            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.logEvent("tehran_traffic_payment", "tehran_traffic", "tehranTrafficPayment"
                                , "پرداخت طرح ترافیک تهران", "", "", "",
                                "", "", "", invoiceAmount, useGift, DateFormatter.format(new Date()),
                                "wallet", "true");

                        if (customProgressDialog != null)
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getString("cellphoneNumber"));
                        bundle.putString("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        // No tracking code is read from the traffic response, so the receipt gets
                        // an empty one.
                        bundle.putString("paymentTrackingCode", "");
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount);
                        bundle.putString("vehicleType", "سواری");
                        bundle.putStringArray("licensePlateInfo", licensePlate);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, VEHICLE_DEBT_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        AnalyticsLogger.logEvent("tehran_traffic_payment", "tehran_traffic", "tehranTrafficPayment"
                                , "پرداخت طرح ترافیک تهران", "", "", "",
                                "", "", "", invoiceAmount, useGift, DateFormatter.format(new Date()),
                                "wallet", "false");

                        // The same two insufficient-credit codes as the toll payment route to
                        // increaseCredit().
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        } else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            if (customProgressDialog != null)
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            // Unlike the toll failure, no identifying tag is passed for the
                            // traffic failure screen.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "", context.getString(R.string.error), result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else showNetworkErrorMessage();

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }


}
