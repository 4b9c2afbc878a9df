package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.data.insurance.InsuranceVoucherCodeResponse;
import com.lantatix.mobilemancard.ui.bill.DetailsActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.MobileChargePayActivity;
import com.lantatix.mobilemancard.ui.irantic.IranticSeatsNumberActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.github.mmin18.widget.RealtimeBlurView;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import credit.CreditListParser;

import dialogs.LoadingDialog2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    public static RealtimeBlurView blurView;
    static Activity hostActivity;
    static boolean isSelectionDone = false;
    TextView titleView;
    String ticketDescription;
    String finalBillIdentifier;
    String finalPaymentIdentifier;
    int insuranceId;
    int selectedGiftAmount;
    String midBillIdentifier;
    int insuranceBaseAmount;
    int giftPayableAmount;
    String midPaymentIdentifier;
    int giftAmount;
    int loanAmount;
    int selectedLoanAmount;
    int loanPayableAmount;
    int totalAmount;
    Drawable checkedIcon;
    TextView headerView;
    Drawable uncheckedIcon;
    Typeface unselectedTypeface;
    TextView descriptionView;
    CheckBox selectDeselectCheckBox;
    Typeface selectedTypeface;
    int midTermBaseAmount;
    dialogs.LoadingDialog progressDialog;
    int finalTermBaseAmount;
    LoadingDialog2 progressDialog2;
    boolean alreadyPaid;
    Context context;
    boolean alreadyPaidAlternate;
    String originActivity;
    String debtType;
    TextView statusView;
    String metroAccountId;
    TextView codeView;
    TextView ticketDescriptionText;
    Button giftButton;
    CheckBox giftCheckBox;
    String referenceId;
    LinearLayout layoutInsuranceAmount;
    TextView ticketTitleText;
    Button loanButton;
    CheckBox loanCheckBox;
    TextView passengerTypeText;
    EditText codeInput;
    TextView voucherActionText;
    TextView ticketSubtitleText;
    HorizontalScrollView tabScroll;
    EditText insuranceVoucherCodeInput;
    TextView ticketDetailText;
    LinearLayout contentLayout3;
    LinearLayout contentLayout4;
    ImageView logoView;
    ImageView disabledIcon;
    TextView billPaidText;
    AppCompatRadioButton cardRadio;
    TextView infoView;
    AppCompatRadioButton cashRadio;
    public EditText amountInput;
    String billIdentifier;
    Button payButton;
    String paymentIdentifier;
    String ticketTitle;
    String passengerType;
    RelativeLayout billDetailLayout;
    String ticketSubtitle;
    String billType;
    String ticketDetail;
    List<String> giftHashes = new ArrayList<>();
    List<String> giftDelegatorIds = new ArrayList<>();
    Handler handler = new Handler();
    common.PaymentService preferences = common.PaymentService.getInstance();
    String pendingMessage = "";
    List<String> accountIds = new ArrayList<>();
    List<String> billTitles = new ArrayList<>();
    List<Integer> seatNumbers = new ArrayList<>();
    List<String> billKeys = new ArrayList<>();
    List<String> billValues = new ArrayList<>();
    String contractId = "";
    String planId = "";
    boolean isPaymentPending = false;
    boolean isPurchasePending = false;
    boolean isOrderPending = false;
    boolean isTransactionPending = false;
    boolean isAmountEditable = false;
    // Activity request codes
    int giftRequestCode = 665;
    int contractRequestCode = 666;
    int detailRequestCode = 99;
    int ratingRequestCode = 101;
    int ratingSkipRequestCode = 102;
    int billRequestCode2 = 103;
    int receiptRequestCode3 = 104;
    int receiptRequestCode = 105;
    int billRequestCode = 106;
    int paymentRequestCode = 108;
    int cashInRequestCode = 109;
    int chargeRequestCode = 110;
    int receiptRequestCode2 = 111;
    int contractRequestCodeAlt = 112;
    int planRequestCode = 113;
    int requestCodeMonth = 114;
    int marketRequestCode = 115;
    int paymentRequestCode2 = 116;
    int mainRequestCode = 117;
    int requestCodePanel = 118;
    int finishRequestCode = 119;
    int exitRequestCode = 120;
    int closeRequestCode = 121;

    // Refreshes the credit balance
    private class CreditRefresher implements credit.InquiryCallback<List<String>> {
        credit.ApiClient loader = new credit.ApiClient(PaymentActivity.this.context);
        CreditListParser adapter = new CreditListParser(PaymentActivity.this.context);

        public void refreshCredit() {
            PaymentActivity.this.contentLayout6.setVisibility(4);
            PaymentActivity.this.progressIndicator.setVisibility(0);
            loader.new CreditLoadTask(PaymentActivity.this.context, this).execute();
        }

        @Override
        public void onResult(List<String> list) {
            adapter.parse(list);
        }
    }

    /**
     * Removes the applied insurance voucher. The loading dialog is reused if already shown and
     * cleared in both callbacks, so the next request creates a fresh one.
     */
    void removeInsuranceVoucherCode(Api api) {
        try {
            Call call = api.removeInsuranceVoucherCode(preferences.getSecureValue("access_token"), String.valueOf(insuranceId));
            if (progressDialog == null) {
                (progressDialog = (dialogs.LoadingDialog) dialogs.LoadingDialog.create(context)).show();
            }
            Log.d("OniPod", "post request URL: " + call.request().url());
            call.enqueue(new Callback<InsuranceVoucherCodeResponse.Response>() {
                @Override
                public void onFailure(Call<InsuranceVoucherCodeResponse.Response> call, Throwable throwable) {
                    ProgressDialog dialog = PaymentActivity.this.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        PaymentActivity.this.progressDialog.dismiss();
                        PaymentActivity.this.progressDialog = null;
                    }
                    common.AppUtils.showMessage(PaymentActivity.this.context, throwable.getMessage());
                }

                @Override
                public void onResponse(Call<InsuranceVoucherCodeResponse.Response> call,
                        Response<InsuranceVoucherCodeResponse.Response> response) {
                    ProgressDialog dialog = PaymentActivity.this.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        PaymentActivity.this.progressDialog.dismiss();
                        PaymentActivity.this.progressDialog = null;
                    }
                    if (response.isSuccessful()) {
                        if (!response.body().isHasError()) {
                            // The code is removed: offer applying it again and restore the base amount
                            PaymentActivity.this.voucherActionText.setText("\u0627\u0639\u0645\u0627\u0644 \u06a9\u062f");
                            PaymentActivity activity = PaymentActivity.this;
                            // Removing the code restores the pre-voucher price, so totalAmount
                            // must be reset from insuranceBaseAmount and not from the field. The
                            // field shows a tenth of it, e.g. 125000 is shown as 12500.
                            int amount = activity.totalAmount = activity.insuranceBaseAmount;
                            activity.amountInput.setText(common.AppUtils.formatAmount(amount / 10));
                        } else {
                            PaymentActivity.blurView.setVisibility(0);
                            // The shared handler gets the first chance to act on the error code.
                            // The generic error dialog is shown only when it returns false.
                            if (!alerts.ErrorHandler.handle(PaymentActivity.hostActivity, PaymentActivity.this.context,
                                    response.body().getCode(), response.body().getMessage())) {
                                PaymentActivity activity = PaymentActivity.this;
                                alerts.DialogHelper.show(activity.context, PaymentActivity.hostActivity, "unsuccessful", "",
                                        activity.getString(com.lantatix.mobilemancard.R.string.error), response.body().getMessage());
                                PaymentActivity.this.overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                                        com.lantatix.mobilemancard.R.anim.slide_out_up);
                            }
                        }
                    } else {
                        try {
                            // For non-2xx replies, the message is read from the JSON error body. A
                            // missing or unparsable body falls back to the network-error notice.
                            String string = new JSONObject(response.errorBody().string()).getString("message");
                            PaymentActivity.blurView.setVisibility(0);
                            PaymentActivity activity = PaymentActivity.this;
                            alerts.DialogHelper.show(activity.context, PaymentActivity.hostActivity, "unsuccessful", "",
                                    activity.getString(com.lantatix.mobilemancard.R.string.error), string);
                            PaymentActivity.this.overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                                    com.lantatix.mobilemancard.R.anim.slide_out_up);
                        } catch (Exception e) {
                            PaymentActivity.this.showNetworkError();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selecting the final term switches the bill and payment ids and the base amount to the
     * final-term set, and resets gift and loan. The pay button is disabled when that term is
     * already paid.
     */
    void selectFinalTerm() {
        if (alreadyPaid) {
            billPaidText.setVisibility(0);
            payButton.setEnabled(false);
            payButton.setTextColor(ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else {
            billPaidText.setVisibility(8);
            payButton.setEnabled(true);
            payButton.setTextColor(ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.text_color_1));
            payButton.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.shape_pay_button));
        }
        // Gift and loan are unticked because their payable amounts were taken from the previous
        // term's total.
        giftCheckBox.setChecked(false);
        loanCheckBox.setChecked(false);
        cashRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        cardRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        cashRadio.setChecked(true);
        cardRadio.setChecked(false);
        cashRadio.setTextColor(Color.parseColor("#5f6267"));
        cardRadio.setTextColor(Color.parseColor("#858585"));
        cashRadio.setTypeface(selectedTypeface);
        cardRadio.setTypeface(unselectedTypeface);
        billIdentifier = finalBillIdentifier;
        paymentIdentifier = finalPaymentIdentifier;
        int amount = totalAmount = finalTermBaseAmount;
        amountInput.setText(common.AppUtils.formatAmount(amount / 10));
    }

    /**
     * Mirror of selectFinalTerm for the mid term, driven by alreadyPaidAlternate and the mid-term
     * ids and amount.
     */
    void selectMidTerm() {
        if (alreadyPaidAlternate) {
            billPaidText.setVisibility(0);
            payButton.setEnabled(false);
            payButton.setTextColor(ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else {
            billPaidText.setVisibility(8);
            payButton.setEnabled(true);
            payButton.setTextColor(ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.text_color_1));
            payButton.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.shape_pay_button));
        }
        giftCheckBox.setChecked(false);
        loanCheckBox.setChecked(false);
        cardRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        cashRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        cardRadio.setChecked(true);
        cashRadio.setChecked(false);
        cardRadio.setTextColor(Color.parseColor("#5f6267"));
        cashRadio.setTextColor(Color.parseColor("#858585"));
        cardRadio.setTypeface(selectedTypeface);
        cashRadio.setTypeface(unselectedTypeface);
        billIdentifier = midBillIdentifier;
        paymentIdentifier = midPaymentIdentifier;
        int amount = totalAmount = midTermBaseAmount;
        amountInput.setText(common.AppUtils.formatAmount(amount / 10));
    }

    /**
     * Sends the entered voucher code for this insurance id. Any exception while building the
     * request is only logged, and no dialog is shown in that case.
     */
    void applyInsuranceVoucherCode(Api api) {
        try {
            JSONObject object = new JSONObject();
            object.put("VoucherCode", insuranceVoucherCodeInput.getText().toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            Call call = api.setInsuranceVoucherCode(preferences.getSecureValue("access_token"), String.valueOf(insuranceId), body);
            if (progressDialog == null) {
                (progressDialog = (dialogs.LoadingDialog) dialogs.LoadingDialog.create(context)).show();
            }
            Log.d("OniPod", "post request URL: " + call.request().url());
            Log.d("OniPod", "post request requestBody: " + object.toString());
            call.enqueue(new Callback<InsuranceVoucherCodeResponse.Response>() {
                @Override
                public void onFailure(Call<InsuranceVoucherCodeResponse.Response> call, Throwable throwable) {
                    ProgressDialog dialog = PaymentActivity.this.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        PaymentActivity.this.progressDialog.dismiss();
                        PaymentActivity.this.progressDialog = null;
                    }
                    common.AppUtils.showMessage(PaymentActivity.this.context, throwable.getMessage());
                }

                @Override
                public void onResponse(Call<InsuranceVoucherCodeResponse.Response> call,
                        Response<InsuranceVoucherCodeResponse.Response> response) {
                    ProgressDialog dialog = PaymentActivity.this.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        PaymentActivity.this.progressDialog.dismiss();
                        PaymentActivity.this.progressDialog = null;
                    }
                    if (response.isSuccessful()) {
                        if (!response.body().isHasError()) {
                            // The code is applied: offer removing it and show the discounted amount
                            PaymentActivity.this.voucherActionText.setText("\u062d\u0630\u0641 \u06a9\u062f");
                            // While a voucher is applied, the server's final amount replaces
                            // totalAmount. Gift and loan payable amounts computed afterwards
                            // derive from this discounted value.
                            PaymentActivity.this.totalAmount = response.body().getData().getFinalAmount();
                            PaymentActivity activity = PaymentActivity.this;
                            activity.amountInput.setText(common.AppUtils.formatAmount(activity.totalAmount / 10));
                        } else {
                            PaymentActivity.blurView.setVisibility(0);
                            if (!alerts.ErrorHandler.handle(PaymentActivity.hostActivity, PaymentActivity.this.context,
                                    response.body().getCode(), response.body().getMessage())) {
                                PaymentActivity activity = PaymentActivity.this;
                                alerts.DialogHelper.show(activity.context, PaymentActivity.hostActivity, "unsuccessful", "",
                                        activity.getString(com.lantatix.mobilemancard.R.string.error), response.body().getMessage());
                                PaymentActivity.this.overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                                        com.lantatix.mobilemancard.R.anim.slide_out_up);
                            }
                        }
                    } else {
                        try {
                            String string = new JSONObject(response.errorBody().string()).getString("message");
                            PaymentActivity.blurView.setVisibility(0);
                            PaymentActivity activity = PaymentActivity.this;
                            alerts.DialogHelper.show(activity.context, PaymentActivity.hostActivity, "unsuccessful", "",
                                    activity.getString(com.lantatix.mobilemancard.R.string.error), string);
                            PaymentActivity.this.overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                                    com.lantatix.mobilemancard.R.anim.slide_out_up);
                        } catch (Exception e) {
                            PaymentActivity.this.showNetworkError();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showTicketInfo() {
        ticketTitleText.setText(ticketTitle);
        ticketSubtitleText.setText(ticketSubtitle);
        ticketDetailText.setText(ticketDetail);
        // One passenger type is shown as an icon instead of text, and every other type is shown as
        // text.
        if (passengerType.equals("\u0645\u0639\u0644\u0648\u0644\u06cc\u0646")) {
            passengerTypeText.setVisibility(8);
            disabledIcon.setVisibility(0);
            disabledIcon.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_maloolin));
        } else {
            disabledIcon.setVisibility(8);
            passengerTypeText.setVisibility(0);
            passengerTypeText.setText(passengerType);
        }
        // Both an empty description and the literal string "null" hide the description row.
        if (!ticketDescription.equals("") && !ticketDescription.equals("null")) {
            ticketDescriptionText.setText(ticketDescription);
        } else {
            ticketDescriptionText.setVisibility(8);
        }
    }

    /**
     * Hides the blur overlay and dismisses both loading dialogs, then resets them to null so later
     * calls create new ones.
     */
    void showNetworkError() {
        blurView.setVisibility(8);
        try {
            ProgressDialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            ProgressDialog dialog1 = progressDialog2;
            if (dialog1 != null && dialog1.isShowing()) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        common.AppUtils.showMessage(context, getString(com.lantatix.mobilemancard.R.string.network_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == giftRequestCode) {
            // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. Cancelling unticks the checkbox
            // so the UI does not show an option that was never confirmed.
            if (resultCode == -1) {
                giftHashes = intent.getStringArrayListExtra("giftHash");
                giftDelegatorIds = intent.getStringArrayListExtra("giftDelegatorId");
                // If the extra is absent, giftAmount and selectedGiftAmount both become -1.
                int amount = giftAmount = intent.getIntExtra("giftAmount", -1);
                // The gift payable amount is captured from the current total at the moment the
                // gift screen returns. It is a tenth of totalAmount, e.g. 125000 gives 12500, so
                // later changes to the total do not update it.
                giftPayableAmount = totalAmount / 10;
                selectedGiftAmount = amount;
                handler.post(pollRunnable);
            } else if (resultCode == 0) {
                giftCheckBox.setChecked(false);
            }
        } else if (requestCode == contractRequestCode) {
            if (resultCode == -1) {
                contractId = intent.getStringExtra("contractId");
                planId = intent.getStringExtra("planId");
                // Same tenth-of-total snapshot as the gift case. The selected loan amount is taken
                // from loanAmount as it stands, not from the result intent.
                loanPayableAmount = totalAmount / 10;
                selectedLoanAmount = loanAmount;
                handler.post(pollRunnable);
            } else if (resultCode == 0) {
                loanCheckBox.setChecked(false);
            }
        } else if (requestCode == detailRequestCode && resultCode == -1) {
            if (intent.getBooleanExtra("data", false)) {
                reloadPaymentInfo();
            }
        } else if (requestCode == 100) {
            if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
                if (debtType.equals("PayToll")) {
                    new PayTollPreInquiryTask().execute();
                }
            } else {
                // The charge screen's static host reference may be null when that screen was not
                // opened. Only a live one is finished before leaving.
                Activity chargeActivity = MobileChargePayActivity.hostActivity;
                if (chargeActivity != null) {
                    chargeActivity.finish();
                }
                onBackPressed();
            }
        } else if (requestCode == requestCodeMonth) {
            new PayTollPreInquiryTask().execute();
        } else if (requestCode != ratingRequestCode && requestCode != ratingSkipRequestCode && requestCode != billRequestCode2) {
            if (requestCode != receiptRequestCode2 && requestCode != contractRequestCodeAlt && requestCode != cashInRequestCode
                    && requestCode != receiptRequestCode3 && requestCode != billRequestCode && requestCode != chargeRequestCode
                    && requestCode != paymentRequestCode && requestCode != marketRequestCode && requestCode != paymentRequestCode2
                    && requestCode != mainRequestCode && requestCode != finishRequestCode && requestCode != exitRequestCode
                    && requestCode != planRequestCode) {
                // Receipt and close codes only report success to the caller and leave. The panel
                // code also forwards the transaction and invoice ids.
                if (requestCode != receiptRequestCode && requestCode != closeRequestCode) {
                    if (requestCode == requestCodePanel) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("transactionId", intent.getStringExtra("transactionId"));
                        resultIntent.putExtra("invoiceId", intent.getStringExtra("invoiceId"));
                        setResult(-1, resultIntent);
                        onBackPressed();
                    } else if (requestCode == 10 && resultCode == -1) {
                        if (isPaymentPending) {
                            analytics.AnalyticsLogger.logEvent("dbhxp", String.valueOf(totalAmount), "");
                            new PendingPaymentTask().execute();
                        } else if (isPurchasePending) {
                            analytics.AnalyticsLogger.logEvent("synlp", String.valueOf(totalAmount), "");
                            new PendingPurchaseTask().execute();
                        } else if (isOrderPending) {
                            new PendingOrderTask().execute();
                        } else if (isTransactionPending) {
                            new PendingTransactionTask().execute();
                        }
                    }
                } else {
                    setResult(-1, new Intent());
                    onBackPressed();
                }
            } else {
                Intent mainIntent = new Intent(this, MainActivity.class);
                // 603979776 is FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP. An existing
                // main screen is reused and everything above it is cleared, rather than a new one
                // being stacked.
                mainIntent.addFlags(603979776);
                startActivity(mainIntent);
                onBackPressed();
            }
        } else {
            // Counts how often the user went through the comment screens
            String counter = preferences.getValue("commentedCounter");
            // The first visit stores "0", not "1", so the stored count is one less than the number
            // of visits. Any non-numeric stored value makes parseInt throw here.
            if (counter.equals("")) {
                preferences.setValue("commentedCounter", "0");
            } else {
                preferences.setValue("commentedCounter", String.valueOf(Integer.parseInt(counter) + 1));
            }
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(603979776);
            startActivity(mainIntent);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // onBackPressed is also called from code paths above after setResult. The result code set
        // earlier is kept, except when the origin is the wallet cash-in screen, which always
        // receives RESULT_CANCELED.
        super.onBackPressed();
        if (originActivity.equals("TaraWalletCashInActivity")) {
            setResult(0, new Intent());
        }
        finish();
        overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_from_top,
                com.lantatix.mobilemancard.R.anim.slide_in_top);
    }

    @Override
    public void onClick(View view) {
        // The passenger count is parsed before the switch, so every click handled here, not just
        // the quantity buttons, needs codeInput to hold an integer.
        int passengerCount = Integer.parseInt(codeInput.getText().toString());
        switch (view.getId()) {
            case com.lantatix.mobilemancard.R.id.btnDecreaseNumberPassenger:
                decreaseQuantity(passengerCount);
                break;
            case com.lantatix.mobilemancard.R.id.btnIncreaseNumberPassenger:
                changeQuantity(passengerCount);
                break;
            case com.lantatix.mobilemancard.R.id.btnInsuranceVoucherCode:
                {
                    // Gift and loan selections are cleared first because their payable amounts
                    // were computed from the previous totalAmount, which the voucher call is about
                    // to change.
                    giftCheckBox.setChecked(false);
                    loanCheckBox.setChecked(false);
                    Api api = network.ApiProvider.getInstance().getApi();
                    // The label text doubles as the voucher state. The apply text means no code is
                    // active, and any other text means one is applied and this tap removes it. The
                    // callbacks above switch the label only on success, so a failed call leaves
                    // the state unchanged.
                    if (voucherActionText.getText().equals("\u0627\u0639\u0645\u0627\u0644 \u06a9\u062f")) {
                        applyInsuranceVoucherCode(api);
                        break;
                    }
                    removeInsuranceVoucherCode(api);
                    break;
                }
            case com.lantatix.mobilemancard.R.id.btnRefreshCredit:
                new CreditRefresher().refreshCredit();
                break;
            case com.lantatix.mobilemancard.R.id.btnTicketNumber:
                {
                    String message = "";
                    // Seat numbers and bill titles are paired by index, so billTitles must hold at
                    // least as many entries as seatNumbers. Each pair becomes one "title - seat"
                    // line.
                    for (int i = 0; i < seatNumbers.size(); i++) {
                        message = message + billTitles.get(i) + " - " + String.valueOf(seatNumbers.get(i)) + "\n";
                    }
                    blurView.setVisibility(0);
                    Intent intent = new Intent(context, IranticSeatsNumberActivity.class);
                    intent.putExtra("ticketNumber", message);
                    startActivity(intent);
                    overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                            com.lantatix.mobilemancard.R.anim.slide_out_up);
                    break;
                }
            case com.lantatix.mobilemancard.R.id.chkBoxSelectDeselect:
                // Debt reloads only run once the initial selection has finished. Before that, taps
                // on the select-all box are ignored.
                if (isSelectionDone) {
                    if (selectDeselectCheckBox.isChecked()) {
                        selectDeselectCheckBox.setChecked(true);
                    } else {
                        selectDeselectCheckBox.setChecked(false);
                    }
                    // Each debt type has its own reload task. An unknown type does nothing.
                    if (debtType.equals("PayToll")) {
                        new PayTollPaymentTask().execute();
                        break;
                    }
                    if (debtType.equals("TehranTraffic")) {
                        new FineLoadTask().execute();
                        break;
                    }
                    if (debtType.equals("SidePark")) {
                        new SideParkPaymentTask().execute();
                        break;
                    }
                    if (debtType.equals("FanToll")) {
                        new DebtLoadTask().execute();
                    }
                }
                break;
            case com.lantatix.mobilemancard.R.id.rbtnFinalTermPhoneBill:
                selectFinalTerm();
                break;
            case com.lantatix.mobilemancard.R.id.rbtnMidTermPhoneBill:
                selectMidTerm();
                break;
            case com.lantatix.mobilemancard.R.id.txtBillMoreDetail:
                {
                    blurView.setVisibility(0);
                    Intent intent = new Intent(context, DetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("billType", billType);
                    // The casts rely on billKeys and billValues still being the ArrayList
                    // instances they were created as.
                    bundle.putStringArrayList("keys", (ArrayList) billKeys);
                    bundle.putStringArrayList("values", (ArrayList) billValues);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                            com.lantatix.mobilemancard.R.anim.slide_out_up);
                    break;
                }
            case com.lantatix.mobilemancard.R.id.txtChangeAmountRent:
                {
                    // Entering a custom amount disables gift and loan, since their amounts are
                    // snapshots of the previous total. The passenger count is also reset to 1.
                    isAmountEditable = true;
                    giftCheckBox.setChecked(false);
                    loanCheckBox.setChecked(false);
                    giftButton.setEnabled(false);
                    loanButton.setEnabled(false);
                    codeInput.setText("1");
                    // 17 is Gravity.CENTER. The cursor is placed at the end of the existing text
                    // so typing appends to it.
                    this.amountInput.setGravity(17);
                    this.amountInput.setEnabled(true);
                    this.amountInput.setCursorVisible(true);
                    this.amountInput.setBackground(ContextCompat.getDrawable(context,
                            com.lantatix.mobilemancard.R.drawable.shape_edit_text));
                    this.amountInput.requestFocus();
                    EditText amountInput = this.amountInput;
                    amountInput.setSelection(amountInput.getText().length());
                    ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(2, 0);
                    break;
                }
            case com.lantatix.mobilemancard.R.id.txtFanTollPayReport:
                {
                    new FanTollInquiryTask().execute();
                    break;
                }
            case com.lantatix.mobilemancard.R.id.txtPictureLastElectricBill:
                {
                    new LastDocumentTask().execute();
                    break;
                }
            case com.lantatix.mobilemancard.R.id.txtPreviousPaymentElectricBill:
                {
                    new PreviousPaymentTask().execute();
                    break;
                }
            case com.lantatix.mobilemancard.R.id.txtPreviousQRMetroMashhadPurchases:
                {
                    new BillInquiryTask().execute(metroAccountId);
                    break;
                }
            default:
                break;
        }
    }
}
