package com.lantatix.mobilemancard.ui.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import session.SessionStore;
import dateutil.DateFormatter;
import analytics.AnalyticsLogger;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.SideParkDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Screen that pays side-park or car-tax debt from the wallet, optionally using gift delegations
 * and loan credit. activity and transparentLayout are static, which is why the lint warning is
 * suppressed.
 */
@SuppressLint("StaticFieldLeak")
public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public int VEHICLE_DEBT_PAY = 111;
    public String   debtType;
    public String   useGift     = "false";
    public String[] licensePlateData;
    public List<SideParkDataItem> sideParkValues = new ArrayList<>();
    public List<String> result = new ArrayList<>();
    public String carTaxBill;
    public String carTaxBillId;
    public String carTaxVehicleId;
    public  String contractId     = "";
    public  String planId         = "";
    public  int    remainLoanCredit = 0;
    public  int    invoiceAmount;

    public SwitchCompat switchGift;
    public List<String> giftHash       = new ArrayList<>();
    public List<String> giftDelegatorId= new ArrayList<>();

    public JsonCustomProgressDialog customProgressDialog;
    public static RealtimeBlurView transparentLayout;

    public SessionStore preferences = SessionStore.INSTANCE;
    public static Activity activity;
    public Context context;

    /***** paySideParkCustomTask task *****/
    @SuppressLint("StaticFieldLeak")
    public class paySideParkCustomTask extends AsyncTask<Void, Void, Void> {
        public boolean isChecked = false;
        public List<String> result = new ArrayList<>();
        /**
         * These arrays are sized when the task is constructed. onPreExecute replaces them with
         * copies taken at execution time.
         */
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId    = new String[giftDelegatorId.size()];
        public String[] licensePlate   = null;

        private paySideParkCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // An existing dialog is reused, so a dialog left open by an earlier path is not
                // shown twice.
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    customProgressDialog.show();
                }
                // Gift data, switch state and plate are copied here on the UI thread, so the
                // background call works on a fixed snapshot.
                delegationHash  = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId     = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);
                isChecked       = switchGift.isChecked();
                // licensePlateData needs at least four entries. If it has fewer, the exception is
                // caught and licensePlate stays null for the request.
                licensePlate    = new String[]{licensePlateData[0], licensePlateData[1], licensePlateData[2], licensePlateData[3]};

                // useGift is only ever set to "true" here, never back to "false". A later task
                // keeps the earlier value.
                if (isChecked)
                    useGift = "true";
            }

            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Only the ids of the selected side-park items are sent, in list order.
            String[] objectID   = new String[sideParkValues.size()];
            for (int i = 0; i < sideParkValues.size(); i++)
                objectID[i] = sideParkValues.get(i).getId();

            int finalInvoiceAmount;
            // The amount charged is the invoice minus remaining loan credit, floored at zero. For
            // example, 50000 - 20000 charges 30000, while 50000 - 80000 charges 0 rather than
            // -30000.
            finalInvoiceAmount  = invoiceAmount - remainLoanCredit;
            finalInvoiceAmount  = (finalInvoiceAmount<0) ? 0 : finalInvoiceAmount;

            // When the gift switch was on, the gift delegation arrays are sent and the charged
            // amount is 0. Otherwise empty arrays are sent with the loan-adjusted amount.
            if (isChecked) {
                result = preferences.webService.paySidePark(preferences.getString("cellphoneNumber"), objectID, licensePlate, false, delegationHash, delegatorId, preferences.getSecureString("urPss"), 0, contractId, planId);
            }
            else
                result = preferences.webService.paySidePark(preferences.getString("cellphoneNumber"), objectID, licensePlate, false, new String[]{}, new String[]{}, preferences.getSecureString("urPss"), finalInvoiceAmount, contractId, planId);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {

                // A result with fewer than two entries is treated as a network failure.
                if (result.size() > 1) {
                    // The success branch runs whenever index 1 does not parse as true. Any value
                    // other than "true" (case-insensitive) counts as success.
                    if (!Boolean.parseBoolean(result.get(1)))
                    {
                        AnalyticsLogger.logPayment(
                                "side_park_payment",
                                "side_park",
                                "sideParkPayment",
                                "\u067e\u0631\u062f\u0627\u062e\u062a \u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u064a\u0647\u200c\u0627\u064a",
                                "", "", "", "", "", "",
                                invoiceAmount,
                                useGift,
                                DateFormatter.formatDate(new Date()),
                                "wallet",
                                "true");
                        // The field is cleared only when the dialog was showing. A hidden dialog
                        // stays assigned and will be reused by the next task.
                        if (customProgressDialog != null) {
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }
                        }

                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getString("cellphoneNumber"));
                        // Double spaces in the formatted date become " | " for display on the
                        // receipt.
                        bundle.putString("paymentTime", DateFormatter.formatDate(new Date()).replace("  ", " | "));
                        // Index 4 is read as the tracking code. A shorter result throws here, and
                        // the catch below shows the network error instead of the receipt.
                        bundle.putString("paymentTrackingCode", result.get(4));
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount);
                        bundle.putString("vehicleType", "\u0633\u0648\u0627\u0631\u06cc");
                        bundle.putStringArray("licensePlateInfo", licensePlate);
                        intent.putExtras(bundle);
                        // The receipt is opened with VEHICLE_DEBT_PAY so its result can be matched
                        // by that request code.
                        startActivityForResult(intent, VEHICLE_DEBT_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }
                    else
                    {
                        AnalyticsLogger.logPayment(
                                "side_park_payment",
                                "side_park",
                                "sideParkPayment",
                                "\u067e\u0631\u062f\u0627\u062e\u062a \u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u064a\u0647\u200c\u0627\u064a",
                                "", "", "", "", "", "",
                                invoiceAmount,
                                useGift,
                                DateFormatter.formatDate(new Date()),
                                "wallet",
                                "false");
                        // These two codes lead to increaseCredit() rather than an error screen.
                        // The progress dialog is not dismissed on this path.
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit"))
                        {
                            increaseCredit();
                        }
                        else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result))
                        {
                            if (customProgressDialog != null) {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                            }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "", context.getString(R.string.error),
                                    result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else
                    showNetworkErrorMessage();
            }

            catch (Exception e) {
                e.printStackTrace();
                // Any exception while handling the result, such as a missing index, ends in the
                // network error message.
                showNetworkErrorMessage();
            }

        }
    }
    /*************************************************************/

    /***** payCarTaxDebtCustomTask task *****/
    @SuppressLint("StaticFieldLeak")
    public class payCarTaxDebtCustomTask extends AsyncTask<Void, Void, Void> {
        public boolean isChecked = false;
        public List<String> result = new ArrayList<>();
        /**
         * These arrays are sized when the task is constructed. onPreExecute replaces them with
         * copies taken at execution time.
         */
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId    = new String[giftDelegatorId.size()];
        public String[] licensePlate   = null;

        private payCarTaxDebtCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // An existing dialog is reused, so a dialog left open by an earlier path is not
                // shown twice.
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    customProgressDialog.show();
                }
                // Gift data, switch state and plate are copied here on the UI thread, so the
                // background call works on a fixed snapshot.
                delegationHash  = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId     = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);
                isChecked       = switchGift.isChecked();
                // licensePlateData needs at least four entries. If it has fewer, the exception is
                // caught and licensePlate stays null for the request.
                licensePlate    = new String[]{licensePlateData[0], licensePlateData[1], licensePlateData[2], licensePlateData[3]};


                // useGift is only ever set to "true" here, never back to "false". A later task
                // keeps the earlier value.
                if (isChecked)
                    useGift = "true";
            }

            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            int finalInvoiceAmount;
            finalInvoiceAmount  = invoiceAmount - remainLoanCredit;
            finalInvoiceAmount  = (finalInvoiceAmount<0) ? 0 : finalInvoiceAmount;

            // The gift path sends the delegation arrays and 0 as the final amount. The other path
            // sends empty arrays and the loan-adjusted amount. Both paths always pass the full
            // invoiceAmount as well.
            if (isChecked) {
                result = preferences.payCarTaxDebt(preferences.getString("cellphoneNumber"), licensePlate, delegationHash, delegatorId, preferences.getSecureString("urPss"), carTaxBill, carTaxBillId, invoiceAmount, carTaxVehicleId, 0, contractId, planId);
            }
            else {
                result = preferences.payCarTaxDebt(preferences.getString("cellphoneNumber"), licensePlate, new String[]{}, new String[]{}, preferences.getSecureString("urPss"), carTaxBill, carTaxBillId, invoiceAmount, carTaxVehicleId, finalInvoiceAmount, contractId, planId);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {

                // A result with fewer than two entries is treated as a network failure.
                if (result.size() > 1) {
                    // The success branch runs whenever index 1 does not parse as true. Any value
                    // other than "true" (case-insensitive) counts as success.
                    if (!Boolean.parseBoolean(result.get(1)))
                    {
                        AnalyticsLogger.logPayment(
                                "car_tax_payment",
                                "car_tax",
                                "carTaxPayment",
                                "\u067e\u0631\u062f\u0627\u062e\u062a \u0639\u0648\u0627\u0631\u0636 \u0633\u0627\u0644\u06cc\u0627\u0646\u0647 \u062e\u0648\u062f\u0631\u0648",
                                "", "", "", "", "", "",
                                invoiceAmount,
                                useGift,
                                DateFormatter.formatDate(new Date()),
                                "wallet",
                                "true");
                        // The field is cleared only when the dialog was showing. A hidden dialog
                        // stays assigned and will be reused by the next task.
                        if (customProgressDialog != null) {
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }
                        }

                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getString("cellphoneNumber"));
                        // Double spaces in the formatted date become " | " for display on the
                        // receipt.
                        bundle.putString("paymentTime", DateFormatter.formatDate(new Date()).replace("  ", " | "));
                        // Index 4 is read as the tracking code. A shorter result throws here, and
                        // the catch below shows the network error instead of the receipt.
                        bundle.putString("paymentTrackingCode", result.get(4));
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount);
                        bundle.putString("vehicleType", "\u0633\u0648\u0627\u0631\u06cc");
                        bundle.putStringArray("licensePlateInfo", licensePlate);
                        intent.putExtras(bundle);
                        // The receipt is opened with VEHICLE_DEBT_PAY so its result can be matched
                        // by that request code.
                        startActivityForResult(intent, VEHICLE_DEBT_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else
                    {
                        AnalyticsLogger.logPayment(
                                "car_tax_payment",
                                "car_tax",
                                "carTaxPayment",
                                "\u067e\u0631\u062f\u0627\u062e\u062a \u0639\u0648\u0627\u0631\u0636 \u0633\u0627\u0644\u06cc\u0627\u0646\u0647 \u062e\u0648\u062f\u0631\u0648",
                                "", "", "", "", "", "",
                                invoiceAmount,
                                useGift,
                                DateFormatter.formatDate(new Date()),
                                "wallet",
                                "false");
                        // These two codes lead to increaseCredit() rather than an error screen.
                        // The progress dialog is not dismissed on this path.
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit"))
                        {
                            increaseCredit();
                        }
                        else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result))
                        {
                            if (customProgressDialog != null) {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                            }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "", context.getString(R.string.error),
                                    result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else
                    showNetworkErrorMessage();
            }

            catch (Exception e) {
                e.printStackTrace();
                // Any exception while handling the result, such as a missing index, ends in the
                // network error message.
                showNetworkErrorMessage();
            }

        }
    }
    /***********************************************************************************************/

}
