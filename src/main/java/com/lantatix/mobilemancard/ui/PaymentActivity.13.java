package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.pay_toll.FanTollReportPayActivity;
import com.github.mmin18.widget.RealtimeBlurView;
import com.mikhaellopez.circularimageview.CircularImageView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import s3.AppUtils;
import s3.PaymentService;
import t3.Bill;
import t3.SideParkItem;
import u3.DateFormatter;
import v3.LoadingDialog;
import v3.LoadingDialog2;
import x3.DialogHelper;
import x3.ErrorHandler;
import y3.AnalyticsLogger;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    public static RealtimeBlurView blurView;
    int invoiceAmount;


    int discount;

    Context context;
    LoadingDialog2 progressDialog2;
    LoadingDialog progressDialog;
    TextView statusView;
    TextView descriptionView;
    TextView amountLabel2;
    LinearLayout cardLayout;
    ImageView logoView;
    CircularImageView avatarImage2;
    TextView infoView;
    CheckBox checkBox;
    PaymentService preferences = PaymentService.getInstance();
    String cancelText;
    String columnText;


    String debtType;
    String licensePlate1;
    String licensePlate2;
    String licensePlate3;
    String licensePlate4;
    String licensePlateOwner;
    String carTaxBillId;
    String carTaxVehicleId;
    String charityCode;
    String paymentType;
    String vehicleType2;
    String fanTollDescription;


    /**
     * These lists are static, so every instance of this screen shares them. The tasks read them on
     * their own threads while the request is built.
     */
    static ArrayList<SideParkItem> paymentItems = new ArrayList<>();
    static ArrayList<Bill> fanTollList = new ArrayList<>();
    List<String> itemNames = new ArrayList<>();
    List<String> selectedValues = new ArrayList<>();
    Handler handler = new Handler();
    String pendingMessage = "";
    String originActivity;
    String productCode;
    String destinationAccount = "";
    String operatorCode;
    String productName;
    TextView titleView;

    String carTaxBill;

    List<String> productNames = new ArrayList<>();
    List<String> billValues = new ArrayList<>();
    static Activity hostActivity2;
    String contractId = "";
    String additionalInfo2 = "";

    /**
     * This request code marks results that come back from the receipt screen.
     */
    int receiptRequestCode2 = 111;


    /**
     * Pays the selected side-park debt items. The item codes are read from the static paymentItems
     * list when the request is sent.
     */
    private class VehicleDebtPaymentTask extends AsyncTask<Void, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] itemNameArray = new String[itemNames.size()];
        String[] valueArray = new String[selectedValues.size()];
        String[] plates = null;
        boolean checked = false;

        @Override
        protected Void doInBackground(Void... params) {

            // The array is sized from the current item count, and every slot is filled with that
            // item's code in order.
            String[] paymentItemsCodes = new String[paymentItems.size()];


            for (int i = 0; i < paymentItems.size(); i++) {
                paymentItemsCodes[i] = paymentItems.get(i).getCode();
            }

            // Amount left after the discount, never below zero
            int amount = invoiceAmount - discount;
            if (amount < 0)
                amount = 0;

            // When the box is checked, the selected item names and values are sent and the amount
            // argument is 0. Otherwise, empty arrays are sent together with the discounted amount.
            if (checked) {
                results = preferences.paySideParkDebt(preferences.getPreference("cellphoneNumber"), paymentItemsCodes, plates, false, itemNameArray, valueArray, preferences.getPreference("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                results = preferences.paySideParkDebt(preferences.getPreference("cellphoneNumber"), paymentItemsCodes, plates, false, new String[0], new String[0], preferences.getPreference("passwordForPay"), amount, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // A reply with fewer than two entries cannot carry a status flag, so it is treated
                // as a network failure.
                if (results.size() > 1) {
                    // Entry 1 is an error flag, and false means the payment went through. On this
                    // path, entry 4 is read as the tracking code, so a success reply must have at
                    // least five entries or the catch below shows a network error.
                    if (!Boolean.parseBoolean(results.get(1))) {
                        AnalyticsLogger.logEvent("dzqlt", String.valueOf(invoiceAmount),  "success");
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }

                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        // The receipt screen is told the origin is the vehicle detail screen,
                        // whichever payment task started it.
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        // Double spaces in the formatted date are turned into a " | " separator
                        // for display.
                        bundle.putString("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        bundle.putString("paymentTrackingCode", results.get(4));
                        bundle.putString("productName", "");
                        // The receipt is given the amount divided by 10. Integer division drops
                        // the remainder, so 12345 becomes 1234.
                        bundle.putInt("invoiceAmount", invoiceAmount / 10);
                        bundle.putString("vehicleType", vehicleType2);
                        bundle.putStringArray("licensePlateInfo", plates);

                        intent.putExtras(bundle);
                        startActivityForResult(intent, receiptRequestCode2);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if (results.get(0).equals("12") || (results.get(0).equals("pod.not_enough_credit"))) {
                        checkCredit();
                    } else {
                        // The shared handler gets the first chance at the error. The generic
                        // dialog, which reads the message from entry 2, appears only when the
                        // handler returns false.
                        if (!ErrorHandler.handle(hostActivity2, context, results)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showDialog(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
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

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    // Only one loading dialog is created per screen; if a previous task left it
                    // showing, it is reused rather than stacked.
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "vehicle");
                    progressDialog2.show();
                }
                // Snapshots the selection lists into arrays on the UI thread, so doInBackground
                // sends exactly what was selected when the task started, even if the lists change
                // while the request runs.
                itemNameArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valueArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                // The checkbox is read here because views must be touched on the UI thread;
                // doInBackground only sees this copied flag.
                checked = checkBox.isChecked();
                plates =  new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {

            }
        }
    }

    /**
     * Pays a vehicle debt against the car tax bill fields. It follows the same success, low-credit
     * and error handling as the side-park task.
     */
    private class PlatePaymentTask2 extends AsyncTask<Void, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] itemNameArray = new String[itemNames.size()];
        String[] valueArray = new String[selectedValues.size()];
        String[] plates = null;
        boolean checked = false;

        @Override
        protected Void doInBackground(Void... params) {


            int amount = invoiceAmount - discount;
            if (amount < 0)
                amount = 0;
            if (checked) {
                // The full invoiceAmount is always passed as its own argument. Only the last
                // amount argument changes with the checkbox: 0 when checked, otherwise the
                // discounted amount.
                results = preferences.payVehicleDebt(preferences.getPreference("cellphoneNumber"), plates, false, itemNameArray, valueArray, preferences.getPreference("passwordForPay"), carTaxBill, carTaxBillId, invoiceAmount, carTaxVehicleId, 0, contractId, additionalInfo2);
            } else {
                results = preferences.payVehicleDebt(preferences.getPreference("cellphoneNumber"), plates, false, new String[0], new String[0], preferences.getPreference("passwordForPay"), carTaxBill, carTaxBillId, invoiceAmount, carTaxVehicleId, amount, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        AnalyticsLogger.logEvent("dzqlt", String.valueOf(invoiceAmount),  "success");
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        bundle.putString("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        bundle.putString("paymentTrackingCode", results.get(4));
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount / 10);
                        bundle.putString("vehicleType", vehicleType2);
                        bundle.putStringArray("licensePlateInfo", plates);

                        intent.putExtras(bundle);
                        startActivityForResult(intent, receiptRequestCode2);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if (results.get(0).equals("12") ||
                            (results.get(0).equals("pod.not_enough_credit"))) {
                        checkCredit();
                    } else {
                        if (!ErrorHandler.handle(hostActivity2, context, results)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            DialogHelper.showDialog(context, (Activity) context, "unsuccessful",
                                    "", context.getString(R.string.error), results.get(2));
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

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "vehicle");
                    progressDialog2.show();
                }
                // Copies the selections on the UI thread, as the side-park task does, so the
                // background request uses a fixed snapshot.
                itemNameArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valueArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                checked = checkBox.isChecked();
                plates =  new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {

            }
        }
    }

    /**
     * Buys toll passes for every entry in the static fanTollList, sending their names, codes and
     * values as three parallel arrays.
     */
    private class FanTollPurchaseTask extends AsyncTask<Void, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] itemNameArray = new String[itemNames.size()];
        String[] valueArray = new String[selectedValues.size()];
        boolean checked = false;
        String[] plates = null;
        /**
         * These three arrays are sized from fanTollList when the task is constructed. onPreExecute
         * fills them by index, so the list must not grow between construction and execute.
         */
        String[] fanTollNames = new String[fanTollList.size()];
        String[] fanTollCodes = new String[fanTollList.size()];
        int[] fanTollValues = new int[fanTollList.size()];

        @Override
        protected Void doInBackground(Void... params) {


            int amount = invoiceAmount - discount;
            if (amount < 0)
                amount = 0;

            if (checked) {
                results = preferences.purchaseFanToll(preferences.getPreference("cellphoneNumber"), plates, false, itemNameArray, valueArray, fanTollNames, fanTollCodes, fanTollValues, preferences.getPreference("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                results = preferences.purchaseFanToll(preferences.getPreference("cellphoneNumber"), plates, false, new String[0], new String[0], fanTollNames, fanTollCodes, fanTollValues, preferences.getPreference("passwordForPay"), amount, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        bundle.putString("paymentTime", DateFormatter.format(new Date()).replace("  ", " | "));
                        // In this reply the tracking code sits at entry 6, not entry 4 as in the
                        // debt payments.
                        bundle.putString("paymentTrackingCode", results.get(6));
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount / 10);
                        bundle.putString("vehicleType", vehicleType2);
                        bundle.putStringArray("licensePlateInfo", plates);
                        // The toll description is added only for the "FanToll" debt type. debtType
                        // must not be null here, or the catch shows a network error instead of the
                        // receipt.
                        if (debtType.equals("FanToll")) {
                            bundle.putString("fanTollDescriptionReceipt", fanTollDescription);
                        }


                        intent.putExtras(bundle);
                        startActivityForResult(intent, receiptRequestCode2);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if (results.get(0).equals("12") ||
                            (results.get(0).equals("pod.not_enough_credit"))) {
                        checkCredit();
                    } else {
                        if (!ErrorHandler.handle(hostActivity2, context, results)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            // The second argument tags the dialog with the plate parts and the
                            // owner, joined by hyphens.
                            DialogHelper.showDialog(context, (Activity) context, "unsuccessful", "FanTollPurchase-" + licensePlate1 + "-" + licensePlate2 + "-" + licensePlate3 + "-" + licensePlate4 + "-" + licensePlateOwner, context.getString(R.string.error), results.get(2));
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

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "vehicle");
                    progressDialog2.show();
                }
                itemNameArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valueArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                checked = checkBox.isChecked();
                plates =  new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                // Fills the parallel arrays in list order, so index i in each array describes the
                // same toll entry.
                for (int i = 0; i < fanTollList.size(); i++) {
                    fanTollNames[i] = fanTollList.get(i).getName();
                    fanTollCodes[i] = fanTollList.get(i).getCode();
                    fanTollValues[i] = fanTollList.get(i).getValue();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Looks up past toll payments for the current plate and opens the report screen with the raw
     * reply.
     */
    private class FanTollInquiryTask extends AsyncTask<Void, Void, Void> {

        String[] plates;
        List<String> results = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            results = preferences.inquireFanTollPayments(preferences.getPreference("cellphoneNumber"), plates);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // If the reply is null, the network error is shown here. Execution then continues,
                // and the size check throws, so the catch shows the error a second time.
                if (results == null) {
                    showNetworkError();
                }
                if (results.size() > 1) {
                    // The plain loading dialog is closed as soon as any usable reply arrives,
                    // whatever its status.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(results.get(1))) {
                        // A success reply with exactly three entries holds no payment rows, so
                        // only a toast is shown and no screen opens.
                        if (results.size() == 3) {
                            AppUtils.showToast(context, "پرداختی انجام نشده است.");
                        } else {
                            blurView.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, FanTollReportPayActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole reply list is passed on as is. The cast assumes the
                            // service returned an ArrayList; any other List type throws here and
                            // ends in the network error.
                            bundle.putStringArrayList("result", (ArrayList<String>) results);
                            intent.putExtras(bundle);
                            intent.putExtra("licensePlate1", licensePlate1);
                            intent.putExtra("licensePlate2", licensePlate2);
                            intent.putExtra("licensePlate3", licensePlate3);
                            intent.putExtra("licensePlate4", licensePlate4);
                            intent.putExtra("licensePlateOwner", licensePlateOwner);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }
                    } else {
                        // On the error path, the blur is shown before the handler runs, whether or
                        // not the generic dialog follows.
                        blurView.setVisibility(View.VISIBLE);
                        if (!ErrorHandler.handle(hostActivity2, context, results)) {
                            DialogHelper.showDialog(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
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

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                // The four plate parts are always sent in this fixed order: licensePlate1 to
                // licensePlate4.
                plates =  new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
