package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.lantatix.mobilemancard.R;
import com.github.mmin18.widget.RealtimeBlurView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import model.OneWayTicket;
import dialog.LoadingDialog;
import service.PaymentService;
import util.DateFormatter;
import helper.DialogHelper;
import helper.ErrorHandler;

/**
 * Screen that sends gate-charge and one-way ticket purchases through PaymentService on background
 * tasks and opens ReceiptActivity with the outcome. The static blurView is shown by each task
 * before a dialog or receipt is opened.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    public static RealtimeBlurView blurView;
    Context context;
    static Activity hostActivity;
    PaymentService preferences = PaymentService.getInstance();
    LoadingDialog progressDialog;
    String originActivity;
    String pendingMessage = "";
    EditText codeInput;

    String operatorCode;
    String contractId = "";
    String additionalInfo2 = "";
    String charityCode;

    int discount;
    boolean canPay;
    String paymentType;

    CheckBox checkBox;
    LinearLayout contentLayout3;
    Button confirmButton;
    TextView amountLabel2;
    TextView titleLabel;
    TextView statusView;
    ImageView logoView;

    int invoiceAmount;
    int totalAmount = 0;
    int ticketCount = 1;

    String avatarUrl;

    String productName;

    List<String> paymentDetails = new ArrayList<>();

    /**
     * Gate-charge receipts are started with 119 and one-way ticket receipts with 120, so results
     * coming back can be told apart by request code.
     */
    int finishRequestCode = 119;
    int exitRequestCode = 120;

    String oneWayTicketMunicipalCode;
    String gateChargeCardSerial;
    String oneWayTicketDescription;
    String columnText;

    String gateChargeTitle;


    /**
     * Buys a gate charge. onPreExecute runs on the UI thread, so the checkbox and the item lists
     * are read there, before doInBackground runs off it.
     */
    private class GateChargePaymentTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();

        /**
         * These sizes are taken when the task is constructed. onPreExecute copies the lists again,
         * so items added after construction are still sent.
         */
        String[] ticketIdArray = new String[itemNames.size()];
        String[] ticketTypeArray = new String[selectedValues.size()];

        boolean isItPaidUsingExistingSavedCard = false;

        @Override
        protected void onPreExecute() {
            try {
                // An existing dialog is reused rather than stacked. It is nulled again only on the
                // paths that dismiss it.
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                // The copy is made into String[] because the service takes arrays. The copy also
                // stops background code from seeing later changes to the lists.
                ticketIdArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                ticketTypeArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);

                isItPaidUsingExistingSavedCard = checkBox.isChecked() ? true : false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... intents) {
            // The discount never drives the price below zero. For example, an invoice of 5000 with
            // a discount of 7000 sends 0.
            int discountedPrice = invoiceAmount - discount;
            if (discountedPrice < 0)
                discountedPrice = 0;

            // With the saved-card box checked, the ticket id and type arrays are sent along with a
            // price of 0. Otherwise the arrays are empty and the discounted price is sent.
            if (isItPaidUsingExistingSavedCard)
                results = preferences.buyGateCharge(
                        preferences.getValue("cellphoneNumber"), gateChargeCardSerial, "", invoiceAmount
                        , false, ticketIdArray, ticketTypeArray, preferences.getValue("passwordForPay"), 0,
                        contractId, additionalInfo2);
            else
                results = preferences.buyGateCharge(
                        preferences.getValue("cellphoneNumber"), gateChargeCardSerial, "", invoiceAmount
                        , false, new String[]{}, new String[]{}, preferences.getValue("passwordForPay"), discountedPrice,
                        contractId, additionalInfo2);


            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results == null)
                    showNetworkError();

                // Index 1 holds a boolean string. "true" leads to the error paths and anything
                // else leads to the receipt. A list with fewer than two entries counts as a
                // network error.
                if (results.size() > 1) {
                    boolean isItPayed = Boolean.parseBoolean(results.get(1));

                    if (isItPayed) {
                        // Code "12" or "pod.not_enough_credit" hands control to checkCredit. The
                        // progress dialog is left for that flow to handle.
                        if ((results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit"))) {
                            checkCredit();
                            return;
                        } else {
                            // When ErrorHandler reports the error as handled, nothing more is
                            // shown here. Otherwise the message at index 2 appears in an error
                            // dialog.
                            if (ErrorHandler.handleError(hostActivity, context, results))
                                return;

                            if ((progressDialog != null) && (progressDialog.isShowing())) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            PaymentActivity.blurView.setVisibility(View.VISIBLE);

                            DialogHelper.showDialog(context, (Activity) context, "unsuccessful", "",
                                    context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {

                        if ((progressDialog != null) && (progressDialog.isShowing())) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        PaymentActivity.blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);

                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", "");
                        // Double spaces in the formatted time are turned into " | ". For example,
                        // "date  time" becomes "date | time".
                        i.putExtra("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
                        // On success, index 3 is read as the tracking code.
                        i.putExtra("paymentTrackingCode", results.get(3));
                        i.putExtra("productName", "");
                        i.putExtra("gateChargeTitle", gateChargeTitle);
                        i.putExtra("gateChargeCardSerial", gateChargeCardSerial);
                        // Index 5 is parsed as epoch milliseconds. A value that is not numeric
                        // throws, and the catch below reports it as a network error.
                        Date expDate = new Date(Long.parseLong(results.get(5)));
                        i.putExtra("gateChargeVoucherExpireDate", DateFormatter.formatDate(expDate));
                        // Integer division drops the last digit. For example, 12345 is passed as
                        // 1234.
                        i.putExtra("invoiceAmount", (invoiceAmount / 10));

                        startActivityForResult(i, finishRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {

                    showNetworkError();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }

    List<String> itemNames = new ArrayList<>();
    List<String> selectedValues = new ArrayList<>();

    /**
     * Buys a fixed number of one-way tickets given by ticketCount. Apart from its price and the
     * parsing of tickets, it follows the same flow as the gate-charge task.
     */
    private class OneWayPaymentTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        List<String> ticketBuffer = new ArrayList<>();
        List<OneWayTicket> tickets = new ArrayList<>();

        String[] ticketIdArray = new String[itemNames.size()];
        String[] ticketTypeArray = new String[selectedValues.size()];

        boolean isItPaidUsingExistingSavedCard = false;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                ticketIdArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                ticketTypeArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);

                isItPaidUsingExistingSavedCard = checkBox.isChecked() ? true : false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... intents) {
            int discountedPrice = invoiceAmount - discount;
            if (discountedPrice < 0)
                discountedPrice = 0;

            if (isItPaidUsingExistingSavedCard)
                results = preferences.buyOneWayTicket(
                        preferences.getValue("cellphoneNumber"),
						oneWayTicketMunicipalCode,
                        ticketCount,
                        (totalAmount / ticketCount),
						oneWayTicketDescription,
						"",
                        false,
                        ticketIdArray,
                        ticketTypeArray,
                        preferences.getValue("passwordForPay"),
                        0,
                        contractId,
                        additionalInfo2);
            else
                results = preferences.buyOneWayTicket(
                        preferences.getValue("cellphoneNumber"),
                        oneWayTicketMunicipalCode,
						ticketCount,
						(totalAmount / ticketCount),
						oneWayTicketDescription,
						"",
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getValue("passwordForPay"),
                        discountedPrice,
                        contractId,
                        additionalInfo2);

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results == null)
                    showNetworkError();
                if (results.size() > 1) {
                    boolean isItPayed = Boolean.parseBoolean(results.get(1));

                    if (isItPayed) {


                        if ((results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit"))) {
                            checkCredit();
                            return;
                        } else {
                            if (ErrorHandler.handleError(hostActivity, context, results))
                                return;

                            if ((progressDialog != null) && (progressDialog.isShowing())) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            PaymentActivity.blurView.setVisibility(View.VISIBLE);

                            DialogHelper.showDialog(context, (Activity) context, "unsuccessful", "",
                                    context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {

                        // from index 4 on, every three values describe one ticket
                        for (int index = 4; index < results.size(); index ++) {
                            if (ticketBuffer.size() < 3) {
                                ticketBuffer.add(results.get(index));
                                if (ticketBuffer.size() == 3) {
                                    OneWayTicket oneWayTicket = new OneWayTicket(ticketBuffer.get(0), ticketBuffer.get(1), ticketBuffer.get(2));
                                    tickets.add(oneWayTicket);
                                    ticketBuffer.clear();
                                }
                            }
                        }
                        if ((progressDialog != null) && (progressDialog.isShowing())) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        PaymentActivity.blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        // The cast relies on ArrayList being Serializable. OneWayTicket must be
                        // Serializable as well, or writing the bundle will fail.
                        bundle.putSerializable("oneWayTicketPurchaseValues", (Serializable) tickets);
                        // The bundle is attached both nested under "BUNDLE" and flattened into the
                        // extras, so the receipt can read the tickets either way.
                        i.putExtra("BUNDLE", bundle);
                        i.putExtras(bundle);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", "");
                        i.putExtra("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
                        i.putExtra("paymentTrackingCode", results.get(3));
                        i.putExtra("productName", "");
                        i.putExtra("oneWayTicketDescription", oneWayTicketDescription);
                        // The receipt shows the count that was requested, not the number of
                        // tickets parsed from the response.
                        i.putExtra("onewayTicketTicketNumber", ticketCount);
                        i.putExtra("invoiceAmount", (invoiceAmount / 10));
                        startActivityForResult(i, exitRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Variant of the one-way task in which the ticket count is typed into codeInput, and the whole
     * totalAmount is sent without dividing it per ticket.
     */
    private class OneWayInputPaymentTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        List<String> ticketBuffer = new ArrayList<>();
        List<OneWayTicket> tickets = new ArrayList<>();

        String[] ticketIdArray = new String[itemNames.size()];
        String[] ticketTypeArray = new String[selectedValues.size()];

        boolean isItPaidUsingExistingSavedCard = false;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (LoadingDialog) LoadingDialog.create(context);
                    progressDialog.show();
                }
                ticketIdArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                ticketTypeArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);

                isItPaidUsingExistingSavedCard = checkBox.isChecked() ? true : false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... intents) {
            int discountedPrice = invoiceAmount - discount;
            if (discountedPrice < 0)
                discountedPrice = 0;

            if (isItPaidUsingExistingSavedCard)
                results = preferences.buyOneWayTicket(
                        preferences.getValue("cellphoneNumber"),
                        oneWayTicketMunicipalCode,
                        Integer.parseInt(codeInput.getText().toString()),
                        totalAmount,
                        oneWayTicketDescription,
                        "",
                        false,
                        ticketIdArray,
                        ticketTypeArray,
                        preferences.getValue("passwordForPay"),
                        0,
                        contractId,
                        additionalInfo2);
            else
                results = preferences.buyOneWayTicket(
                        preferences.getValue("cellphoneNumber"),
                        oneWayTicketMunicipalCode,
                        Integer.parseInt(codeInput.getText().toString()),
                        totalAmount,
                        oneWayTicketDescription,
                        "",
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getValue("passwordForPay"),
                        discountedPrice,
                        contractId,
                        additionalInfo2);

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results == null)
                    showNetworkError();

                if (results.size() > 1) {
                    boolean isItPayed = Boolean.parseBoolean(results.get(1));

                    if (isItPayed) {

                        if ((results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit"))) {
                            checkCredit();
                            return;
                        } else {
                            if (ErrorHandler.handleError(hostActivity, context, results))
                                return;

                            if ((progressDialog != null) && (progressDialog.isShowing())) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            PaymentActivity.blurView.setVisibility(View.VISIBLE);

                            DialogHelper.showDialog(context, (Activity) context, "unsuccessful", "",
                                    context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {

                        // from index 4 on, every three values describe one ticket
                        for (int index = 4; index < results.size(); index ++) {
                            if (ticketBuffer.size() < 3) {
                                ticketBuffer.add(results.get(index));
                                if (ticketBuffer.size() == 3) {
                                    OneWayTicket oneWayTicket = new OneWayTicket(ticketBuffer.get(0), ticketBuffer.get(1), ticketBuffer.get(2));
                                    tickets.add(oneWayTicket);
                                    ticketBuffer.clear();
                                }
                            }
                        }

                        if ((progressDialog != null) && (progressDialog.isShowing())) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        PaymentActivity.blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("oneWayTicketPurchaseValues", (Serializable) tickets);
                        i.putExtra("BUNDLE", bundle);
                        i.putExtras(bundle);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", "");
                        i.putExtra("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
                        i.putExtra("paymentTrackingCode", results.get(3));
                        i.putExtra("productName", "");
                        i.putExtra("oneWayTicketDescription", oneWayTicketDescription);
                        // The field is parsed again when the receipt is built, so it reflects the
                        // text as it is at that moment, not at submission.
                        i.putExtra("onewayTicketTicketNumber", Integer.parseInt(codeInput.getText().toString()));
                        i.putExtra("invoiceAmount", (invoiceAmount / 10));
                        startActivityForResult(i, exitRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }

}
