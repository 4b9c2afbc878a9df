package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.lantatix.mobilemancard.ui.citizenship_services.PurchasedMetroBRTTicketMashhadListActivity;
import com.github.mmin18.widget.RealtimeBlurView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import alert.DialogHelper;
import alert.ErrorHandler;
import core.AppUtils;
import datetime.DateFormatter;
import model.CartItem;

import dialog.LoadingDialog;
import dialog.LoadingDialog2;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    static Activity hostActivity;
    public static RealtimeBlurView blurView;
    LoadingDialog progressDialog;
    LoadingDialog2 progressDialog2;
    Context context;
    TextView totalFee, amountLabel2, amountLabel1, titleView, statusView, discountText;
    LinearLayout paymentLayout;
    ImageView logoView;
    String originActivity, paymentType, columnText, productName, movieDate, movieTime;
    int invoiceAmount, discount;
    String operatorCode, bankCode, charityCode;
    List<String> itemNames = new ArrayList<String>();
    List<String> selectedValues = new ArrayList<String>();
    CheckBox checkBox;
    public int selectedIndex = 0;
    core.PaymentService preferences = core.PaymentService.getInstance();
    String pendingMessage = "";
    String destinationAccount = "";
    List<String> productNames = new ArrayList<>();
    List<String> accountIds = new ArrayList<>();
    List<String> billTitles = new ArrayList<>();
    String contractId = "", additionalInfo2 = "";
    ArrayList<CartItem> fineItems = new ArrayList<>();
    int billRequestCode = 106;
    int chargeRequestCode = 110;


    /**
     * Buys a metro or BRT ticket with the code passed as the first argument. It uses the
     * single-step progressDialog and opens the receipt with billRequestCode.
     */
    private class PaymentRequestTask extends AsyncTask<String, Void, Void> {
        List<String> result = new ArrayList<String>();
        String[] _itemNames = new String[itemNames.size()];
        String[] _selectedValues = new String[selectedValues.size()];
        boolean useCredit = false;
        String code = "";

        @Override
        protected Void doInBackground(String... strings) {
            // Clamped so a discount larger than the invoice never sends a negative amount, e.g.
            // invoice 5000 and discount 7000 give 0, while 5000 and 2000 give 3000.
            int payableAmount = invoiceAmount - discount < 0 ? 0 : invoiceAmount - discount;
            code = strings[0];
                // With the credit box ticked, the selected items and values are sent and the cash
                // amount is 0. Otherwise both arrays are empty and the clamped payable amount is
                // charged.
                if (useCredit)
                    result = preferences.purchaseMetroTicket(preferences.getValue("cellphoneNumber"), "1", false, _itemNames, _selectedValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2, code);
                else
                    result = preferences.purchaseMetroTicket(preferences.getValue("cellphoneNumber"), "1", false, new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount, contractId, additionalInfo2, code);
                return null;


        }

        @Override
        protected void onPostExecute(Void result) {
            try{
                // A non-empty result is required, yet the code then reads indexes 1, 9, 13, 14 and
                // 15. A shorter list throws, and the catch below turns that into the network
                // error.
                if (this.result.size() > 0) {
                    // Index 1 holds an error flag: "false" (or anything that is not "true") means
                    // success, so the success branch runs only when the flag does not parse as
                    // true.
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        if (originActivity.equals("QRMetroMashhadActivity"))
                            analytics.AnalyticsLogger.logEvent("ebssq", String.valueOf(invoiceAmount), "success");
                        else if (originActivity.equals("BRTMashhadActivity"))
                            analytics.AnalyticsLogger.logEvent("izodr", String.valueOf(invoiceAmount), "success");

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The blur is turned on before the next screen or dialog opens and stays
                        // on until something else clears it.
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", "");
                        intent.putExtra("paymentTime", DateFormatter.formatDate(new Date()));
                        // On success, index 9 carries the tracking code, 13 the QR serial, 14 the
                        // QR code and 15 its expiry.
                        intent.putExtra("paymentTrackingCode", this.result.get(9));
                        intent.putExtra("productName", productName);
                        // The receipt gets a tenth of invoiceAmount, e.g. 50000 becomes 5000,
                        // while the analytics events above log the full value.
                        intent.putExtra("invoiceAmount", invoiceAmount / 10);
                        intent.putExtra("qrCode", this.result.get(14));
                        intent.putExtra("qrCodeSerial", this.result.get(13));
                        intent.putExtra("qrCodeExpireDate", this.result.get(15));
                        startActivityForResult(intent, billRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if (this.result.get(0).equals("12") || this.result.get(0).equals("pod.not_enough_credit")) {
                        checkCredit();
                    } else {
                        // The error dialog is shown only when ErrorHandler has not already dealt
                        // with this result.
                        if (!ErrorHandler.handleError(hostActivity, context, this.result)) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showError(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }

            } catch(Exception e){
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
                // The arrays are copied on the UI thread before the background work starts, so
                // later edits to itemNames or selectedValues do not change an order already in
                // progress. Arrays.copyOf with String[].class fails if any element is not a
                // String.
                _itemNames = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                _selectedValues = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                // The checkbox is read here because doInBackground runs off the UI thread and must
                // not touch views.
                useCredit = checkBox.isChecked();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * General payment through operatorCode. It uses the separate progressDialog2 so that it does
     * not collide with the other tasks' dialog, and it ends in a success dialog rather than a
     * receipt screen.
     */
    private class PaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<String>();
        String[] _itemNames = new String[itemNames.size()];
        String[] _selectedValues = new String[selectedValues.size()];
        boolean useCredit = false;

        @Override
        protected Void doInBackground(Intent... intent) {
            // The description is built on the background thread from the current time, so it
            // reflects when the request was sent rather than when the task was created.
            String description = describePayment(originActivity, invoiceAmount, productName, DateFormatter.formatDate(new Date()));
            int payableAmount = invoiceAmount - discount < 0 ? 0 : invoiceAmount - discount;
            if (useCredit)
                result = preferences.pay(preferences.getValue("cellphoneNumber"), preferences.getSecureValue("access_token"), AppUtils.formatAmount(invoiceAmount / 10),
                        invoiceAmount, operatorCode, description, false, _itemNames, _selectedValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            else
                result = preferences.pay(preferences.getValue("cellphoneNumber"), preferences.getSecureValue("access_token"), AppUtils.formatAmount(invoiceAmount / 10),
                        invoiceAmount, operatorCode, description, false, new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount, contractId, additionalInfo2);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Requires at least two entries so index 1 can be read. Index 2, used for the
                // message, is not checked, and a short list falls into the catch.
                if (this.result.size() > 1) {
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        DialogHelper.showSuccess(context, hostActivity, "successfulOperation", "successfulOperation", getString(R.string.attention), this.result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if (this.result.get(0).equals("12") || this.result.get(0).equals("pod.not_enough_credit")) {
                        checkCredit();
                    } else {
                        if (!ErrorHandler.handleError(hostActivity, context, this.result)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showError(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "man_card_loading");
                    progressDialog2.show();
                }
                _itemNames = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                _selectedValues = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                useCredit = checkBox.isChecked();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks up tickets already bought for billId, asking for 40 entries starting at offset 0.
     */
    private class BillInquiryTask extends AsyncTask<String, Void, Void> {
        List<String> result = new ArrayList<String>();
        String billId = "";

        @Override
        protected Void doInBackground(String... strings) {
            billId = strings[0];
            result = preferences.getPurchasedTickets(preferences.getValue("cellphoneNumber"), 0, 40, "", "", "", billId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A null result shows the network error, but execution continues and size() then
                // throws. The catch shows the error a second time.
                if(this.result == null)
                    showNetworkError();
                // The dialog is dismissed as soon as any usable answer arrives, before the
                // branches decide what to show.
                if (this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        // A three-entry success means nothing was bought. More than eight entries
                        // means there is a list to show, and anything in between is reported as no
                        // ticket found.
                        if (this.result.size() == 3)
                            AppUtils.showMessage(context, "بلیت خریداری نشده است.");
                        else if (this.result.size() > 8) {
                            blurView.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, PurchasedMetroBRTTicketMashhadListActivity.class);
                            intent.putExtra("originActivity", originActivity);
                            Bundle bundle = new Bundle();
                            // The raw result is handed on as it stands. The cast holds only while
                            // the service returns an ArrayList, otherwise it throws and is caught
                            // as a network error.
                            bundle.putStringArrayList("result", (ArrayList<String>) this.result);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else
                            AppUtils.showMessage(context, "بلیتی یافت نشد.");
                    } else {
                        blurView.setVisibility(View.VISIBLE);
                        if (!ErrorHandler.handleError(hostActivity, context, this.result)) {
                            DialogHelper.showError(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }

            }catch(Exception e){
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
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Buys the cinema ticket through bankCode and builds a receipt that includes each seat's row
     * and number.
     */
    private class CinemaTicketPurchaseTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<String>(), rowBuffer = new ArrayList<>(), rows = new ArrayList<>(), numbers = new ArrayList<>();
        String[] _itemNames = new String[itemNames.size()];
        String[] _selectedValues = new String[selectedValues.size()];
        boolean useCredit = false;

        @Override
        protected Void doInBackground(Intent... intent) {
            int payableAmount = invoiceAmount - discount < 0 ? 0 : invoiceAmount - discount;
            if (useCredit)
                result = preferences.purchaseCinemaTicket(preferences.getValue("cellphoneNumber"),
                        bankCode, false, _itemNames, _selectedValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            else
                result = preferences.purchaseCinemaTicket(preferences.getValue("cellphoneNumber"),
                        bankCode, false, new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount, contractId, additionalInfo2);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (this.result.size() > 1) {
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        analytics.AnalyticsLogger.logEvent("bhqyj", String.valueOf(invoiceAmount), "success");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        // Seats follow from index 19 in groups of eight entries; keep each seat's row and number
                        for (int i = 19; i < this.result.size(); i++)
                            if (rowBuffer.size() < 8) {
                                rowBuffer.add(this.result.get(i));
                                if (rowBuffer.size() == 8) {
                                    rows.add(rowBuffer.get(4));
                                    numbers.add(rowBuffer.get(5));
                                    rowBuffer.clear();
                                }
                            }
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", originActivity);
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("phoneNumber", preferences.getValue("cellphoneNumber"));
                        bundle.putString("productName", "");
                        // The double space in the formatted time becomes " | " to separate date
                        // and time on the receipt.
                        bundle.putString("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
                        // The tracking code joins entries 3 and 11 with " - ". Unlike the metro
                        // receipt, the full invoiceAmount is passed here, not a tenth.
                        bundle.putString("paymentTrackingCode", this.result.get(3) + " - " + this.result.get(11));
                        bundle.putInt("invoiceAmount", invoiceAmount);
                        bundle.putString("movieName", this.result.get(6));
                        bundle.putString("cinemaName", this.result.get(7) + " - " + this.result.get(9));
                        bundle.putString("movieDateTime", movieDate + " ساعت " + movieTime);
                        bundle.putStringArrayList("rows", (ArrayList<String>) rows);
                        bundle.putStringArrayList("numbers", (ArrayList<String>) numbers);
                        intent.putExtras(bundle);
                        // Uses chargeRequestCode so the result from this receipt can be told apart
                        // from the one opened with billRequestCode.
                        startActivityForResult(intent, chargeRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_anim);
                    } else if (this.result.get(0).equals("12") || this.result.get(0).equals("pod.not_enough_credit")) {
                        checkCredit();
                    } else {
                        if (!ErrorHandler.handleError(hostActivity, context, this.result)) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showError(context, (Activity) context, "unsuccessful", "purchaseIrantic", context.getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            }catch(Exception e){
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
                _itemNames = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                _selectedValues = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                useCredit = checkBox.isChecked();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
