package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.lantatix.mobilemancard.R;
import com.github.mmin18.widget.RealtimeBlurView;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import p3.ApiClient;
import p3.CreditListParser;
import p3.InquiryCallback;
import s3.AppUtils;
import s3.PaymentService;
import t3.CartItem;
import u3.DateFormatter;
import v3.LoadingDialog;
import v3.LoadingDialog2;
import w3.HtmlFileWriter;
import x3.DialogHelper;
import x3.ErrorHandler;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    public static RealtimeBlurView blurView;
    Context context;
    static Activity hostActivity;
    CheckBox checkBox;
    TextView amountLabel1, amountLabel2;
    String driverCode, carTaxBillId;
    String licensePlate3, licensePlate4, licensePlate2, licensePlate1;
    ImageView checkImage, logoView;
    String columnText, vehicleType2;
    LoadingDialog2 progressDialog2;
    String description, invoiceId, operatorCode, accountNumber2, billCode, registrationStatus, keyId, algorithm, timestamp, infoStatus, paymentType;
    String additionalData, charityCode, productName, arpaApplicationCode, arpaEventId, originActivity;
    int amount, closeRequestCode = 121, invoiceAmount, discount;
    int requestCodePanel = 118;
    ArrayList<CartItem> fineItems = new ArrayList<>();
    public int selectedIndex = 0;
    LoadingDialog progressDialog;
    LinearLayout contentLayout3;
    TextView statusView, count1, count2, count3, count4;
    List<String> itemNames = new ArrayList<>();
    List<String> selectedValues = new ArrayList<>();
    PaymentService preferences = PaymentService.getInstance();
    String pendingMessage = "";

    List<String> productNames = new ArrayList<>();
    String contractId = "", additionalInfo2 = "";


    private class GatewayCheckCallback implements InquiryCallback<List<String>> {
        ApiClient mClient = new ApiClient(context);
        CreditListParser mParser = new CreditListParser(context);

        public void loadList() {
            mClient.new CreditCheckTask(context, this).execute();
        }

        @Override
        public void onCreditChecked(List<String> result) {
            // A valid credit list goes on to request a gateway signature. In every other case the
            // flow stops here and only the loading dialogs are closed.
            if (mParser.isValid(result)) {
                new PaymentActivity.PaymentSignTask().execute();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                    progressDialog2 = null;
                }
            }
        }
    }

    private class PaymentSignTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        String deviceUid = "";

        @Override
        protected Void doInBackground(Intent... params) {

            // deviceUid is filled in onPreExecute on the UI thread before this call runs.
            results = preferences.requestIpgSign(
                    preferences.getValue("cellphoneNumber"), amount, preferences.getValue("userId"), deviceUid, AppUtils.getAppVersion()
            );

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    // The second entry is a flag that is false on success. Entries 3 to 7 then
                    // carry the signing data used to build the gateway form.
                    if (!Boolean.parseBoolean(results.get(1))) {
                        registrationStatus = results.get(3);
                        keyId = results.get(4);
                        algorithm = results.get(5);
                        timestamp = results.get(6);
                        infoStatus = results.get(7);

                        new GatewayRedirectTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }

                        blurView.setVisibility(View.VISIBLE);
                        // The generic dialog with the server message at index 2 appears only when
                        // ErrorHandler did not already handle this error itself.
                        if (!ErrorHandler.handleError(hostActivity, context, results)) {
                            DialogHelper.showDialog(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            deviceUid = preferences.getValue("deviceUID");
        }
    }

    private class GatewayRedirectTask extends AsyncTask<Intent, Void, Void> {

        @Override
        protected Void doInBackground(Intent... params) {

            try {
                // Page whose form posts the signed payment request to the gateway as soon as it loads
                String text = "<html>" +
                        "<head>" +
                        "<meta name='viewport' content='width=device-width' />" +
                        "<title>در حال انتقال...</title>" +
                        "</head>" +
                        "<body onLoad=document.getElementById('form').submit()>" +
                        "<form id='form' method='POST' action='" + attr(preferences.getValue("ipgAddress")) + "'>" +
                        "<input type='hidden' name='userid' value='" + attr(preferences.getValue("userId")) + "'/>" +
                        "<input type='hidden' name='amount' value='" + amount + "'/>" +
                        "<input type='hidden' name='wallet' value='" + attr(preferences.getValue("wallet")) + "'/>" +
                        "<input type='hidden' name='keyid' value='" + attr(keyId) + "'/>" +
                        "<input type='hidden' name='timestamp' value='" + attr(timestamp) + "'/>" +
                        "<input type='hidden' name='algorithm' value='" + attr(algorithm) + "'/>" +
                        "<input type='hidden' name='sign' value='" + attr(registrationStatus) + "'/>" +
                        "<input type='hidden' name='redirecturi' value='" + attr(infoStatus) + "'/>" +
                        "</form>" +
                        "</body>" +
                        "</html>";

                // The page is written to a file because a browser is opened on a file Uri, not
                // given the HTML directly.
                HtmlFileWriter.write(context, text);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private String attr(String value) {
            // String.valueOf turns a null field into the text "null" instead of throwing, and
            // htmlEncode escapes quotes and angle brackets so a value cannot close the attribute
            // or inject markup into the auto-submitting form.
            return TextUtils.htmlEncode(String.valueOf(value));
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                    progressDialog2 = null;
                }

                // Needed for SDK >= 24
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent openpage = new Intent();
                // Chrome is targeted explicitly. If it is missing, startActivity throws and the
                // catch falls back to the default browser.
                openpage.setComponent(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
                openpage.setAction(Intent.ACTION_VIEW);
                openpage.setData(Uri.fromFile(HtmlFileWriter.htmlFile));
                openpage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // setFlags replaces every flag set before it, so the read-URI grant added on the
                // line above is dropped and only NEW_TASK remains.
                openpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Recorded before the browser opens, so whatever screen resumes after the gateway
                // round trip can tell which flow started it.
                preferences.setValue("ipgPage", "buyCharge");

                startActivity(openpage);
            } catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                    progressDialog2 = null;
                }

                // Fallback when Chrome is not installed or the launch throws: a bare https Uri is
                // resolved only to find the default browser, which is then pointed at the local
                // file instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
                PackageManager pm = getPackageManager();
                ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                // resolveActivity returns null when no browser is installed; this line then
                // throws, and since it is already inside the catch, the exception escapes
                // onPostExecute.
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;

                Intent openpage = new Intent();
                openpage.setClassName(packageName, className);

                openpage.setAction(Intent.ACTION_VIEW);
                openpage.setData(Uri.fromFile(HtmlFileWriter.htmlFile));
                openpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(openpage);
            }
        }
    }

    private class PayWithReceiptTask extends AsyncTask<Void, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] selectedNames = new String[itemNames.size()], selectedValues = new String[PaymentActivity.this.selectedValues.size()];
        boolean useCredit = false;

        @Override
        protected Void doInBackground(Void... voids) {

            // Amount left to charge from the gateway after the discount, clamped at zero. For
            // example, invoiceAmount 50000 and discount 70000 give -20000, which becomes 0.
            int invoiceAmount0 = invoiceAmount - discount;
            if (invoiceAmount0 < 0)
                invoiceAmount0 = 0;

            // With the checkbox ticked, the selected items and their values are sent, and the
            // gateway-side amount is 0. Otherwise empty arrays are sent along with the discounted
            // amount.
            if (useCredit) {
                results = preferences.buyProduct(
                        preferences.getValue("cellphoneNumber"),
                        PaymentActivity.this.invoiceAmount,
                        PaymentActivity.this.accountNumber2,
                        additionalData,
                        false,
                        selectedNames,
                        selectedValues,
                        preferences.getValue("passwordForPay"),
                        description,
                        0,
                        contractId,
                        additionalInfo2
                );
            } else {
                results = preferences.buyProduct(
                        preferences.getValue("cellphoneNumber"),
                        PaymentActivity.this.invoiceAmount,
                        PaymentActivity.this.accountNumber2,
                        additionalData,
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getValue("passwordForPay"),
                        description,
                        invoiceAmount0,
                        contractId,
                        additionalInfo2
                );
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(PaymentActivity.this.context);
                    progressDialog.show();
                }
                // The item lists are copied here on the UI thread, so doInBackground works on
                // stable arrays even if the lists change while the request runs.
                selectedNames = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                selectedValues = Arrays.copyOf(PaymentActivity.this.selectedValues.toArray(), PaymentActivity.this.selectedValues.size(), String[].class);
                // Read in onPreExecute because views must not be touched from doInBackground. The
                // catch is empty, so a failure here leaves useCredit false and the arrays sized
                // but all null.
                useCredit = checkBox.isChecked();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // There is no return after this call, so a null result still reaches
                // results.size(), throws, and the catch shows the network error a second time.
                if (results == null)
                    showNetworkError();
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent successfulPayIntent = new Intent(PaymentActivity.this.context, ReceiptActivity.class);

                        successfulPayIntent.putExtra("originActivity", originActivity);
                        successfulPayIntent.putExtra("operationResult", "successfulPayment");
                        successfulPayIntent.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
                        successfulPayIntent.putExtra("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        // The tracking code sits at index 10 of a successful buyProduct result. A
                        // shorter list throws here, and the catch reports a network error even
                        // though the purchase may have gone through.
                        successfulPayIntent.putExtra("paymentTrackingCode", results.get(10));
                        successfulPayIntent.putExtra("productName", productName);
                        // The amount is divided by 10 for display on the receipt. For example,
                        // 50000 is shown as 5000. Integer division drops any remainder.
                        successfulPayIntent.putExtra("invoiceAmount", PaymentActivity.this.invoiceAmount / 10);
                        startActivityForResult(successfulPayIntent, closeRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Code "12" and "pod.not_enough_credit" both mean the balance is short.
                        // The progress dialog is left open on purpose here: checkCredit continues
                        // the flow, and its callbacks dismiss the dialog.
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit"))
                            checkCredit();
                        else {
                            if (!ErrorHandler.handleError(hostActivity, context, results)) {

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                DialogHelper.showDialog(context, hostActivity, "unsuccessful", "", getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    private class PayTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] selectedNames = new String[itemNames.size()], selectedValues = new String[PaymentActivity.this.selectedValues.size()];
        boolean useCredit = false;

        @Override
        protected Void doInBackground(Intent... params) {

            int invoiceAmount0 = invoiceAmount - discount;
            if (invoiceAmount0 < 0)
                invoiceAmount0 = 0;

            if (useCredit) {
                results = preferences.payInvoice(
                        preferences.getValue("cellphoneNumber"),
                        invoiceId,
                        invoiceAmount,
                        false,
                        selectedNames,
                        selectedValues,
                        preferences.getValue("passwordForPay"),
                        0,
                        contractId,
                        additionalInfo2,
                        arpaApplicationCode,
                        ""
                );
            } else {
                results = preferences.payInvoice(
                        preferences.getValue("cellphoneNumber"),
                        invoiceId,
                        invoiceAmount,
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getValue("passwordForPay"),
                        invoiceAmount0,
                        contractId,
                        additionalInfo2,
                        arpaApplicationCode,
                        ""
                );
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(PaymentActivity.this.context);
                    progressDialog.show();
                }
                selectedNames = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                selectedValues = Arrays.copyOf(PaymentActivity.this.selectedValues.toArray(), PaymentActivity.this.selectedValues.size(), String[].class);
                useCredit = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results == null)
                    showNetworkError();
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // When the payment came from a web view, the result goes back to that
                        // caller through setResult, and no receipt is shown. Any other origin
                        // besides WishTree leaves the progress dialog closed with no further
                        // screen.
                        if (originActivity.equals("ArpaWebViewActivity") || originActivity.equals("PayWebViewActivity")) {
                            Intent returnIntent = new Intent();
                            // For payInvoice, the transaction id is at index 3, unlike the index
                            // 10 used by buyProduct.
                            returnIntent.putExtra("transactionId", results.get(3));
                            returnIntent.putExtra("invoiceId", invoiceId);
                            returnIntent.putExtra("invoiceAmount", PaymentActivity.this.invoiceAmount);
                            if (originActivity.equals("ArpaWebViewActivity"))
                                returnIntent.putExtra("eventId", arpaEventId);
                            setResult(RESULT_OK, returnIntent);
                            // setResult has to be called before leaving the screen, or the caller
                            // receives RESULT_CANCELED.
                            onBackPressed();
                        } else if (originActivity.equals("WishTreeWebViewActivity")) {
                            blurView.setVisibility(View.VISIBLE);
                            Intent successfulPayIntent = new Intent(context, ReceiptActivity.class);

                            successfulPayIntent.putExtra("originActivity", originActivity);
                            successfulPayIntent.putExtra("operationResult", "successfulPayment");
                            successfulPayIntent.putExtra("phoneNumber", "");
                            successfulPayIntent.putExtra("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                            successfulPayIntent.putExtra("paymentTrackingCode", results.get(3));
                            successfulPayIntent.putExtra("productName", productName);
                            successfulPayIntent.putExtra("invoiceId", invoiceId);
                            successfulPayIntent.putExtra("invoiceAmount", PaymentActivity.this.invoiceAmount / 10);
                            // This path uses requestCodePanel, whereas PayWithReceiptTask uses
                            // closeRequestCode, so onActivityResult can tell the two flows apart.
                            startActivityForResult(successfulPayIntent, requestCodePanel);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit"))
                            checkCredit();
                        else {
                            if (!ErrorHandler.handleError(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                DialogHelper.showDialog(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    private class DelayedTehranTrafficTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] names = null;

        @Override
        protected Void doInBackground(Intent... params) {
            results = preferences.inquireDelayedTraffic(
                    preferences.getValue("cellphoneNumber"), names
            );

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    if (!Boolean.parseBoolean(results.get(1))) {
                        // The response holds four plate groups in blocks of four fields, with the
                        // day count at offsets 3, 7, 11 and 15. A list with fewer than 16 entries
                        // throws and is reported as a network error.
                        count1.setText(results.get(3) + " روز");
                        count2.setText(results.get(7) + " روز");
                        count3.setText(results.get(11) + " روز");
                        count4.setText(results.get(15) + " روز");
                    } else {
                        blurView.setVisibility(View.VISIBLE);
                        if (!ErrorHandler.handleError(hostActivity, context, results)) {
                            DialogHelper.showDialog(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "vehicle");
                    progressDialog2.show();
                }
                // The plate parts are sent in the order 1, 2, 3, 4, which is not the order in
                // which they are declared.
                names = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
