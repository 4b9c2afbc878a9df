package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import com.lantatix.mobilemancard.R;
import com.github.mmin18.widget.RealtimeBlurView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import services.PaymentService;
import services.AppUtils;
import models.Bill;
import models.CartItem;
import dates.DateFormatter;
import dialogs.LoadingDialog2;
import helpers.DialogHelper;
import helpers.ErrorHandler;
import analytics.AnalyticsLogger;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    static Activity currentActivity;
    public static RealtimeBlurView blurView;
    static ArrayList<Bill> bills = new ArrayList<>();
    static ArrayList<CartItem> cartItems = new ArrayList<>();
    TextView titleView, billMoreDetail, statusLabel,
            statusView, amountValueView, amountLabel2, amountView2;
    ListView billListView;
    LinearLayout contentLayout2, contentLayout3;
    ImageView logoView;
    public EditText amountInput;
    CheckBox checkBox, fineCheckBox;
    AppCompatRadioButton cardRadio;

    Context context;

    String licensePlate1, licensePlate2, licensePlate3, licensePlate4, paymentType;
    List<String> itemNames = new ArrayList<>();
    List<String> selectedValues = new ArrayList<>();
    int invoiceAmount;

    LoadingDialog2 progressDialog2;
    PaymentService preferences = PaymentService.getInstance();
    String operatorCode, charityCode;
    String additionalInfo2 = "";
    String pendingMessage = "";
    ListView debtListView;
    String columnText;
    String destinationAccount = "";
    int discount;
    LinearLayout billLayout;
    String avatarUrl, vehicleType2, debtType, driverName2;
    List<String> productNames = new ArrayList<>();
    List<String> billTitles = new ArrayList<>();
    String contractId = "";
    String productName;
    int receiptRequestCode = 111;

    private class PayTollPaymentTask extends AsyncTask<Intent, Void, Void> {

        String[] plateFilter;
        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {

            // Runs off the UI thread, so it reads only the plate array captured in onPreExecute
            // and never touches views.
            result = preferences.getTollPayments(
                    preferences.getPreference("cellphoneNumber"),
                    plateFilter);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // The result list carries a status code at index 0, an error flag at index 1 and a
                // message at index 2. Anything shorter than two entries is treated as a network
                // failure.
                if (result.size() > 1) {

                    // The dialog is dismissed and then nulled so that the next task's onPreExecute
                    // builds a fresh one. onPreExecute only creates a dialog when this field is
                    // null.
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    // Boolean.parseBoolean yields true only for "true", ignoring case. Any other
                    // value at index 1, null included, goes down the success path.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        showTollResult(result);
                    } else {
                        // The blur is shown first so the screen stays covered while the shared
                        // error handler decides what to display.
                        blurView.setVisibility(View.VISIBLE);
                        amountInput.setText("0");
                        // handleCommonErrors returns true when it has dealt with the error itself.
                        // Only when it returns false is the blur removed, the list cleared and the
                        // message at index 2 shown.
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            blurView.setVisibility(View.GONE);
                            billListView.setAdapter(null);
                            amountInput.setText("0");
                            // If the server sends only two entries, get(2) throws here and the
                            // catch below reports a network error instead.
                            AppUtils.showMessage(context, result.get(2));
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
                // A dialog already showing from an earlier task is reused rather than stacked.
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(
                            context, "vehicle");
                    progressDialog2.show();
                }
                // Plates are copied into the task on the UI thread before doInBackground runs, so
                // later edits to the fields do not reach this request.
                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateFilter = plates;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the toll task, but it loads fines and leaves amountInput at "0" when the error
     * is unhandled.
     */
    private class FineLoadTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] plateFilter = null;

        @Override
        protected Void doInBackground(Intent... params) {

            result = preferences.getFines(
                    preferences.getPreference("cellphoneNumber"),
                    plateFilter);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {

                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        showFineResult(result);
                    } else {
                        blurView.setVisibility(View.VISIBLE);
                        amountInput.setText("0");
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            blurView.setVisibility(View.GONE);
                            billListView.setAdapter(null);
                            AppUtils.showMessage(context, result.get(2));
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
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(
                            context, "vehicle");
                    progressDialog2.show();
                }
                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateFilter = plates;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the toll task, for side-park payments.
     */
    private class SideParkPaymentTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] plateFilter = null;

        @Override
        protected Void doInBackground(Intent... params) {

            result = preferences.getSideParkPayments(
                    preferences.getPreference("cellphoneNumber"),
                    plateFilter);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {

                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        showSideParkResult(result);
                    } else {
                        blurView.setVisibility(View.VISIBLE);
                        amountInput.setText("0");
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            blurView.setVisibility(View.GONE);
                            billListView.setAdapter(null);
                            AppUtils.showMessage(context, result.get(2));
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
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(
                            context, "vehicle");
                    progressDialog2.show();
                }
                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateFilter = plates;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the toll task, for debts.
     */
    private class DebtLoadTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] plateFilter = null;

        @Override
        protected Void doInBackground(Intent... params) {

            result = preferences.getDebts(
                    preferences.getPreference("cellphoneNumber"),
                    plateFilter);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {

                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        showDebtResult(result);
                    } else {
                        blurView.setVisibility(View.VISIBLE);
                        amountInput.setText("0");
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            blurView.setVisibility(View.GONE);
                            billListView.setAdapter(null);
                            AppUtils.showMessage(context, result.get(2));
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
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(
                            context, "vehicle");
                    progressDialog2.show();
                }
                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateFilter = plates;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pays the loaded vehicle bills. The list arrays are sized when the task is constructed and
     * filled in onPreExecute.
     */
    private class VehiclePaymentTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] firstParts = new String[itemNames.size()];
        String[] secondParts = new String[selectedValues.size()];
        boolean checked = false;
        String[] plateInfo = null;
        /**
         * Sized from bills at construction, so bills must not grow between creating and executing
         * the task, or the fill loop in onPreExecute overruns it.
         */
        String[] debtNames = new String[bills.size()];

        @Override
        protected Void doInBackground(Void... param) {

            // amount still to pay after the discount, never below zero
            int remainder2 = invoiceAmount - discount;
            // For example, an invoice of 50000 with a discount of 20000 sends 30000. A discount of
            // 60000 sends 0 rather than a negative amount.
            remainder2 = remainder2 < 0 ? 0 : remainder2;

            // When the box is checked, the selected item names and values go with the request and
            // the amount is 0. Otherwise both arrays are empty and the reduced remainder is
            // charged.
            if (checked) {
                result = preferences.payVehicleBills(
                        preferences.getPreference("cellphoneNumber"),
                        plateInfo,
                        debtNames,
                        false,
                        firstParts,
                        secondParts,
                        preferences.getPreference("passwordForPay"),
                        0, contractId, additionalInfo2);
            } else {
                result = preferences.payVehicleBills(
                        preferences.getPreference("cellphoneNumber"),
                        plateInfo,
                        debtNames,
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getPreference("passwordForPay"),
                        remainder2, contractId, additionalInfo2);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {
                    // Index 1 being anything but "true" counts as a successful payment.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("zgvxm", String.valueOf(invoiceAmount), "success");

                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }

                        // The blur stays visible behind the receipt screen that opens next.
                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);

                        Bundle extras = new Bundle();
                        extras.putString("originActivity", "ShowingVehicleDetailActivity");
                        extras.putString("operationResult", "successfulPayment");
                        extras.putString("debtType", debtType);
                        extras.putString("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        // Any double space in the formatted date and time becomes " | " for the
                        // receipt.
                        extras.putString("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
                        extras.putString("paymentTrackingCode", "");
                        extras.putString("productName", "");
                        // Integer division, so 12345 is passed as 1234 and the remainder is
                        // dropped.
                        extras.putInt("invoiceAmount", invoiceAmount/10);
                        extras.putString("vehicleType", vehicleType2);
                        extras.putStringArray("licensePlateInfo", plateInfo);

                        intent.putExtras(extras);

                        // Started with receiptRequestCode (111) so the returning result can be
                        // matched to this receipt.
                        startActivityForResult(intent, receiptRequestCode);
                        PaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                R.anim.slide_out_up);

                    } else if (result.get(0).equals("12")
                            || result.get(0).equals("pod.not_enough_credit")) {

                        checkCredit();

                    } else {
                        // Only errors that the shared handler does not consume are shown in the
                        // error dialog.
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            // Casting context to Activity requires context to be this activity.
                            DialogHelper.showDialog(context, (Activity) context,
                                    "unsuccessful", "", context
                                            .getString(R.string.error), result.get(2));

                            PaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                    R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(
                            context, "vehicle");
                    progressDialog2.show();
                }

                // Arrays.copyOf with String[].class turns the Object[] from toArray into a
                // String[]. Each array takes the list's size at this moment.
                firstParts = Arrays
                        .copyOf(itemNames.toArray(), itemNames.size(),
                                String[].class);

                secondParts = Arrays.copyOf(
                        selectedValues.toArray(), selectedValues
                                .size(), String[].class);

                // The checkbox is read here on the UI thread, because doInBackground must not read
                // views.
                checked = checkBox.isChecked();

                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateInfo = plates;

                // Every bill id is taken in list order and sent as the debts to pay.
                for (int i = 0; i < bills.size(); i++) {
                    debtNames[i] = bills.get(i).getId();
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Pays plate debts for the items in cartItems, using the same result handling as the vehicle
     * payment task.
     */
    private class PlatePaymentTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] firstParts = new String[itemNames.size()];
        String[] secondParts = new String[selectedValues.size()];
        String[] plateInfo = null;
        boolean checked = false;

        @Override
        protected Void doInBackground(Void... param) {

            // The codes are read from cartItems on the background thread, so cartItems must not
            // change while the task runs.
            String[] driverCodes = new String[cartItems.size()];
            for (int i = 0; i < cartItems.size(); i++) {
                driverCodes[i] = cartItems.get(i).getCode();
            }

            // amount still to pay after the discount, never below zero
            int remainder2 = invoiceAmount - discount;
            remainder2 = remainder2 < 0 ? 0 : remainder2;

            // When checked, the item arrays go with the request and the charge is 0. Otherwise the
            // arrays are empty and the remainder after discount is charged. The full invoiceAmount
            // is sent in both cases.
            if (checked) {
                result = preferences.payPlateDebts(
                        preferences.getPreference("cellphoneNumber"),
                        driverCodes,
                        plateInfo,
                        invoiceAmount,
                        operatorCode,
                        false,
                        firstParts,
                        secondParts,
                        preferences.getPreference("passwordForPay"),
                        0, contractId, additionalInfo2);
            } else {
                result = preferences.payPlateDebts(
                        preferences.getPreference("cellphoneNumber"),
                        driverCodes,
                        plateInfo,
                        invoiceAmount,
                        operatorCode,
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getPreference("passwordForPay"),
                        remainder2, contractId, additionalInfo2);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("bzezl", String.valueOf(invoiceAmount), "success");

                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }

                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);

                        Bundle extras = new Bundle();
                        extras.putString("originActivity", "ShowingVehicleDetailActivity");
                        extras.putString("operationResult", "successfulPayment");
                        extras.putString("debtType", debtType);
                        extras.putString("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        extras.putString("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
                        extras.putString("paymentTrackingCode", "");
                        extras.putString("productName", "");
                        // Integer division by 10. For example, 9999 is shown on the receipt as
                        // 999.
                        extras.putInt("invoiceAmount", invoiceAmount/10);
                        extras.putString("vehicleType", vehicleType2);
                        extras.putStringArray("licensePlateInfo", plateInfo);

                        intent.putExtras(extras);

                        startActivityForResult(intent, receiptRequestCode);
                        PaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                R.anim.slide_out_up);

                    } else if (result.get(0).equals("12")
                            || result.get(0).equals("pod.not_enough_credit")) {

                        checkCredit();

                    } else {
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showDialog(context, (Activity) context,
                                    "unsuccessful", "", context
                                            .getString(R.string.error), result.get(2));

                            PaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                    R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(
                            context, "vehicle");
                    progressDialog2.show();
                }

                firstParts = Arrays
                        .copyOf(itemNames.toArray(), itemNames.size(),
                                String[].class);

                secondParts = Arrays.copyOf(
                        selectedValues.toArray(), selectedValues
                                .size(), String[].class);

                // Read on the UI thread before the background step decides which payment form to
                // send.
                checked = checkBox.isChecked();

                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateInfo = plates;

            } catch (Exception e) {
            }
        }
    }
}
