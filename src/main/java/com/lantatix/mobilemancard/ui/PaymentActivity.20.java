package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.bill.ElectricBillLastDocumentActivity;
import com.lantatix.mobilemancard.ui.bill.ElectricBillPreviousPaymentActivity;
import com.github.mmin18.widget.RealtimeBlurView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import analytics.AnalyticsLogger;
import core.AppUtils;
import core.PaymentService;
import dialogs.LoadingDialog;
import dialogs.LoadingDialog2;
import formatting.DateFormatter;
import handlers.DialogHelper;
import handlers.ErrorHandler;
import models.CartItem;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    public static RealtimeBlurView blurView;
    LinearLayout contentLayout3;
    ImageView logoView;
    TextView detailView;
    TextView statusView;
    CheckBox checkBox;
    TextView amountLabel2;
    TextView titleView;
    String pendingMessage = "";
    String columnText;
    int invoiceAmount;
    int giftAmount;
    String originActivity;
    String productName;
    String destinationMobileNumber;
    LoadingDialog progressDialog;
    LoadingDialog2 progressDialog2;
    String billIdentifier;
    List<String> itemNames = new ArrayList<>();
    List<String> selectedValues = new ArrayList<>();
    PaymentService preferences = PaymentService.getInstance();
    CircularProgressIndicator progressIndicator;
    int discount;
    String paymentType;
    String charityName;
    String charityCode;
    String billCode = "";
    String operator;
    String operatorCode;
    Context context;
    ArrayList<CartItem> fineItems = new ArrayList<>();
    String additionalInfo2 = "";
    String contractId;
    List<String> productNames = new ArrayList<>();
    List<String> billTitles = new ArrayList<>();
    int ratingSkipRequestCode = 102;

    static Activity hostActivity;


    /**
     * Looks up earlier payments for billIdentifier. The result list uses the same layout as the
     * other tasks: index 1 is "true" on failure, and index 2 holds the message shown to the user.
     */
    private class PreviousPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {

            // Runs off the UI thread. A null result is handled in onPostExecute as a network
            // error.
            results = preferences.fetchPreviousPayment(preferences.getPreference("cellphoneNumber"), billIdentifier, "95");

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // progressDialog2 is shared by the tasks in this activity. A new one is created
                // only when none is open, and each success path sets it back to null so the next
                // task can show its own.
                if (progressDialog2 == null) {
                    progressDialog2 = LoadingDialog2.create(context, "billing");
                    progressDialog2.show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results == null) {
                    showNetworkError();
                    return;
                }

                // With fewer than two entries there is no status flag to read, so the list is
                // treated as a network failure.
                if (results.size() > 1) {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    // Boolean.parseBoolean gives false for anything but "true", so an unexpected
                    // flag value falls into the success branch.
                    if (!(Boolean.parseBoolean(results.get(1)))) {
                        // A successful reply with exactly three entries carries no payment rows,
                        // so only a notice is shown. Longer lists are passed whole to the next
                        // screen.
                        if (results.size() == 3) {
                            AppUtils.showMessage(context, "پرداختی انجام نشده است.");
                        } else {
                            // The static blur is shown before the next screen opens, which then
                            // appears over a blurred background.
                            blurView.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, ElectricBillPreviousPaymentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) results);
                            bundle.putString("bill_identifier", billIdentifier);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {

                        blurView.setVisibility(View.VISIBLE);

                        // ErrorHandler gets the first chance at the failure. The generic error
                        // dialog appears only when it returns false.
                        if (!ErrorHandler.handle(hostActivity, context, results)) {
                            DialogHelper.showDialog(context,
                                    (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                showNetworkError();
            }

            return;
        }
    }


    /**
     * Fetches the last bill document. On success, index 3 holds its file name and index 4 holds
     * its Base64 content.
     */
    private class LastDocumentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {

            results = preferences.fetchLastDocument(preferences.getPreference("cellphoneNumber"), billIdentifier);

            return null;
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog2 == null) {
                    progressDialog2 = LoadingDialog2.create(context, "billing");
                    progressDialog2.show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void unused) {

            try {
                if (results.size() > 1) {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    if (!(Boolean.parseBoolean(results.get(1)))) {
                        String imageName = results.get(3);
                        String imageInBase64 = results.get(4);
                        final byte[] decodedString = Base64.decode(imageInBase64, Base64.DEFAULT);

                        // The file type is chosen by a substring of the name. A name with neither
                        // ".pdf" nor ".jpg" opens nothing, although the loading dialog has already
                        // been dismissed.
                        if (imageName.contains(".pdf")) {
                            // The PDF is written under the app's external cache directory. The
                            // stream opens with append=false, so an earlier copy with the same
                            // name is overwritten.
                            File dir = new File(getExternalCacheDir() + "/electricBillLastDocumentDir");
                            dir.mkdirs();
                            File pdfFile = new File(dir.getPath() + "/electricBillLastDocument" + imageName);
                            pdfFile.createNewFile();

                            FileOutputStream fileOutputstream = new FileOutputStream(pdfFile, false);
                            fileOutputstream.write(decodedString);
                            fileOutputstream.flush();
                            fileOutputstream.close();

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                Uri apkURI = FileProvider.getUriForFile(
                                        PaymentActivity.this,
                                        getPackageName() + ".provider", pdfFile);
                                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                                pdfIntent.setData(apkURI);
                                // The read grant lets the viewing app open the content Uri.
                                pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(pdfIntent);
                            } else {
                                Intent target = new Intent(Intent.ACTION_VIEW);
                                target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                target.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                                startActivity(target);
                            }

                        } else if (imageName.contains(".jpg")) {
                            // The Base64 JPEG is handed to the next screen through a stored
                            // preference rather than the Intent extras.
                            preferences.setPreference("imageDecode", imageInBase64);
                            startActivity(new Intent(context, ElectricBillLastDocumentActivity.class));
                        }
                    } else {

                        blurView.setVisibility(View.VISIBLE);

                        if (!ErrorHandler.handle(hostActivity, context, results)) {
                            DialogHelper.showDialog(context,
                                    (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                showNetworkError();
            }
            return;
        }
    }

    /**
     * Pays an operator invoice. The checkbox decides whether the selected items and values are
     * sent with amount 0, or empty arrays are sent with the discounted amount.
     */
    private class OperatorPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        String[] selectedItemsArray;
        String[] selectedValuesArray;
        boolean useCredit = false;

        OperatorPaymentTask() {
            selectedItemsArray = new String[itemNames.size()];
            selectedValuesArray = new String[selectedValues.size()];
        }

        @Override
        protected Void doInBackground(Intent... params) {
            // The discounted amount is clamped at zero. For example, invoice 20000 with discount
            // 25000 sends 0, and invoice 50000 with discount 5000 sends 45000.
            int amount = invoiceAmount - discount;
            if (amount < 0) {
                amount = 0;
            }

            // useCredit and both arrays are set in onPreExecute on the UI thread. This background
            // step therefore reads snapshots and never touches the live lists or the checkbox.
            if (useCredit) {
                results = preferences.payOperator(preferences.getPreference("cellphoneNumber"),
                        destinationMobileNumber,
                        preferences.getPreference("cellphoneNumber"),
                        columnText, invoiceAmount, operatorCode, false,
                        selectedItemsArray,
                        selectedValuesArray, preferences.getPreference("passwordForPay"), 0, billCode, additionalInfo2);
            } else {
                results = preferences.payOperator(preferences.getPreference("cellphoneNumber"),
                        destinationMobileNumber,
                        preferences.getPreference("cellphoneNumber"),
                        columnText, invoiceAmount,
                        operatorCode, false, new String[0], new String[0],
                        preferences.getPreference("passwordForPay"), amount, billCode, additionalInfo2);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog2 == null) {
                    progressDialog2 = LoadingDialog2.create(context, "operator");
                    progressDialog2.show();
                }

                // toArray returns Object[], and copyOf with String[].class turns it into a typed
                // String array of the same length.
                selectedItemsArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                selectedValuesArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);

                // If any step above throws, the exception is swallowed. The fields then keep their
                // constructor values: empty-length arrays and useCredit false.
                useCredit = checkBox.isChecked();
            } catch (Exception exception) {
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results.size() > 1) {
                    if (!(Boolean.parseBoolean(results.get(1)))) {
                        if (originActivity.equals("OperatorChargeActivity")) {
                            AnalyticsLogger.logEvent("vagsc", String.valueOf(invoiceAmount), "");
                        } else if (originActivity.equals("InternetPackageActivity")) {
                            AnalyticsLogger.logEvent("hceyr", String.valueOf(invoiceAmount), "");
                        }

                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }

                        blurView.setVisibility(View.VISIBLE);
                        // On success the failure counter is cleared to an empty string, so the
                        // next failure starts again at "1".
                        preferences.getPreference("numberOfSuccessfulPayForOperator");
                        preferences.setPreference("numberOfSuccessfulPayForOperator", "");
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", destinationMobileNumber);
                        // The double space in the formatted date is replaced by " | ". The charity
                        // receipt keeps the plain format.
                        intent.putExtra("paymentTime", DateFormatter.format(new Date(System.currentTimeMillis())).replace("  ", " | "));
                        intent.putExtra("productName", productName);
                        // The receipt shows a tenth of the paid amount, for example 50000 becomes
                        // 5000. Integer division drops any remainder.
                        intent.putExtra("invoiceAmount", invoiceAmount / 10);
                        intent.putExtra("operator", operator);

                        // The tracking code is read from index 3 for SHATEL and from index 4 for
                        // every other operator.
                        if (operator.equals("SHATEL")) {
                            intent.putExtra("paymentTrackingCode", results.get(3));
                        } else {
                            intent.putExtra("paymentTrackingCode", results.get(4));
                        }

                        // The receipt is opened for a result under ratingSkipRequestCode (102).
                        // The charity flow uses 101.
                        startActivityForResult(intent, ratingSkipRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Failed attempts are counted, up to a maximum of 4
                        String numberOfSuccessfulPay = preferences.getPreference("numberOfSuccessfulPayForOperator");
                        // The stored counter is parsed as an int. For example, "" becomes 1, 3
                        // becomes 4, and 4 stays 4. A non-numeric value throws, which ends in the
                        // network-error path below.
                        if (!(numberOfSuccessfulPay.equals(""))) {
                            if (Integer.parseInt(numberOfSuccessfulPay) < 4) {
                                preferences.setPreference("numberOfSuccessfulPayForOperator", String.valueOf(Integer.parseInt(numberOfSuccessfulPay) + 1));
                            }
                        } else {
                            preferences.setPreference("numberOfSuccessfulPayForOperator", "1");
                        }

                        // On an insufficient-credit code, checkCredit takes over. The loading
                        // dialog is not dismissed here.
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog2 != null && progressDialog2.isShowing()) {
                                    progressDialog2.dismiss();
                                    progressDialog2 = null;
                                }

                                blurView.setVisibility(View.VISIBLE);
                                DialogHelper.showDialog(context,
                                        (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Pays a charity using the terminal and institute ids from preferences. These ids are read
     * once, when the task object is constructed.
     */
    private class CharityPaymentTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] selectedItemsArray;
        String[] selectedValuesArray;
        boolean useCredit = false;
        String terminalId = preferences.getPreference("charity_terminal_id");
        String instituteId = preferences.getPreference("charity_instituted_id");

        CharityPaymentTask() {
            selectedItemsArray = new String[itemNames.size()];
            selectedValuesArray = new String[selectedValues.size()];
        }

        @Override
        protected Void doInBackground(Intent... params) {

            // Same clamping as the operator payment: a negative result after the discount becomes
            // zero.
            int amount = invoiceAmount - discount;
            if (amount < 0)
                amount = 0;

            if (useCredit) {
                // The credit path sends the selections with amount 0. invoiceAmount is passed
                // twice in both branches.
                results = preferences.payCharity(preferences.getPreference("cellphoneNumber"), false, selectedItemsArray, selectedValuesArray, preferences.getPreference("passwordForPay"), invoiceAmount, invoiceAmount, terminalId, instituteId, 0, billCode, additionalInfo2);
            } else {
                results = preferences.payCharity(preferences.getPreference("cellphoneNumber"), false, new String[0], new String[0], preferences.getPreference("passwordForPay"), invoiceAmount, invoiceAmount, terminalId, instituteId, amount, billCode, additionalInfo2);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            try {
                // This task uses progressDialog (LoadingDialog), not the progressDialog2 shared by
                // the other tasks.
                if (progressDialog == null) {
                    progressDialog = LoadingDialog.create(context);
                    progressDialog.show();
                }

                selectedItemsArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                selectedValuesArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);

                useCredit = checkBox.isChecked();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results.size() > 1) {
                    if (!(Boolean.parseBoolean(results.get(1)))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        // The charity receipt shows the payer's own number, because there is no
                        // destination number in this flow.
                        intent.putExtra("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        intent.putExtra("paymentTime", DateFormatter.format(new Date(System.currentTimeMillis())));
                        intent.putExtra("paymentTrackingCode", results.get(3));
                        intent.putExtra("productName", productName);
                        intent.putExtra("invoiceAmount", invoiceAmount / 10);
                        intent.putExtra("charityCode", charityCode);

                        startActivityForResult(intent, 101);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Same credit-shortage handling as the operator payment. The loading
                        // dialog stays open for checkCredit.
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                blurView.setVisibility(View.VISIBLE);
                                DialogHelper.showDialog
                                        (context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                showNetworkError();
            }

            return;
        }
    }
}
