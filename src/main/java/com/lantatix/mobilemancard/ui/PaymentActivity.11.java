package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.lantatix.mobilemancard.R;
import com.github.mmin18.widget.RealtimeBlurView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import s3.AmountUtils;
import s3.PaymentService;
import t3.CartItem;
import u3.DateFormatter;
import v3.LoadingDialog;
import x3.DialogHelper;
import x3.ErrorHandler;
import y3.AnalyticsLogger;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener{

    ///////////////////////////////////////////////////////////////
    //                    Instance Variables                     //
    ///////////////////////////////////////////////////////////////

    public static RealtimeBlurView blurView;
    /**
     * hostActivity is static and is passed to ErrorHandler, so it must be set before any payment
     * task finishes.
     */
    static Activity hostActivity;

    Context context;
    PaymentService preferences = PaymentService.getInstance();                 // Stored values and server calls

    // Used to show a loading page while waiting for the server
    LoadingDialog progressDialog;

    String paymentType, merchantName, nationalCode, driverCodeValue;

    int invoiceAmount, baseAmount;

    String initializeToken,
            merchantId,
            invoiceId,
            balanceCode,
            operatorCode,
            balanceStatus;

    View bottomDivider;
    public EditText amountInput;
    LinearLayout actionLayout, contentLayout2, contentLayout3;
    TextView subtitleText, labelThree, nameLabelView, codeLabel, captionText, amountLabel2;
    ImageView logoView, charityLogo, billIcon;
    CheckBox checkBox;

    ArrayList<CartItem> fineItems = new ArrayList<>();
    List<String> itemNames = new ArrayList<>();
    List<String> selectedValues = new ArrayList<>();
    String charityCode,
            email,
            amountText2,
            productName,
            cancelText;
    TextView statusView;
    public int selectedIndex = 0;
    List<String> productNames = new ArrayList<>();
    TextView billLabel;

    String binPrefix = "",
            contractId = "",
            firstName,
            lastName,
            additionalInfo2 = "";

    int discount;

    // Activity result request codes
    int contractRequestCodeAlt = 112,
            marketRequestCode = 115;

    // Fills the views for a charity donation
    void setupCharityViews() {

        captionText.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);

        bottomDivider.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);

        labelThree.setText("نام موسسه");
        nameLabelView.setText(productName);

        codeLabel.setText(cancelText);
        // charityCode must not be null, or equals throws. An unknown code leaves the logo
        // background unchanged.
        if (charityCode.equals("helale_ahmar"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_helal_ahmar));
        else if (charityCode.equals("payame_omid"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_payam_omid));
        else if (charityCode.equals("behzisti"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_behzisti));
        else if (charityCode.equals("otism"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_outism));
        else if (charityCode.equals("mehrabane"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_mehrabane));
        else if (charityCode.equals("pooyeshe_mardomi"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_people));
        else if (charityCode.equals("kahrizak"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_kahrizak));
        else if (charityCode.equals("parkinson"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_parkinson));

        // invoiceAmount is divided by 10 with integer division before formatting, so 125000 shows
        // as 12500 and 125009 also shows as 12500.
        amountInput.setText(AmountUtils.formatAmount(invoiceAmount / 10));
    }

    /**
     * Empty body, so calls to it have no effect.
     */
    void setProgressVisible(boolean status) {}


    ///////////////////////////////////////////////////////////////
    //                        Inner Classes                      //
    ///////////////////////////////////////////////////////////////

    // Pays a fruit market invoice and opens the receipt on success
    private class MarketPlacePaymentTask extends AsyncTask<Intent, Void, Void> {

        // The server result array
        List<String> result = new ArrayList<>();
        /**
         * These sizes are only placeholders. onPreExecute replaces both arrays with copies taken
         * on the UI thread, so list changes made while the request runs do not reach the request.
         */
        String[] namesArray = new String[itemNames.size()],
                valuesArray = new String[selectedValues.size()];
        boolean useSavedCard = false;

        // Called before execution to set initial views
        @Override
        protected void onPreExecute() {
            try {

                // Show loading dialog
                if (progressDialog == null) {
                    // A dialog is only created when none exists. Every dismiss path sets the field
                    // back to null so the next task can create a fresh one.
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                // Arrays.copyOf with String[].class turns the Object[] from toArray into a
                // String[] of the same length. An empty list gives an empty array.
                namesArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valuesArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                // The checkbox is read on the UI thread here because doInBackground must not touch
                // views.
                useSavedCard = checkBox.isChecked();
                // invoiceAmount is reset to baseAmount before every run, so a value changed by an
                // earlier run does not carry into this payment.
                invoiceAmount = baseAmount;

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Sends data to server and saves result in result field
        @Override
        protected Void doInBackground(Intent...params) {
            // amount is only used by the call without a saved card. The saved-card branch sends 0.
            int amount;

            // The amount is clamped so a discount larger than the invoice never yields a negative
            // value. For example, 50000 - 60000 gives 0, and 80000 - 30000 gives 50000.
            if (invoiceAmount - discount < 0)
                amount = 0;
            else
                amount = invoiceAmount - discount;

            // With a saved card, the item names and values are sent and the discount amount
            // argument is forced to 0. Without one, empty arrays are sent with the clamped amount.
            if (useSavedCard)
                result = preferences.processPayment(preferences.getString("cellphoneNumber"),
                        invoiceAmount,
                        invoiceAmount,
                        Integer.valueOf(amountText2),
                        false, namesArray, valuesArray,
                        preferences.getString("passwordForPay"),
                        0, contractId, additionalInfo2);
            else
                result = preferences.processPayment(preferences.getString("cellphoneNumber"),
                        invoiceAmount,
                        invoiceAmount,
                        Integer.valueOf(amountText2),
                        false, new String[]{}, new String[]{},
                        preferences.getString("passwordForPay"),
                        amount,
                        contractId,
                        additionalInfo2);

            return null;
        }


        // Once the server has returned the result:
        @Override
        protected void onPostExecute(Void aVoid) {

            // Any exception in this block, including a missing result index or a non-numeric
            // amount, is caught here and reported as a network error.
            try {

                // If the result holds a status:
                if (result.size() > 1) {

                    // If the result is ok:
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("rymsd", String.valueOf(invoiceAmount), "success");

                        // Dismiss the progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            // The field is cleared after dismissing so a later onPreExecute
                            // creates and shows a new dialog rather than reusing a dismissed one.
                            progressDialog = null;
                        }

                        // Show blur
                        blurView.setVisibility(View.VISIBLE);

                        // Create the intent for displaying the results
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", "MarketPlaceActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", preferences.getString("cellphoneNumber"));
                        // The double space in the formatted date is replaced with " | " to
                        // separate its parts on the receipt. If DateFormatter output has no double
                        // space, it passes through unchanged.
                        String paymentTime = DateFormatter.format(new Date()).replace("  ", " | ");
                        intent.putExtra("paymentTime", paymentTime);
                        intent.putExtra("productName", "پرداخت میادین میوه و تره بار");
                        intent.putExtra("name", firstName + " " + lastName);
                        intent.putExtra("paymentTrackingCode", result.get(3));
                        intent.putExtra("issrRn", result.get(4));
                        intent.putExtra("identificationDesc", balanceStatus);
                        // The receipt gets the amount divided by 10 with integer division, while
                        // the analytics event above logs the undivided invoiceAmount.
                        intent.putExtra("invoiceAmount", invoiceAmount / 10);

                        // Start the intent for result
                        startActivityForResult(intent, marketRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {

                        // If the result is not successful: Balance handling
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit"))
                            checkCredit();
                        else {
                            // If the error was not handled already
                            if (!ErrorHandler.handle(hostActivity, context, result)) {
                                // Dismiss the progress dialog
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                // context is cast to Activity, so this activity's context field
                                // must hold an Activity instance.
                                DialogHelper.show(context, (Activity) context, "unsuccessful", "",
                                        context.getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    // A result with fewer than two elements carries no status flag and is treated
                    // as a network failure.
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    // Pays a Tabrizly taxi fare and opens the receipt on success
    private class TabrizlyTaxiPaymentTask extends AsyncTask<Intent, Void, Void> {

        // The server result array
        List<String> result = new ArrayList<>();
        String[] namesArray = new String[itemNames.size()],
                valuesArray = new String[selectedValues.size()];
        boolean useSavedCard = false;

        // Called before execution to set initial views
        @Override
        protected void onPreExecute() {
            try {

                // Show loading dialog
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                namesArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valuesArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                useSavedCard = checkBox.isChecked();
                invoiceAmount = baseAmount;

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Sends data to server and saves result in result field
        @Override
        protected Void doInBackground(Intent...params) {

            int amount;

            if (invoiceAmount - discount < 0)
                amount = 0;
            else
                amount = invoiceAmount - discount;

            // Same split as the market flow. The saved-card call sends the item arrays with a zero
            // amount, and the other call sends empty arrays with the clamped amount.
            if (useSavedCard)
                result = preferences.processTaxiPayment(preferences.getString("cellphoneNumber"),
                        initializeToken, invoiceAmount,
                        invoiceId, driverCodeValue,
                        false, namesArray, valuesArray,
                        preferences.getString("passwordForPay"),
                        0, contractId, additionalInfo2);

            else
                result = preferences.processTaxiPayment(preferences.getString("cellphoneNumber"),
                        initializeToken, invoiceAmount,
                        invoiceId, driverCodeValue, false,
                        new String[]{}, new String[]{},
                        preferences.getString("passwordForPay"),
                        amount,
                        contractId,
                        additionalInfo2);

            return null;
        }


        // Once the server has returned the result:
        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // If the result holds a status:
                if (result.size() > 1) {

                    // If the result is ok:
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // Dismiss the progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Show blur
                        blurView.setVisibility(View.VISIBLE);

                        // Create the intent for displaying the results
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", "TabrizlyTaxiActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", preferences.getString("cellphoneNumber"));
                        String paymentTime = DateFormatter.format(new Date()).replace("  ", " | ");
                        intent.putExtra("paymentTime", paymentTime);
                        intent.putExtra("paymentTrackingCode", result.get(3));
                        intent.putExtra("productName", "پرداخت کرایه تاکسی");
                        // The receipt amount comes from index 5 of the server result, not from
                        // invoiceAmount. It is divided by 10 with integer division, so "125005"
                        // becomes 12500. A non-numeric value throws NumberFormatException and ends
                        // in the catch below.
                        intent.putExtra("invoiceAmount", (Integer.parseInt(result.get(5))) / 10);
                        intent.putExtra("merchantName", merchantName);
                        intent.putExtra("merchantUID", driverCodeValue);

                        // Start the intent for result
                        startActivityForResult(intent, contractRequestCodeAlt);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        // If the result is not successful: Balance handling
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit"))
                            checkCredit();
                        else {
                            // If the error was not handled already
                            if (!ErrorHandler.handle(hostActivity, context, result)) {
                                // Dismiss the progress dialog
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                DialogHelper.show(context, (Activity) context, "unsuccessful", "",
                                        context.getString(R.string.error), result.get(2));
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
    }

    // Pays a Mashhad taxi fare and opens the receipt on success
    private class MashhadTaxiPaymentTask extends AsyncTask<Intent, Void, Void> {

        // The server result array
        List<String> result = new ArrayList<>();
        String[] namesArray = new String[itemNames.size()],
                valuesArray = new String[selectedValues.size()];
        boolean useSavedCard = false;

        // Called before execution to set initial views
        @Override
        protected void onPreExecute() {
            try {

                // Show loading dialog
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                namesArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valuesArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                useSavedCard = checkBox.isChecked();
                invoiceAmount = baseAmount;

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Sends data to server and saves result in result field
        @Override
        protected Void doInBackground(Intent...params) {

            int amount;

            if (invoiceAmount - discount < 0)
                amount = 0;
            else
                amount = invoiceAmount - discount;

            // Same split as the other flows, but no invoice id or driver code is passed to
            // processRidePayment.
            if (useSavedCard)
                result = preferences.processRidePayment(preferences.getString("cellphoneNumber"),
                        initializeToken, invoiceAmount,
                        false, namesArray, valuesArray,
                        preferences.getString("passwordForPay"),
                        0, contractId, additionalInfo2);
            else
                result = preferences.processRidePayment(preferences.getString("cellphoneNumber"),
                        initializeToken, invoiceAmount, false,
                        new String[]{}, new String[]{},
                        preferences.getString("passwordForPay"),
                        amount,
                        contractId,
                        additionalInfo2);

            return null;
        }


        // Once the server has returned the result:
        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // If the result holds a status:
                if (result.size() > 1) {

                    // If the result is ok:
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("kudwm", String.valueOf(invoiceAmount), "success");

                        // Dismiss the progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Show blur
                        blurView.setVisibility(View.VISIBLE);

                        // Create the intent for displaying the results
                        Intent intent = new Intent
                                (context, ReceiptActivity.class);
                        intent.putExtra("originActivity", "MashhadTaxiActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", preferences.getString("cellphoneNumber"));
                        String paymentTime = DateFormatter.format(new Date()).replace("  ", " | ");
                        intent.putExtra("paymentTime", paymentTime);
                        intent.putExtra("paymentTrackingCode", result.get(3));
                        intent.putExtra("productName", "پرداخت کرایه تاکسی مشهد");
                        // This flow reads the amount from index 6 of the server result, where the
                        // Tabrizly flow reads index 5. Integer division by 10 drops the last
                        // digit.
                        intent.putExtra("invoiceAmount", Integer.parseInt(result.get(6)) / 10);
                        intent.putExtra("merchantName", merchantName);
                        intent.putExtra("merchantUID", driverCodeValue);

                        // Start the intent for result
                        startActivityForResult(intent, contractRequestCodeAlt);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        // If the result is not successful: Balance handling
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit"))
                            checkCredit();
                        else {
                            // If the error was not handled already
                            if (!ErrorHandler.handle(hostActivity, context, result)) {
                                // Dismiss the progress dialog
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                DialogHelper.show(context, (Activity) context, "unsuccessful", "",
                                        context.getString(R.string.error), result.get(2));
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
    }
}
