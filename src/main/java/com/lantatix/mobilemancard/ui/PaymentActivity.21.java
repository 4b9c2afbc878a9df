package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import u3.DateFormatter;
import v3.LoadingDialog;
import x3.DialogHelper;
import x3.ErrorHandler;
import y3.AnalyticsLogger;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    public static RealtimeBlurView blurView;
    static Activity hostActivity;
    int discount;
    LinearLayout footerLayout;
    int invoiceAmount;
    TextView balanceStatusView;
    LoadingDialog progressDialog;
    TextView titleView;
    Context context;
    String originActivity;
    TextView amountView;
    String productName;
    String operatorCode;
    String avatarUrl;
    String itemCode;
    CheckBox checkBox;
    String charityCode;
    String type;
    LinearLayout contentLayout3;
    int productQuantity;
    String coronaProductCode;
    ImageView logoView;
    int shippingPrice;
    int coronaInvoiceAmount;
    TextView descriptionView;
    String telecomIdentifier;
    List<String> com_list = new ArrayList<>();
    List<String> count_list = new ArrayList<>();
    PaymentService preferences = PaymentService.getInstance();
    String pendingMessage = "";
    String destinationAccount = "";
    List<String> productNames = new ArrayList<>();
    List<String> idsList = new ArrayList<>();
    List<String> quantityList = new ArrayList<>();
    List<String> itemTitles = new ArrayList<>();
    List<Integer> rialItemPrices = new ArrayList<>();
    String contractId = "";
    String additionalInfo2 = "";
    int ratingRequestCode = 101;

    private class PaymentTask2 extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        /**
         * These arrays are sized when the task is built and are refilled in onPreExecute, so the
         * lists read in doInBackground reflect their contents at the moment execution starts.
         */
        String[] com_code = new String[com_list.size()], count = new String[count_list.size()],
                telecom = new String[idsList.size()], quantity = new String[quantityList.size()];
        boolean ticketPayment = false;

        @Override
        protected void onPreExecute() {
            try {
                // A dialog is created only when none is stored, so a task started while a previous
                // dialog is still showing reuses it rather than stacking a second one.
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }



                //---- getting lists
                com_code = Arrays.copyOf(com_list.toArray(), com_list.size(), String[].class);
                count = Arrays.copyOf(count_list.toArray(), count_list.size(), String[].class);
                // The checkbox is read here on the UI thread because doInBackground runs off it
                // and must not touch views.
                ticketPayment = checkBox.isChecked();
                telecom = idsList.toArray(new String[0]);
                quantity = quantityList.toArray(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {
            // The member credit sent to the server is the invoice minus the discount, clamped at
            // zero so a discount larger than the invoice never yields a negative value; e.g.
            // invoice 50000 and discount 60000 give 0.
            int amuseCredit = invoiceAmount - discount;
            if (amuseCredit < 0) {
                amuseCredit = 0;
            }
            // When the ticket checkbox is ticked, the collected code and count arrays are sent and
            // the credit argument is 0; otherwise both arrays go empty and the clamped credit is
            // sent instead, so the two options are never combined in one call.
            if (ticketPayment) {
                results = preferences.payTransaction(preferences.getString("cellphoneNumber"), coronaProductCode, false,
                        telecom, quantity, com_code, count, preferences.getString("passwordForPay"),
                        0, contractId, additionalInfo2);
            } else {
                results = preferences.payTransaction(preferences.getString("cellphoneNumber"), coronaProductCode, false,
                        telecom, quantity, new String[0], new String[0], preferences.getString("passwordForPay"),
                        amuseCredit, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Fewer than two entries means there is no error flag to read, which is treated
                // the same as a network failure.
                if (results.size() > 1) {
                    // Index 1 holds the error flag as a boolean string; anything other than "true"
                    // (case-insensitive) parses to false and is taken as success.
                    if (!Boolean.parseBoolean(results.get(1))) { // when there is NO error

                        // --- dismiss
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", originActivity);
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("phoneNumber", preferences.getString("cellphoneNumber"));
                        // The formatter output is expected to separate date and time by two
                        // spaces; they are replaced by " | " for the receipt.
                        bundle.putString("paymentTime", DateFormatter.formatDate(new Date()).replace("  ", " | "));
                        // On this path the tracking code is read from index 4, unlike the other
                        // two tasks, which read index 3.
                        bundle.putString("paymentTrackingCode", results.get(4));

                        bundle.putString("productName", productName);
                        bundle.putInt("shippingPrice", shippingPrice);
                        bundle.putInt("coronaInvoiceAmount", coronaInvoiceAmount);
                        // The receipt receives the invoice divided by 10 with integer division, so
                        // 12345 is shown as 1234.
                        bundle.putInt("invoiceAmount", (invoiceAmount) / 10);

                        // These casts assume the fields still hold ArrayList instances; assigning
                        // another List type would throw ClassCastException here.
                        bundle.putStringArrayList("productNames", (ArrayList<String>) productNames);
                        bundle.putStringArrayList("quantities", (ArrayList<String>) quantityList);

                        intent.putExtras(bundle);
                        startActivityForResult(intent, ratingRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Code "12" and "pod.not_enough_credit" both mean insufficient credit and
                        // are routed to checkCredit(), which keeps the progress dialog and blur
                        // untouched on this path.
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else if (!ErrorHandler.handle(hostActivity, context, results)) {
                            // --- dismiss
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showMessage(context, (Activity) context,
                                    "unsuccessful", "", context.getString(R.string.error),
                                    results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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

    }

    /**
     * This task pays a single product: amount, merchant code and quantity are sent as one-element
     * arrays.
     */
    private class ProductPaymentTask extends AsyncTask<Void, Void, Void> {
        List<String> results = new ArrayList<>();
        String[] amount = new String[1], merchantCode = new String[1], quantity = new String[1];
        String[] com_code = new String[com_list.size()], count = new String[count_list.size()];
        boolean ticketPayment = false;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                // The amount sent is the full invoice; the discount only affects the credit
                // argument.
                amount[0] = String.valueOf(invoiceAmount);
                merchantCode[0] = operatorCode;
                quantity[0] = String.valueOf(productQuantity);
                //---- getting lists
                com_code = Arrays.copyOf(com_list.toArray(), com_list.size(), String[].class);
                count    = Arrays.copyOf(count_list.toArray(), count_list.size(), String[].class);

                ticketPayment = checkBox.isChecked();

            } catch (Exception ignored) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            int amuseCredit = invoiceAmount - discount;
            if (amuseCredit < 0)
                amuseCredit =  0;
            if (ticketPayment) {
                results = preferences.payProducts(preferences.getString("cellphoneNumber"),
                        amount, merchantCode, quantity, com_code, count, preferences.getString("passwordForPay")
                        , 0, contractId, additionalInfo2);
            } else {
                results = preferences.payProducts(preferences.getString("cellphoneNumber"),
                        amount, merchantCode, quantity, new String[0], new String[0], preferences.getString("passwordForPay")
                        , amuseCredit, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) { // when there is NO error

                        // --- dismiss
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);

                        // The origin sent to the receipt is a fixed name rather than
                        // originActivity, and the phone number is left empty.
                        intent.putExtra("originActivity", "AvadProductPaymentActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", "");
                        // Success on this path expects at least seven entries: the acceptor name
                        // at index 6, tracking code at 3 and discount at 5.
                        intent.putExtra("acceptorName", results.get(6));

                        intent.putExtra("productQuantity", productQuantity);
                        intent.putExtra("productName", productName);

                        intent.putExtra("paymentTrackingCode", results.get(3));
                        intent.putExtra("paymentTime", DateFormatter.formatDate(new Date()).replace("  ", " | "));
                        // The discount must be a numeric string; a parse failure lands in the
                        // catch and shows the network error after the dialog was already
                        // dismissed.
                        intent.putExtra("discountAmount", Double.parseDouble(results.get(5)));
                        intent.putExtra("invoiceAmount", (invoiceAmount) / 10);

                        startActivityForResult(intent, ratingRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }
                    else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        }
                        else if(!ErrorHandler.handle(hostActivity,context,results)){
                            // --- dismiss
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showMessage(context, (Activity) context,
                                    "unsuccessful", "", context.getString(R.string.error),
                                    results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }
                }
                else {
                    showNetworkError();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

    }




    /**
     * This task pays a service for either a QR scan or a charity origin; other origins leave
     * isQrScan null.
     */
    private class ServicePaymentTask extends AsyncTask<Intent, Void, Void> {
        String paymentDescription, isQrScan;
        List<String> results = new ArrayList<>();
        String[] com_code = new String[com_list.size()], count = new String[count_list.size()];
        boolean ticketPayment = false;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }

                // The description is built on the UI thread before the request so it carries the
                // time the payment started.
                paymentDescription = describePayment(originActivity, invoiceAmount, productName, DateFormatter.formatTime(new Date()));

                //---- getting lists
                com_code = Arrays.copyOf(com_list.toArray(), com_list.size(), String[].class);
                count    = Arrays.copyOf(count_list.toArray(), count_list.size(), String[].class);
                ticketPayment = checkBox.isChecked();

                // isQrScan is passed as the string "true" or "false", not a boolean.
                if (originActivity.equals("QRScanActivity"))
                    isQrScan = "true";
                else if (originActivity.equals("CharityActivity"))
                    isQrScan = "false";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {


            int amuseCredit = invoiceAmount - discount;
            if (amuseCredit < 0)
                amuseCredit =  0;
            if (ticketPayment) {
                results = preferences.payService(preferences.getString("cellphoneNumber"), invoiceAmount,
                        operatorCode, paymentDescription, isQrScan, false, com_code, count,
                        preferences.getString("passwordForPay"), pendingMessage, destinationAccount, 0, contractId, additionalInfo2);

            } else {

                results = preferences.payService(preferences.getString("cellphoneNumber"), invoiceAmount,
                        operatorCode, paymentDescription, isQrScan, false, new String[0], new String[0],
                        preferences.getString("passwordForPay"), pendingMessage, destinationAccount, amuseCredit, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        // Analytics are sent only after a successful result and only for the two
                        // known origins.
                        if (originActivity.equals("QRScanActivity"))
                            AnalyticsLogger.trackEvent("uului", String.valueOf(invoiceAmount),"success");
                        else if (originActivity.equals("CharityActivity"))
                            AnalyticsLogger.trackEvent("fudzp", String.valueOf(invoiceAmount),"success");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", preferences.getString("cellphoneNumber"));
                        intent.putExtra("paymentTime", DateFormatter.formatDate(new Date()).replace("  ", " | "));
                        // The tracking code on this path is read from index 3.
                        intent.putExtra("paymentTrackingCode", results.get(3));
                        intent.putExtra("invoiceAmount", (invoiceAmount) / 10);
                        intent.putExtra("charityCode", charityCode);
                        // For a QR payment the receipt's product name carries avatarUrl; for
                        // charity it carries productName; any other origin sends none.
                        if (originActivity.equals("QRScanActivity")) {
                            intent.putExtra("productName", avatarUrl);
                        } else if (originActivity.equals("CharityActivity"))
                            intent.putExtra("productName", productName);

                        startActivityForResult(intent, ratingRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);




                    }


                    else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else if (!ErrorHandler.handle(hostActivity, context, results)) {
                            // --- dismiss
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showMessage(context, (Activity) context,
                                    "unsuccessful", "", context.getString(R.string.error),
                                    results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }
                }else {
                    showNetworkError();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }




    }



}
