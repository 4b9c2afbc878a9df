package com.lantatix.mobilemancard.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import core.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import util.DateFormatter;
import analytics.AnalyticsLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public Context context;
    public SessionStore preferences = SessionStore.instance;
    public JsonCustomProgressDialog customProgressDialog;
    /**
     * These are static, so they are shared across all instances of this activity and outlive any
     * single one.
     */
    public static RealtimeBlurView transparentLayout;
    public static Activity activity;
    public SwitchCompat switchGift;
    public List<String> giftHash = new ArrayList<>();
    public List<String> giftDelegatorId = new ArrayList<>();
    public List<PayTollDataItem> payTollValues = new ArrayList<>();
    public List<String> result = new ArrayList<>();
    public String contractId = "";
    public String planId = "";
    public int remainLoanCredit = 0;
    public String originActivity;
    /**
     * Request codes for startActivityForResult, one per payment kind.
     */
    public int PAPER_BILL_PAY = 103;
    public int VEHICLE_DEBT_PAY = 111;
    public String billIdentifier;
    public String paymentIdentifier;
    public String productId;
    public String debtType;
    public String productName;
    public int invoiceAmount;
    // "true" once the gift switch is on for a payment
    public String useGift = "false";


    public String[] licensePlateData;


    /**
     * Pays a paper bill, with gifts or with the wallet, then opens the receipt or an error screen
     * depending on the returned flag.
     */
    public class payBillCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] delegationHash;
        public String[] delegatorId;
        public boolean isChecked = false;

        private payBillCustomTask() {
            delegationHash = new String[giftHash.size()];
            delegatorId = new String[giftDelegatorId.size()];
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only if none is open, and it is shared with the other task.
                // The success and error paths set it back to null after dismissing it.
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    customProgressDialog.show();
                }

                // The gift lists are copied into arrays on the UI thread before doInBackground
                // runs, so changes to the lists later do not reach the request. An element that is
                // not a String makes the copy throw ArrayStoreException, which is caught below.
                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                // The switch is read here because views should only be touched on the UI thread.
                // doInBackground relies on this snapshot.
                isChecked = switchGift.isChecked();
                if (isChecked) {
                    // useGift is never reset to "false" here, so once a gift payment is attempted,
                    // later analytics events from this activity report "true".
                    useGift = "true";
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Amount still owed after the remaining loan credit, floored at zero. For example,
            // invoiceAmount 50000 with remainLoanCredit 20000 gives 30000, and with
            // remainLoanCredit 70000 it gives 0.
            final int finalInvoice = ((invoiceAmount - remainLoanCredit) >= 0) ? invoiceAmount - remainLoanCredit : 0;

            // With the gift switch on, the gift hashes and delegator ids are sent and the amount
            // is always 0. With it off, both arrays are sent empty and the reduced amount is used.
            if (isChecked) {
                result = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, productId, delegationHash, delegatorId
                        , preferences.getSecureValue("urPss"), 0, contractId, planId);
            } else {
                result = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, productId, new String[0], new String[0]
                        , preferences.getSecureValue("urPss"), finalInvoice, contractId, planId);
            }
            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // The result is read by position. Index 0 is a code, index 1 is an error flag
                // ("true" means failure), index 2 is the message and index 3 is the tracking code.
                // Fewer than two entries is treated as a network failure.
                if (result.size() > 1) {
                    if (Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.logBillPayment("bill_payment", "payBill", "paperBillPayment", "پرداخت قبض کاغذی"
                                , "", "", "", "", ""
                                , invoiceAmount, useGift, DateFormatter.format(new Date()), "wallet", "false"
                                , "", "", "", "", "");
                        // Code "12" or "pod.not_enough_credit" sends the user to top up, leaving
                        // the progress dialog open for that flow.
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        } else {
                            // ShowErrorMessage returns true when it has already handled the
                            // result. The generic failure screen is shown only when it returns
                            // false.
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                                if (transparentLayout != null) {
                                    transparentLayout.setVisibility(View.VISIBLE);
                                }
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        AnalyticsLogger.logBillPayment("bill_payment", "payBill", "paperBillPayment", "پرداخت قبض کاغذی", "", "", "", "", ""
                                , invoiceAmount, useGift, DateFormatter.format(new Date()), "wallet", "true"
                                , "", "", "", "", "");
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        Intent _intent = new Intent(context, ReceiptActivity.class);
                        _intent.putExtra("originActivity", originActivity);
                        _intent.putExtra("operationResult", "successfulPayment");
                        _intent.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
                        // The double space in the formatted date is replaced with " | " for
                        // display on the receipt.
                        _intent.putExtra("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        _intent.putExtra("paymentTrackingCode", result.get(3));
                        _intent.putExtra("productName", productName);
                        _intent.putExtra("invoiceAmount", invoiceAmount);
                        _intent.putExtra("billId",billIdentifier);
                        _intent.putExtra("paymentId",paymentIdentifier);
                        _intent.putExtra("paymentType","wallet");

                        // The request code lets onActivityResult tell a paper bill receipt apart
                        // from a vehicle debt receipt.
                        startActivityForResult(_intent, PAPER_BILL_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }

            } catch (final Exception e) {
                e.printStackTrace();
                // Any failure while handling the result, such as a missing index 2 or 3, falls
                // back to the network error message.
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Pays the selected deferred tolls for a license plate. The flow mirrors payBillCustomTask,
     * but the receipt extras are passed in a Bundle.
     */
    public class deferredPayTollCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] delegationHash;
        public String[] delegatorId;
        public boolean isChecked = false;
        public String[] licensePlate = null;
        public String[] billIds;

        private deferredPayTollCustomTask() {
            delegationHash = new String[giftHash.size()];
            delegatorId = new String[giftDelegatorId.size()];
            billIds = new String[payTollValues.size()];
        }

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    customProgressDialog.show();
                }

                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                isChecked = switchGift.isChecked();
                // licensePlateData must have at least four entries. Otherwise the exception is
                // caught and licensePlate stays null when the request is sent.
                licensePlate = new String[]{licensePlateData[0], licensePlateData[1], licensePlateData[2], licensePlateData[3]};

                // billIds was sized from payTollValues when the task was built. If the list grows
                // before execution, this loop goes out of bounds.
                for (int j = 0; j < payTollValues.size(); j++) {
                    billIds[j] = payTollValues.get(j).getId();
                }

                if (isChecked) {
                    useGift = "true";
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // This uses the same floored amount as the bill task: invoice minus the remaining loan
            // credit, never below 0.
            final int finalInvoice = ((invoiceAmount - remainLoanCredit) >= 0) ? invoiceAmount - remainLoanCredit : 0;

            if (isChecked) {
                // The false argument is passed unchanged in both branches. Only the gift arrays
                // and the amount differ.
                result = preferences.webService.deferredPayToll(preferences.getValue("cellphoneNumber"), licensePlate, billIds, false, delegationHash, delegatorId
                        , preferences.getSecureValue("urPss"), 0, contractId, planId);
            } else {
                result = preferences.webService.deferredPayToll(preferences.getValue("cellphoneNumber"), licensePlate, billIds, false, new String[0], new String[0]
                        , preferences.getSecureValue("urPss"), finalInvoice, contractId, planId);
            }
            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    if (Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.logTollPayment("pay_toll_payment", "pay_toll", "payTollPayment"
                                , "پرداخت عوارض آزادراهی", "", "", ""
                                , "", "", "", invoiceAmount, useGift, DateFormatter.format(new Date()), "wallet", "false");
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        } else {
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                                if (transparentLayout != null) {
                                    transparentLayout.setVisibility(View.VISIBLE);
                                }
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        AnalyticsLogger.logTollPayment("pay_toll_payment", "pay_toll", "payTollPayment"
                                , "پرداخت عوارض آزادراهی", "", "", ""
                                , "", "", "", invoiceAmount, useGift, DateFormatter.format(new Date()), "wallet", "true");
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        Intent _intent = new Intent(context, ReceiptActivity.class);
                        Bundle _bundle = new Bundle();
                        // The receipt's origin is fixed to the vehicle detail screen here,
                        // whatever originActivity holds.
                        _bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        _bundle.putString("operationResult", "successfulPayment");
                        _bundle.putString("debtType", debtType);
                        _bundle.putString("phoneNumber", preferences.getValue("cellphoneNumber"));
                        _bundle.putString("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        // The toll receipt gets an empty tracking code and product name, so
                        // result.get(3) is not required on this path.
                        _bundle.putString("paymentTrackingCode", "");
                        _bundle.putString("productName", "");
                        _bundle.putInt("invoiceAmount", invoiceAmount);
                        _bundle.putString("vehicleType", "سواری");
                        _bundle.putStringArray("licensePlateInfo", licensePlate);
                        _intent.putExtras(_bundle);
                        startActivityForResult(_intent, VEHICLE_DEBT_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (final Exception e) {

                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }


}
