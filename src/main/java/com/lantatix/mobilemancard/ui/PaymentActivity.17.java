package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.lantatix.mobilemancard.R;
import com.github.mmin18.widget.RealtimeBlurView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import s3.PaymentService;
import t3.CartItem;
import u3.DateFormatter;
import v3.LoadingDialog;
import x3.DialogHelper;
import x3.ErrorHandler;
import y3.AnalyticsLogger;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    String pendingMessage = "";
    public static RealtimeBlurView blurView;
    Context context;
    LoadingDialog progressDialog;
    static Activity hostActivity;

    /* payment data */
    int invoiceAmount;
    int discount;
    String originActivity;
    String productName;
    String historyNote;
    String dueDate;
    String bankName;
    String billCode;
    String destinationCode;
    String balanceCode;
    String additionalInfo2;
    String cancelCode;
    String headerCode;
    String avatarCode;
    String expireDate;
    String infoNote;
    String inventoryCode;
    String cancelNote;
    String paymentType;
    String operatorCode;

    String insuranceInvoiceId;
    String irancellSimBirthDate;
    String irancellSimEmail;
    String irancellSimPhoneNumberCode;
    String irancellSimFirstName;
    String irancellSimIdentityCode;
    String irancellSimGender;
    String irancellSimJob;
    String irancellSimEducation;
    String irancellSimDeliveryPostalCode;
    String irancellSimPhoneNumber;
    String irancellSimBlockMsisdn;
    String irancellSimFatherName;
    String billType2;

    String driverCode;
    String driverName;
    int feeAmount = 0;
    int behamrahCount;

    List<String> itemNames = new ArrayList<>();
    List<String> itemValues = new ArrayList<>();
    List<String> productNames = new ArrayList<>();
    List<String> accountIds = new ArrayList<>();
    List<String> billTitles = new ArrayList<>();

    ImageView logoView;
    TextView statusView;
    TextView codeHintView;
    TextView amountLabel;
    TextView amountLabel2;
    CheckBox checkBox;
    LinearLayout contentLayout3, contentLayout4;

    String callbackToken;

    String contractId = "";
    String additionalInfo3 = "";

    ArrayList<CartItem> fineItems = new ArrayList<>();

    PaymentService preferences = PaymentService.getInstance();

    /* کدهای درخواست برای startActivityForResult */
    int mainRequestCode = 117;
    int receiptRequestCode3 = 104;
    int cashInRequestCode = 109;
    int paymentRequestCode2 = 116;

    private class TopUpPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();
        /**
         * These sizes come from the lists when the task object is built; onPreExecute replaces
         * both arrays with fresh copies before doInBackground reads them.
         */
        String[] selectedNames = new String[itemNames.size()];
        String[] selectedValues = new String[itemValues.size()];
        boolean payFromWallet = false;

        @Override
        protected Void doInBackground(Intent... intents) {
            // The amount sent when not paying from the wallet is the invoice less the discount,
            // clamped at zero. For example, 50000 with a 60000 discount sends 0, not -10000.
            int refAmount = invoiceAmount - discount;
            if (refAmount < 0) {
                refAmount = 0;
            }
            // When the wallet is used, the selected item arrays are sent and the amount argument
            // is 0. Otherwise empty arrays are sent together with the clamped refAmount.
            if (payFromWallet) {
                results = preferences.payTopUp(preferences.getPreference("cellphoneNumber"),
                        preferences.getTokenPreference("access_token"), operatorCode, false,
                        selectedNames,
                        selectedValues,
                        preferences.getPreference("passwordForPay"), 0, contractId, additionalInfo3);
            } else {
                results = preferences.payTopUp(preferences.getPreference("cellphoneNumber"),
                        preferences.getTokenPreference("access_token"), operatorCode, false,
                        new String[0],
                        new String[0],
                        preferences.getPreference("passwordForPay"), refAmount, contractId, additionalInfo3);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Each response list needs at least two entries: index 0 holds a status code and
                // index 1 a flag. A shorter list, including an empty one, is reported as a network
                // error.
                if (results.size() > 1) {
                    // Index 1 is parsed as a boolean error flag. Anything other than "true"
                    // (ignoring case), including null, counts as success.
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber",
                                preferences.getPreference(
                                        "cellphoneNumber"));
                        // Every double space in the formatted time becomes " | ", which separates
                        // the parts shown on the receipt.
                        intent.putExtra("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        // The success branch also reads index 3, so a successful response must
                        // carry at least four entries. Otherwise the catch below reports a network
                        // error.
                        intent.putExtra("paymentTrackingCode", results.get(3));
                        intent.putExtra("productName", productName);
                        // Integer division drops the remainder. For example, 12345 becomes 1234.
                        int invoiceAmountInToman = invoiceAmount / 10;
                        intent.putExtra("invoiceAmount", invoiceAmountInToman);
                        startActivityForResult(intent, receiptRequestCode3);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Codes "12" and "pod.not_enough_credit" both mean the balance is short.
                        // They go to checkCredit without dismissing the progress dialog here.
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            // ErrorHandler.handle gets the first chance at the error. The generic
                            // dialog, which shows the message at index 2, appears only when it
                            // returns false.
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                // The cast assumes context is this Activity; any other Context
                                // type throws and ends up in the catch.
                                DialogHelper.show(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // A dialog left open by a previous attempt is reused, so a retry does not stack a
                // second loading dialog.
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                // The copies are taken on the main thread, so the background call gets a snapshot
                // and is not affected if itemNames or itemValues change while it runs.
                selectedNames = Arrays.copyOf(itemNames.toArray(),
                        itemNames.size(),
                        String[].class);
                selectedValues = Arrays.copyOf(itemValues.toArray(),
                        itemValues.size(),
                        String[].class);
                // The checkbox is read on the main thread in onPreExecute, so doInBackground never
                // touches a view. The choice is fixed once the task starts, and later changes to
                // the checkbox do not affect a running payment.
                payFromWallet = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This task follows the same response layout as the top-up task. The insurance request sends
     * feeAmount and does not send the phone number or access token.
     */
    private class InsurancePaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();
        String[] selectedNames = new String[itemNames.size()];
        String[] selectedValues = new String[itemValues.size()];
        boolean payFromWallet = false;

        @Override
        protected Void doInBackground(Intent... intents) {
            int refAmount = invoiceAmount - discount;
            if (refAmount < 0) {
                refAmount = 0;
            }
            if (payFromWallet) {
                results = preferences.payInsurance(
                        feeAmount,
                        false,
                        selectedNames,
                        selectedValues,
                        preferences.getPreference("passwordForPay"), 0, contractId, additionalInfo3);
            } else {
                results = preferences.payInsurance(
                        feeAmount,
                        false,
                        new String[0],
                        new String[0],
                        preferences.getPreference("passwordForPay"), refAmount, contractId, additionalInfo3);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // After a null check, execution continues into results.size(), which throws. The
                // catch block then shows the error again.
                if (results == null) {
                    showNetworkError();
                }
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        AnalyticsLogger.logEvent("hhxnk", String.valueOf(invoiceAmount), "success");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", "");
                        intent.putExtra("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        intent.putExtra("paymentTrackingCode", "");
                        intent.putExtra("productName", "");
                        int invoiceAmountInToman = invoiceAmount / 10;
                        intent.putExtra("invoiceAmount", invoiceAmountInToman);
                        // On success, insurance responses must have at least eight entries, since
                        // index 7 is read. Indexes 4, 6 and 7 go to the receipt in this order:
                        // description, invoice id, transaction id.
                        intent.putExtra("insurance_description", results.get(4));
                        intent.putExtra("insurance_transaction_id", results.get(7));
                        intent.putExtra("insurance_invoice_id", results.get(6));
                        startActivityForResult(intent, paymentRequestCode2);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                DialogHelper.show(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                selectedNames = Arrays.copyOf(itemNames.toArray(),
                        itemNames.size(),
                        String[].class);
                selectedValues = Arrays.copyOf(itemValues.toArray(),
                        itemValues.size(),
                        String[].class);
                payFromWallet = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This task calls payIrancellSim. Unlike the other tasks, it sends no amount, so refAmount is
     * computed here without a lower bound and is never used.
     */
    private class BusTicketPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();
        String[] selectedNames = new String[itemNames.size()];
        String[] selectedValues = new String[itemValues.size()];
        boolean payFromWallet = false;

        @Override
        protected Void doInBackground(Intent... intents) {
            int refAmount = invoiceAmount;
            refAmount -= discount;
            // The long argument list is positional. Both branches must pass the same fields in the
            // same order, and differ only in the two item arrays.
            if (payFromWallet) {
                results = preferences.payIrancellSim(
                        preferences.getPreference("cellphoneNumber"),
                        destinationCode,
                        irancellSimBlockMsisdn,
                        expireDate,
                        irancellSimBirthDate,
                        irancellSimEmail,
                        irancellSimFatherName,
                        irancellSimFirstName,
                        dueDate,
                        irancellSimGender,
                        bankName,
                        irancellSimIdentityCode,
                        billCode,
                        irancellSimPhoneNumber,
                        irancellSimPhoneNumberCode,
                        irancellSimEducation,
                        irancellSimJob,
                        balanceCode,
                        insuranceInvoiceId,
                        infoNote,
                        driverCode,
                        historyNote,
                        cancelCode,
                        driverName,
                        irancellSimDeliveryPostalCode,
                        headerCode,
                        avatarCode,
                        false,
                        selectedNames,
                        selectedValues,
                        preferences.getPreference("passwordForPay"), callbackToken);
            } else {
                results = preferences.payIrancellSim(
                        preferences.getPreference("cellphoneNumber"),
                        destinationCode,
                        irancellSimBlockMsisdn,
                        expireDate,
                        irancellSimBirthDate,
                        irancellSimEmail,
                        irancellSimFatherName,
                        irancellSimFirstName,
                        dueDate,
                        irancellSimGender,
                        bankName,
                        irancellSimIdentityCode,
                        billCode,
                        irancellSimPhoneNumber,
                        irancellSimPhoneNumberCode,
                        irancellSimEducation,
                        irancellSimJob,
                        balanceCode,
                        insuranceInvoiceId,
                        infoNote,
                        driverCode,
                        historyNote,
                        cancelCode,
                        driverName,
                        irancellSimDeliveryPostalCode,
                        headerCode,
                        avatarCode,
                        false,
                        new String[0],
                        new String[0],
                        preferences.getPreference("passwordForPay"), callbackToken);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results == null) {
                    showNetworkError();
                }
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", "");
                        intent.putExtra("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        intent.putExtra("paymentTrackingCode", results.get(3));
                        intent.putExtra("productName", productName);
                        int invoiceAmountInToman = invoiceAmount / 10;
                        intent.putExtra("invoiceAmount", invoiceAmountInToman);
                        intent.putExtra("IrancellSimBlockMsisdn", irancellSimBlockMsisdn);
                        // The receipt's full name is built from irancellSimFirstName and dueDate,
                        // in that order, separated by a space.
                        intent.putExtra("IrancellSimFullName", irancellSimFirstName + " " + dueDate);
                        // Each task starts the receipt with its own request code, so the result
                        // callback can tell which payment flow finished.
                        startActivityForResult(intent, mainRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                DialogHelper.show(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                selectedNames = Arrays.copyOf(itemNames.toArray(),
                        itemNames.size(),
                        String[].class);
                selectedValues = Arrays.copyOf(itemValues.toArray(),
                        itemValues.size(),
                        String[].class);
                payFromWallet = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * تکه کدهای مربوط به تاکسی تلفنی
     */

    private class RidePaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();
        String[] selectedNames = new String[itemNames.size()];
        String[] selectedValues = new String[itemValues.size()];

        boolean payFromWallet = false;

        @Override
        protected Void doInBackground(Intent... intents) {
            int refAmount = invoiceAmount;
            refAmount -= discount;
            if (refAmount < 0) {
                refAmount = 0;
            }
            // Wallet payment also needs a positive invoiceAmount. With a zero or negative invoice,
            // the non-wallet branch runs with refAmount clamped to 0.
            if (payFromWallet && invoiceAmount > 0) {
                results = preferences.payRide(
                        preferences.getPreference("cellphoneNumber"),
                        cancelNote,
                        inventoryCode,
                        behamrahCount,
                        false,
                        selectedNames,
                        selectedValues,
                        preferences.getPreference("passwordForPay"), 0, contractId, additionalInfo3);
            } else {
                results = preferences.payRide(
                        preferences.getPreference("cellphoneNumber"),
                        cancelNote,
                        inventoryCode,
                        behamrahCount,
                        false,
                        new String[0],
                        new String[0],
                        preferences.getPreference("passwordForPay"), refAmount, contractId, additionalInfo3);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        AnalyticsLogger.logEvent("kqpga", String.valueOf(invoiceAmount), "suceess");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", "");
                        intent.putExtra("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        intent.putExtra("paymentTrackingCode", "");
                        intent.putExtra("productName", "");
                        int invoiceAmountInToman = invoiceAmount / 10;
                        intent.putExtra("invoiceAmount", invoiceAmountInToman);
                        // On success, a ride response must have at least 22 entries, since index
                        // 21 is read, and index 8 must parse as an integer. A failure at any point
                        // sends the flow to the network-error path, even though the server
                        // reported success.
                        intent.putExtra("passengerNumber", Integer.parseInt(results.get(8)));
                        intent.putExtra("pathTitle", results.get(10));
                        intent.putExtra("pathCode", results.get(11));
                        intent.putExtra("reservedId", results.get(6));
                        intent.putExtra("orderId", results.get(7));
                        intent.putExtra("driverMobile", results.get(16));
                        intent.putExtra("driverName", results.get(17));
                        intent.putExtra("vehicleTypeTitle", results.get(19));
                        intent.putExtra("vehicleColor", results.get(20));
                        intent.putExtra("vehiclePlaque", results.get(21));
                        startActivityForResult(intent, cashInRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                DialogHelper.show(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                selectedNames = Arrays.copyOf(itemNames.toArray(),
                        itemNames.size(),
                        String[].class);
                selectedValues = Arrays.copyOf(itemValues.toArray(),
                        itemValues.size(),
                        String[].class);
                payFromWallet = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
