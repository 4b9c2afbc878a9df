package com.lantatix.mobilemancard.ui.payment;

import a6.AsyncTaskHelper;
import a6.CreditViewUpdater;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import b6.AppUtils;
import b6.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.model.cardIcon.CardInfo;
import com.lantatix.mobilemancard.ui.bill.ElectricBillPreviousPaymentActivity;
import com.lantatix.mobilemancard.ui.pay_toll.FanTollReportPayActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import d6.DateFormatter;
import h6.AnalyticsLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    /**
     * Held statically so the tasks can show the blur overlay before opening another screen.
     */
    public static RealtimeBlurView transparentLayout;
    public static Activity activity;
    public SessionStore preferences = SessionStore.DEFAULT_INSTANCE;

    public List<String> result = new ArrayList<>();
    public String contractId = "";
    public String planId = "";
    public String taxiTerminalId;
    public String instituteId;
    public String driverName;
    public String vehicleId;
    public String billIdentifier;
    public String licensePlateOwner;
    public String debtType;
    public String selectedVehicleType;
    public int invoiceAmount;
    public int invoiceAmountWithOutGift;
    public LinearLayout creditLayout;
    public CircularProgressIndicator creditProgress;
    public CustomProgressDialog progressDialog;
    public JsonCustomProgressDialog customProgressDialog;
    public Context context;
    public int remainLoanCredit = 0;
    public int TAXI_PAY = 112;
    public String[] licensePlateData;
    public String violationInquiryType = "inquiry";
    public SwitchCompat switchGift;
    public ArrayList<CardInfo> cardInfoList = new ArrayList<>();

    /**
     * Fetches the toll payment report for the stored plate and opens the report screen when
     * records exist.
     */
    public class getFanTollPayReportCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] licensePlate;

        private getFanTollPayReportCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();

                }

                // Only the first four plate parts are sent; licensePlateData must hold at least
                // four entries or the copy throws and licensePlate stays null.
                licensePlate = new String[]{licensePlateData[0], licensePlateData[1],
                        licensePlateData[2], licensePlateData[3]};

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public Void doInBackground(Void... voids) {

            result = preferences.webService.getReportPayFanToll(preferences.getString("cellphoneNumber"),
                    licensePlate);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                // A null result still falls through to result.size(), which throws; the catch then
                // shows the network error a second time.
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Index 1 "false" means the request succeeded; exactly three entries means
                    // success with no payment records to list.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "پرداختی انجام نشده است.");
                        } else {

                            if (transparentLayout != null) {
                                transparentLayout.setVisibility(View.VISIBLE);
                            }

                            Intent intent = new Intent(context, FanTollReportPayActivity.class);
                            Bundle bundle = new Bundle();
                            // The cast holds only while the web service returns an ArrayList;
                            // putStringArrayList needs that concrete type.
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            intent.putExtras(bundle);
                            intent.putExtra("licensePlate1", licensePlateData[0]);
                            intent.putExtra("licensePlate2", licensePlateData[1]);
                            intent.putExtra("licensePlate3", licensePlateData[2]);
                            intent.putExtra("licensePlate4", licensePlateData[3]);
                            intent.putExtra("licensePlateOwner", licensePlateOwner);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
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
     * Fetches earlier payments for billIdentifier and opens the previous payment screen when any
     * exist.
     */
    public class getPreviousPaymentDataCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getPreviousPaymentDataCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (customProgressDialog == null) {
                    customProgressDialog = new JsonCustomProgressDialog(context, "billing");
                    customProgressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Intent... intent) {
            result = preferences.webService.getPaymentData(preferences.getString("cellphoneNumber"),
                    billIdentifier, "95");

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (result.size() > 1) {

                    if (customProgressDialog != null && customProgressDialog.isShowing()) {

                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "پرداختی انجام نشده است.");
                        } else {

                            if (transparentLayout != null) {
                                transparentLayout.setVisibility(View.VISIBLE);
                            }

                            Intent intent = new Intent(context, ElectricBillPreviousPaymentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            bundle.putString("bill_identifier", billIdentifier);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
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
     * Fetches the traffic fine history for vehicleId; on success with data it chains into the gift
     * lookup and leaves the progress dialog open for that task to close.
     */
    public class getViolationInquiryHistoryDetailsCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getViolationInquiryHistoryDetailsCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (customProgressDialog == null) {
                    customProgressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    customProgressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Intent... intent) {
            result = preferences.webService.getTrafficFinesInquiryHistory(preferences.getString("cellphoneNumber"),
                    vehicleId);


            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {
                    // The shared result list is cleared before each inquiry so entries from an
                    // earlier vehicle are not mixed in.
                    violationInquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // The inquiry type is switched to "history" before logging, so the success
                        // event and any later failure event report it as a history lookup.
                        violationInquiryType = "history";

                        AnalyticsLogger.logInquiryEvent("violation_inquiry", "newCarViolation",
                                "violationInquiry", "استعلام خلافی", "", selectedVehicleType,
                                violationInquiryType, DateFormatter.format(new Date()), "true",
                                "", -1 , "", "", "", "");

                        if (result.size() == 3) {
                            if (customProgressDialog != null && customProgressDialog.isShowing()) {

                                customProgressDialog.dismiss();
                                customProgressDialog = null;

                            }
                            AppUtils.showMessage(context, result.get(2));
                        } else {

                            // Results are kept in violationInquiryResult for use after the gift
                            // lookup finishes.
                            violationInquiryResult.addAll(0, result);
                            new getGiftCustomTask().execute();
                        }
                    } else {

                        // A failure is logged only when debtType is "Violation"; a null debtType
                        // throws here and ends in the network error message.
                        if (debtType.equals("Violation")) {
                            AnalyticsLogger.logInquiryEvent("violation_inquiry",
                                    "newCarViolation", "violationInquiry", "استعلام خلافی",
                                    "", selectedVehicleType, violationInquiryType,
                                    DateFormatter.format(new Date()), "false",
                                    "", -1, "", "", "", "");
                        }
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {

                            customProgressDialog.dismiss();
                            customProgressDialog = null;

                        }
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        // This path shows the server message directly and skips the
                        // ShowErrorMessage check used by the other tasks.
                        MessageScreen.unsuccessfulMessageScreen(context,
                                (Activity) context,
                                "unsuccessful",
                                "",
                                getString(R.string.error),
                                result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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


    public List<String> giftHash = new ArrayList<>();
    public List<String> giftDelegatorId = new ArrayList<>();
    public List<String> violationInquiryResult = new ArrayList<>();

    /**
     * Submits a taxi fare payment and, on success, opens the receipt screen and waits for its
     * result under TAXI_PAY.
     */
    public class tehranTaxiTransactionCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * These sizes are taken when the task is constructed; the arrays are replaced in
         * onPreExecute with copies of the lists as they stand then.
         */
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId = new String[giftDelegatorId.size()];
        public boolean isChecked = false;

        private tehranTaxiTransactionCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }
                // The gift lists are copied into arrays on the UI thread before the background
                // work starts, so changes to the lists during the request do not reach it.
                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(),
                        String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(),
                        giftDelegatorId.size(), String[].class);
                isChecked = switchGift.isChecked();
                // The amount is reset to the pre-gift value on every run, so a discounted amount
                // from an earlier attempt is never resubmitted.
                invoiceAmount = invoiceAmountWithOutGift;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {

            // part of the fare not covered by the loan credit, never below zero
            int mabaghini = invoiceAmount - remainLoanCredit;
            if (mabaghini < 0) {
                mabaghini = 0;
            }
            // With the gift switch on, the gift hashes and delegator ids go with the request and
            // the uncovered amount is sent as 0; with it off, empty arrays are sent along with the
            // uncovered amount.
            if (isChecked) {
                result = preferences.submitTaxiTransaction(preferences.getString("cellphoneNumber"),
                        delegationHash, delegatorId, preferences.getSecret("urPss"), invoiceAmount,
                        invoiceAmount, taxiTerminalId, instituteId, 0, contractId, planId);
            } else {
                result = preferences.submitTaxiTransaction(preferences.getString("cellphoneNumber"),
                        new String[]{}, new String[]{}, preferences.getSecret("urPss"),
                        invoiceAmount, invoiceAmount, taxiTerminalId, instituteId, mabaghini,
                        contractId, planId);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (result.size() > 1) {

                    if (!Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.logEvent("fwjyg", String.valueOf(invoiceAmount), "success");
                        if (progressDialog != null && progressDialog.isShowing()) {

                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", "TehranTaxiActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", preferences.getString("cellphoneNumber"));
                        intent.putExtra("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        intent.putExtra("paymentTrackingCode", result.get(3));
                        intent.putExtra("productName", "پرداخت کرایه تاکسی تهران");
                        intent.putExtra("invoiceAmount", invoiceAmount);
                        intent.putExtra("driverName", driverName);
                        intent.putExtra("issrRn", result.get(4));
                        startActivityForResult(intent, TAXI_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {

                        // Code "12" and "pod.not_enough_credit" both mean the wallet is short, so
                        // the user is sent to top up instead of seeing an error screen; the
                        // progress dialog stays open on this path.
                        if (result.get(0).equals("12")
                                || result.get(0).equals("pod.not_enough_credit")) {

                            increaseCredit();

                        } else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            if (progressDialog != null && progressDialog.isShowing()) {

                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            if (transparentLayout != null) {
                                transparentLayout.setVisibility(View.VISIBLE);
                            }

                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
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
     * Loads the active bank cards and appends them to cardInfoList; earlier entries are not
     * cleared, so running this twice adds duplicates.
     */
    public class getActiveBankImagesListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getActiveBankImagesListCustomTask() {}

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Void... voids) {

            result = preferences.getActiveBankImages();

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                // At least three entries are needed because index 2 holds either the error message
                // or, when nothing follows it, marks an empty bank list.
                if (result.size() >= 3) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "بانک فعالی موجود نیست.");
                        } else {

                            // every four entries after the header describe one card
                            for (int i = 3; i < result.size(); i++) {

                                if (tmpResult.size() < 4) {
                                    tmpResult.add(result.get(i));

                                    if (tmpResult.size() == 4) {

                                        CardInfo cardInfo = new CardInfo(tmpResult.get(0),
                                                tmpResult.get(1), tmpResult.get(2),
                                                tmpResult.get(3));

                                        cardInfoList.add(cardInfo);

                                        tmpResult.clear();
                                    }
                                }

                            }
                        }

                    } else {
                        AppUtils.showMessage(context, result.get(2));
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
     * Loads the user's credit through AsyncTaskHelper and passes the result list to
     * CreditViewUpdater.
     */
    public class getCreditCustomTask implements TaskCallback<List<String>> {

        /**
         * These helpers take the activity's context when the task is built, so context must
         * already be set.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getCreditCustomTask() {}

        public void execute() {

            // The credit layout is hidden and the spinner shown until onTaskComplete updates the
            // view; this class never restores their visibility itself.
            creditLayout.setVisibility(View.INVISIBLE);
            creditProgress.setVisibility(View.VISIBLE);

            asyncClass.new AsyncRunner(context, this).execute(new Intent[0]);
        }

        @Override
        public void onTaskComplete(List<String> resultList) {
            updateViewUIClass.update(resultList);
        }
    }

}
