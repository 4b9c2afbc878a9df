package com.lantatix.mobilemancard.ui.payment;

import tasks.AsyncTaskHelper;
import tasks.CreditViewUpdater;
import tasks.TaskCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import storage.SessionStore;

import analytics.AnalyticsLogger;

import dateutil.DateFormatter;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener , SourceCardInfoAdapter.Onlick {

    public Context context;
    public SessionStore preferences = SessionStore.DEFAULT;
    public CustomProgressDialog progressDialog;
    public JsonCustomProgressDialog customProgressDialog;
    public static Activity activity;
    public int invoiceAmount;

    public List<String> giftHash = new ArrayList<>();
    public List<String> giftDelegatorId = new ArrayList<>();

    public SwitchCompat switchGift;

    public String selectedVehicleType;

    public String operator;

    public List<String> violationInquiryResult = new ArrayList<>();

    public String vehicleId;

    public String destMobileNumber;

    public List<String> result = new ArrayList<>();

    public String debtType;

    public String operatorProductCode;

    public String productName;

    public String productId;

    public String originActivity;

    public String contractId = "", planId = "";
    public int remainLoanCredit = 0;

    public int OPERATOR_PAY = 102;
    public boolean violationInquiryHistory = false;
    public static RealtimeBlurView transparentLayout;

    public String violationInquiryType = "inquiry";

    /**
     * Runs a traffic-fines inquiry for selectedVehicleType and vehicleId on a background thread.
     * As an inner class it reads and writes the activity's fields directly, so those fields must
     * be set before execute().
     */
    public class getViolationInquiryDetailsCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * These arrays are replaced in onPreExecute. The sizes given here only matter if
         * onPreExecute fails before the copy.
         */
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId = new String[giftDelegatorId.size()];
        public boolean isChecked = false;

        private getViolationInquiryDetailsCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(customProgressDialog == null){
                    customProgressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    customProgressDialog.show();
                }

                // Every new inquiry starts as a non-history inquiry, whatever the previous run
                // left behind.
                violationInquiryHistory = false;

                // Copies the gift lists on the UI thread. doInBackground then works on fixed
                // arrays even if giftHash or giftDelegatorId change while the request runs. Each
                // copy has its own list's size, so both arrays match their lists only if the lists
                // are kept the same length.
                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                // The switch is read here because views should only be touched on the UI thread,
                // not in doInBackground.
                isChecked = switchGift.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Gift delegations are sent only when the switch was on at start. Otherwise both
            // arrays go out empty. The credit amount is 0 on both paths.
            if (isChecked) {
                result = this.result = preferences.webService.getCarTrafficFinesInquiry(preferences.get("cellphoneNumber"), selectedVehicleType, vehicleId, false, delegationHash, delegatorId, preferences.getSecure("urPss"), 0, contractId, planId);
            } else {
                result = this.result = preferences.webService.getCarTrafficFinesInquiry(preferences.get("cellphoneNumber"), selectedVehicleType, vehicleId, false, new String[]{}, new String[]{}, preferences.getSecure("urPss"), 0, contractId, planId);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A usable reply has at least two entries. Index 0 is a code, index 1 is a boolean
                // flag where "false" means the call succeeded, and index 2 is a message. Anything
                // shorter is handled as a network error.
                if (result.size() > 1) {
                    violationInquiryResult.clear();

                    if (!Boolean.parseBoolean(result.get(1))) {

                        violationInquiryType = "inquiry";

                        // debtType must be non-null. A null here throws, and the catch below turns
                        // that into a network error message.
                        if (debtType.equals("Violation")) {
                            AnalyticsLogger.logEvent("violation_inquiry",
                                                     "newCarViolation",
                                                     "violationInquiry",
                                                     "استعلام خلافی",
                                                     "", selectedVehicleType,
                                                     violationInquiryType,
                                                     DateFormatter.format(new Date()),
                                                     String.valueOf(false),
                                                     "", -1, "", "", "", "");
                        }

                        // A successful reply with exactly three entries still carries a message at
                        // index 2 and no inquiry data, so it is shown as an error instead of being
                        // stored.
                        if (result.size() == 3) {
                            // The dialog is dismissed and set to null so the next task's
                            // onPreExecute creates and shows a fresh one.
                            if ((customProgressDialog != null) && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            // The cast requires context to be an Activity.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity)context, "unsuccessful", "",
                                                                    getString(R.string.error),
                                                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else {
                            // Only a full reply is stored, and then the gift lookup runs next. The
                            // progress dialog stays open so that task can reuse it.
                            violationInquiryResult.addAll(0, result);

                            new getGiftCustomTask().execute();
                        }
                    } else {
                        if (debtType.equals("Violation")) {
                            AnalyticsLogger.logEvent("violation_inquiry",
                                                     "newCarViolation",
                                                     "violationInquiry",
                                                     "استعلام خلافی",
                                                     "", selectedVehicleType,
                                                     violationInquiryType,
                                                     DateFormatter.format(new Date()),
                                                     String.valueOf(false),
                                                     "", -1, "", "", "", "");
                        }

                        // Code "12" or "pod.not_enough_credit" means the wallet lacks funds. The
                        // user is sent to top up instead of seeing an error.
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        }
                        else if(!ShowErrorMessage.ShowErrorMessage(activity, context,result))
                        {
                            if ((customProgressDialog != null) && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity)context, "unsuccessful", "",
                                                                    getString(R.string.error),
                                                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends the operator payment, a top-up or an internet package, for destMobileNumber and opens
     * ReceiptActivity on success. originActivity, operator and destMobileNumber must be set before
     * execute(), because each is compared with equals below.
     */
    public class shopCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId = new String[giftDelegatorId.size()];
        public boolean isChecked = false;
        public String useGift = "false";

        private shopCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(customProgressDialog == null){
                    customProgressDialog = new JsonCustomProgressDialog(context, "operator");
                    customProgressDialog.show();
                }

                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                isChecked = switchGift.isChecked();

                // useGift is kept as a string because it is passed that way to the analytics
                // events.
                if (isChecked)
                    useGift = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Part of the invoice not covered by the remaining loan credit, never below zero
            int creditAmount = invoiceAmount - remainLoanCredit;

            // Example: invoiceAmount 50000 with remainLoanCredit 20000 gives 30000. With
            // remainLoanCredit 60000 the difference of -10000 is raised to 0.
            creditAmount = creditAmount < 0 ? 0 : creditAmount;

            // With the gift switch on, the delegations are sent and the credit amount is 0. With
            // it off, no delegations are sent and the uncovered part of the invoice computed above
            // is sent instead.
            if (isChecked) {
                result = this.result = preferences.sendPayment(preferences.get("cellphoneNumber"),
                                                               destMobileNumber,
                                                               preferences.get("cellphoneNumber"),
                                                               operatorProductCode,
                                                               invoiceAmount,
                                                               productId,
                                                               delegationHash, delegatorId, preferences.getSecure("urPss"), 0,
                                                               contractId, planId);
            } else {
                result = this.result = preferences.sendPayment(preferences.get("cellphoneNumber"),
                                                               destMobileNumber,
                                                               preferences.get("cellphoneNumber"),
                                                               operatorProductCode,
                                                               invoiceAmount,
                                                               productId,
                                                               new String[]{}, new String[]{}, preferences.getSecure("urPss"), creditAmount,
                                                               contractId, planId);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {

                    // Analytics records whether the user paid for their own number or for someone
                    // else's.
                    String recipient = destMobileNumber.equals(preferences.get("cellphoneNumber")) ? "user" : "otherUser";

                    // The destination number is saved before the result is checked, so it is
                    // stored on failure as well as on success.
                    preferences.put("destMobileNumber",destMobileNumber);
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (originActivity.equals("OperatorChargeActivity")) {
                            AnalyticsLogger.logPaymentEvent("operator_charge_payment",
                                                            "operatorCharge",
                                                            "operatorChargePayment",
                                                            "خرید شارژ",
                                                            "", "", "", "", "",
                                                            invoiceAmount, useGift,
                                                            DateFormatter.format(new Date()),
                                                            "wallet", String.valueOf(true), operator,
                                                            recipient, "", "",
                                                            "");
                        } else if (originActivity.equals("InternetPackageActivity")) {
                            AnalyticsLogger.logPaymentEvent("internet_package_payment",
                                                            "operatorPackage",
                                                            "operatorPackagePayment",
                                                            "خرید بسته اینترنتی",
                                                            "", "", "", "", "",
                                                            invoiceAmount, useGift,
                                                            DateFormatter.format(new Date()),
                                                            "wallet", String.valueOf(true), operator,
                                                            recipient, "", "",
                                                            "");
                        }

                        if ((customProgressDialog != null) && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }

                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);

                        // Clears the stored successful-payment count.
                        preferences.get("numberOfSuccessfulPayForOperator");
                        preferences.put("numberOfSuccessfulPayForOperator", "");

                        Intent i = new Intent(context, ReceiptActivity.class);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", destMobileNumber);
                        // The formatted date's double space is turned into " | " for the receipt.
                        i.putExtra("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        i.putExtra("productName", productName);
                        i.putExtra("invoiceAmount", invoiceAmount);
                        i.putExtra("operator", operator);
                        i.putExtra("paymentType", "wallet");
                        // The tracking code sits at index 3 of the reply for SHATEL and at index 4
                        // for every other operator. A shorter reply throws, and the catch shows a
                        // network error.
                        if (operator.equals("SHATEL")) {
                            i.putExtra("paymentTrackingCode", result.get(3));
                        } else {
                            i.putExtra("paymentTrackingCode", result.get(4));
                        }
                        // The request code OPERATOR_PAY (102) identifies this receipt when its
                        // result comes back to this activity.
                        startActivityForResult(i, OPERATOR_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {

                        if (originActivity.equals("OperatorChargeActivity")) {
                            // For charge payments the failure event uses the error code and
                            // message from the reply. Internet-package failures log the same event
                            // as success, with false as the status.
                            AnalyticsLogger.logPaymentEvent(context.getString(R.string.intrack_charge_payment_card_error_event),
                                                            context.getString(R.string.intrack_charge_payment_card_error_event),
                                                            result.get(0),
                                                            result.get(2),
                                                            "", "", "", "", "",
                                                            invoiceAmount, "", "",
                                                            "", "", operator,
                                                            recipient, "", "",
                                                            "");
                        } else if (originActivity.equals("InternetPackageActivity")) {
                            AnalyticsLogger.logPaymentEvent("internet_package_payment",
                                                            "operatorPackage",
                                                            "operatorPackagePayment",
                                                            "خرید بسته اینترنتی",
                                                            "", "", "", "", "",
                                                            invoiceAmount, useGift,
                                                            DateFormatter.format(new Date()),
                                                            "wallet", String.valueOf(false), operator,
                                                            recipient, "", "",
                                                            "");
                        }

                        // Lack of funds leads to top-up here too, using the same codes as the
                        // inquiry task.
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        } else if(!ShowErrorMessage.ShowErrorMessage(activity, context,result)) {
                            if ((customProgressDialog != null) && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                                                    context.getString(R.string.error),
                                                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }


    /**
     * Refreshes the user profile through AsyncTaskHelper and CreditViewUpdater, then chains to the
     * signature task.
     */
    public class getUserProfileCustomTask implements TaskCallback<List<String>> {

        /**
         * These helpers are built from context when the task object is created, so context must
         * already be set by then.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getUserProfileCustomTask() {}

        public void execute() {
            asyncClass.new TaskRunner(context,this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // When updateView accepts the result, the signature task runs next and the dialogs
            // stay open for it. Otherwise both dialogs are dismissed and nulled, which ends the
            // chain.
            if(updateViewUIClass.updateView(result)) {
                new getSignatureCustomTask().execute();
            }
            else {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if ((customProgressDialog != null) && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                    customProgressDialog = null;
                }
            }
        }
    }
}
