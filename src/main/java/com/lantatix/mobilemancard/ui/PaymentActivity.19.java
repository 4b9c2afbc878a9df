package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.github.mmin18.widget.RealtimeBlurView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import s3.PaymentService;
import t3.CartItem;
import u3.DateFormatter;
import v3.LoadingDialog;
import v3.LoadingDialog2;
import x3.DialogHelper;
import x3.ErrorHandler;
import y3.Analytics;

/**
 * Screen that runs one of four payment flows. Each flow is a background task with the same reply
 * handling: success opens ReceiptActivity, a low-credit reply goes to checkCredit(), and any other
 * failure shows an error dialog.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    public static RealtimeBlurView blurView;
    /**
     * Static so the tasks can pass the activity to ErrorHandler.handleError alongside context.
     */
    static Activity activityInstance;
    int discount;
    String billTitle;
    int invoiceAmount;
    TextView resultText;
    LoadingDialog progressDialog;
    LoadingDialog2 progressDialog2;
    TextView discountText;
    Context context;
    String originActivity;
    TextView amountLabel2;
    String productName;
    String operatorCode;
    CheckBox checkBox;
    String paymentType;
    String amountToShow;
    LinearLayout mainPagerLayout;
    ImageView logoView;
    TextView statusView;
    String cellphoneNumber;
    String billIdentifier;
    String paymentIdentifier;
    String billType;
    String discountCodeS;
    List<String> itemNames = new ArrayList<>();
    List<String> itemValues = new ArrayList<>();
    PaymentService preferences = PaymentService.getInstance();
    String installmentStringToShow = "";
    List<String> planNames = new ArrayList<>();
    List<String> planValues = new ArrayList<>();
    List<String> planIds = new ArrayList<>();
    String contractId = "";
    String additionalInfo2 = "";
    ArrayList<CartItem> cartItems = new ArrayList<>();
    /**
     * Request codes for the receipt screen. The invoice flow uses paymentRequestCode, the bill
     * flow billRequestCode2, and the other two flows receiptRequestCode, so the result handler can
     * tell which flow finished.
     */
    int billRequestCode2 = 103;
    int receiptRequestCode = 105;
    int paymentRequestCode = 108;

    /**
     * Pays a general invoice through payInvoice. Its progress dialog is progressDialog, while the
     * bill tasks share progressDialog2.
     */
    private class PaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> str = new ArrayList<>();
        /**
         * Placeholder arrays sized when the task is built. onPreExecute replaces them with copies
         * taken right before the request.
         */
        String[] itemNames = new String[PaymentActivity.this.itemNames.size()];
        String[] itemValues = new String[PaymentActivity.this.itemValues.size()];
        boolean pay_in_installment = false;

        @Override
        protected Void doInBackground(Intent... params) {
            // amount left after the discount, never below zero
            int payableAmount = invoiceAmount - discount;
            // With invoiceAmount 5000 and discount 7000 the difference is -2000, so 0 is sent
            // instead of a negative amount.
            if (payableAmount < 0) {
                payableAmount = 0;
            }
            // An installment payment sends the item name and value arrays with an amount of 0. A
            // direct payment sends empty arrays with the discounted amount. The two modes never
            // send both.
            if (pay_in_installment) {
                str = preferences.payInvoice(preferences.getValue("cellphoneNumber"), invoiceAmount, false,
                        itemNames, itemValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                str = preferences.payInvoice(preferences.getValue("cellphoneNumber"), invoiceAmount, false,
                        new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount,
                        contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The reply must have at least a code at index 0 and a flag at index 1. A shorter
                // or empty list counts as a failed request.
                if (str.size() > 1) {
                    // Index 1 is an error flag, so a value that parses to false means the payment
                    // went through. Boolean.parseBoolean returns false for anything other than
                    // "true", ignoring case, including null.
                    if (!Boolean.parseBoolean(str.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
                        // Double spaces in the formatted time become " | " for the receipt.
                        i.putExtra("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
                        // A successful reply must also carry index 3, the tracking code. If it is
                        // missing, the IndexOutOfBoundsException is caught below and shown as a
                        // request failure.
                        i.putExtra("paymentTrackingCode", str.get(3));
                        i.putExtra("productName", productName);
                        i.putExtra("invoiceAmount", invoiceAmount);
                        i.putExtra("firstName&lastName", preferences.getValue("firstName") + " " + preferences.getValue("lastName"));
                        i.putExtra("nationalCode", preferences.getValue("nationalCode"));
                        startActivityForResult(i, paymentRequestCode);
                        overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                    } else if (!str.get(0).equals("12") && !str.get(0).equals("pod.not_enough_credit")) {
                        // handleError returns true when it has already dealt with the reply. Only
                        // a false result leads to the generic dialog, which shows the server
                        // message at index 2.
                        if (!ErrorHandler.handleError(activityInstance, context, str)) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showMessageDialog(context, (Activity) context, "unsuccessful", "",
                                    context.getString(com.lantatix.mobilemancard.R.string.error), str.get(2));
                            overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                        }
                    } else {
                        // The progress dialog is left open on this path, so checkCredit() sees it
                        // still showing.
                        checkCredit();
                    }
                } else {
                    showRequestFailure();
                }
            } catch (Exception e) {
                // Any exception, including a short reply or a cast of context to Activity, ends in
                // the same failure message as a malformed reply.
                e.printStackTrace();
                showRequestFailure();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // The dialog is created only when none exists, so running the task again while a
                // dialog is open does not stack a second one.
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                // Runs on the UI thread before doInBackground. The background thread then reads a
                // fixed snapshot of the activity's lists, so later edits to those lists do not
                // reach this request.
                itemNames = Arrays.copyOf(PaymentActivity.this.itemNames.toArray(), PaymentActivity.this.itemNames.size(), String[].class);
                itemValues = Arrays.copyOf(PaymentActivity.this.itemValues.toArray(), PaymentActivity.this.itemValues.size(), String[].class);
                // The checkbox state is read here, on the UI thread, because doInBackground must
                // not touch views.
                pay_in_installment = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pays a bill by bill id, payment id and operator code through payBill. On success it logs an
     * analytics event and opens the receipt with bill details.
     */
    private class BillPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> str = new ArrayList<>();
        String[] itemNames = new String[PaymentActivity.this.itemNames.size()];
        String[] itemValues = new String[PaymentActivity.this.itemValues.size()];
        boolean pay_in_installment = false;

        @Override
        protected Void doInBackground(Intent... params) {
            // amount left after the discount, never below zero
            int payableAmount = invoiceAmount - discount;
            if (payableAmount < 0) {
                payableAmount = 0;
            }
            if (pay_in_installment) {
                str = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, operatorCode,
                        false, itemNames, itemValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                str = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, operatorCode,
                        false, new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount,
                        contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (str.size() > 1) {
                    if (!Boolean.parseBoolean(str.get(1))) {
                        // Logged only on success, with the full invoiceAmount rather than the
                        // receipt figure.
                        Analytics.logEvent("plubl", String.valueOf(invoiceAmount), "success");
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
                        i.putExtra("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
                        i.putExtra("paymentTrackingCode", str.get(3));
                        i.putExtra("productName", productName);
                        // The receipt gets the amount divided by 10 with integer division. For
                        // example, 125005 becomes 12500 and the remainder is dropped. The invoice
                        // flow passes the undivided amount.
                        i.putExtra("invoiceAmount", invoiceAmount / 10);
                        i.putExtra("billId", billIdentifier);
                        i.putExtra("paymentId", paymentIdentifier);
                        startActivityForResult(i, billRequestCode2);
                        overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                    } else if (!str.get(0).equals("12") && !str.get(0).equals("pod.not_enough_credit")) {
                        if (!ErrorHandler.handleError(activityInstance, context, str)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showMessageDialog(context, (Activity) context, "unsuccessful", "",
                                    context.getString(com.lantatix.mobilemancard.R.string.error), str.get(2));
                            overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                        }
                    } else {
                        checkCredit();
                    }
                } else {
                    showRequestFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showRequestFailure();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "billing");
                    progressDialog2.show();
                }
                itemNames = Arrays.copyOf(PaymentActivity.this.itemNames.toArray(), PaymentActivity.this.itemNames.size(), String[].class);
                itemValues = Arrays.copyOf(PaymentActivity.this.itemValues.toArray(), PaymentActivity.this.itemValues.size(), String[].class);
                pay_in_installment = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same payBill request as BillPaymentTask. It differs only in its analytics calls,
     * in using billTitle as the receipt's phoneNumber, and in adding billType and using
     * receiptRequestCode.
     */
    private class GhabzinoBillPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> str = new ArrayList<>();
        String[] itemNames = new String[PaymentActivity.this.itemNames.size()];
        String[] itemValues = new String[PaymentActivity.this.itemValues.size()];
        boolean pay_in_installment = false;

        @Override
        protected Void doInBackground(Intent... params) {
            // amount left after the discount, never below zero
            int payableAmount = invoiceAmount - discount;
            if (payableAmount < 0) {
                payableAmount = 0;
            }
            if (pay_in_installment) {
                str = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, operatorCode,
                        false, itemNames, itemValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                str = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, operatorCode,
                        false, new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount,
                        contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (str.size() > 1) {
                    if (!Boolean.parseBoolean(str.get(1))) {
                        Analytics.logEvent("zgwxb", String.valueOf(invoiceAmount), "success");
                        // Also records a per-service event with the context, besides the plain
                        // event above.
                        Analytics.logServiceEvent(context, "ghabzinoBillPaymentService", String.valueOf(invoiceAmount), "success");
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        // The receipt's phoneNumber field shows the bill title here rather than
                        // the stored cellphone number.
                        i.putExtra("phoneNumber", billTitle);
                        i.putExtra("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
                        i.putExtra("paymentTrackingCode", str.get(3));
                        i.putExtra("productName", productName);
                        i.putExtra("invoiceAmount", invoiceAmount / 10);
                        i.putExtra("billId", billIdentifier);
                        i.putExtra("paymentId", paymentIdentifier);
                        i.putExtra("billType", billType);
                        startActivityForResult(i, receiptRequestCode);
                        overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                    } else if (!str.get(0).equals("12") && !str.get(0).equals("pod.not_enough_credit")) {
                        if (!ErrorHandler.handleError(activityInstance, context, str)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showMessageDialog(context, (Activity) context, "unsuccessful", "",
                                    context.getString(com.lantatix.mobilemancard.R.string.error), str.get(2));
                            overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                        }
                    } else {
                        checkCredit();
                    }
                } else {
                    showRequestFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showRequestFailure();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "billing");
                    progressDialog2.show();
                }
                itemNames = Arrays.copyOf(PaymentActivity.this.itemNames.toArray(), PaymentActivity.this.itemNames.size(), String[].class);
                itemValues = Arrays.copyOf(PaymentActivity.this.itemValues.toArray(), PaymentActivity.this.itemValues.size(), String[].class);
                pay_in_installment = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pays through payNewBill and always reports the receipt as coming from "AddNewBillActivity",
     * whatever originActivity holds.
     */
    private class TimedPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> str = new ArrayList<>();
        String[] itemNames = new String[PaymentActivity.this.itemNames.size()];
        String[] itemValues = new String[PaymentActivity.this.itemValues.size()];
        boolean pay_in_installment = false;

        @Override
        protected Void doInBackground(Intent... params) {
            // amount left after the discount, never below zero
            int payableAmount = invoiceAmount - discount;
            if (payableAmount < 0) {
                payableAmount = 0;
            }
            if (pay_in_installment) {
                // The current time in epoch milliseconds is sent as a string with each request.
                // Each call therefore carries a different value, even on a retry.
                str = preferences.payNewBill(preferences.getValue("cellphoneNumber"), operatorCode, billIdentifier, paymentIdentifier,
                        String.valueOf(new Date().getTime()), false, itemNames, itemValues,
                        preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                str = preferences.payNewBill(preferences.getValue("cellphoneNumber"), operatorCode, billIdentifier, paymentIdentifier,
                        String.valueOf(new Date().getTime()), false, new String[0], new String[0],
                        preferences.getValue("passwordForPay"), payableAmount, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (str.size() > 1) {
                    if (!Boolean.parseBoolean(str.get(1))) {
                        Analytics.logEvent("iumdw", String.valueOf(invoiceAmount), "success");
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        // The receipt origin is hard-coded here, unlike the other tasks, which
                        // forward originActivity.
                        i.putExtra("originActivity", "AddNewBillActivity");
                        i.putExtra("operationResult", "successfulPayment");
                        // In this flow, index 3 of the reply is shown as the phone number, and the
                        // bill and payment identifiers fill the tracking code and product name
                        // fields.
                        i.putExtra("phoneNumber", str.get(3));
                        i.putExtra("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
                        i.putExtra("paymentTrackingCode", billIdentifier);
                        i.putExtra("productName", paymentIdentifier);
                        i.putExtra("invoiceAmount", invoiceAmount / 10);
                        i.putExtra("billType", billType);
                        startActivityForResult(i, receiptRequestCode);
                        overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                    } else if (!str.get(0).equals("12") && !str.get(0).equals("pod.not_enough_credit")) {
                        if (!ErrorHandler.handleError(activityInstance, context, str)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showMessageDialog(context, (Activity) context, "unsuccessful", "",
                                    context.getString(com.lantatix.mobilemancard.R.string.error), str.get(2));
                            overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                        }
                    } else {
                        checkCredit();
                    }
                } else {
                    showRequestFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showRequestFailure();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "billing");
                    progressDialog2.show();
                }
                itemNames = Arrays.copyOf(PaymentActivity.this.itemNames.toArray(), PaymentActivity.this.itemNames.size(), String[].class);
                itemValues = Arrays.copyOf(PaymentActivity.this.itemValues.toArray(), PaymentActivity.this.itemValues.size(), String[].class);
                pay_in_installment = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
