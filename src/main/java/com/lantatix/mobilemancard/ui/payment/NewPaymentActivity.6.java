package com.lantatix.mobilemancard.ui.payment;

import helpers.ActivityHelper;
import helpers.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import helpers.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import utils.AppUtils;
import utils.NumberToWords;
import utils.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.MessageScreen;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.ui.right_menu.GiftListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import analytics.AnalyticsLogger;
import java.util.ArrayList;
import java.util.List;
import compat.ResourceCompat;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public Context context;
    /**
     * These are static so other screens can reach this activity and its overlay.
     */
    public static Activity activity;
    public static RealtimeBlurView transparentLayout;

    public SessionStore preferences  = SessionStore.instance;
    public NumberToWords intToStringConverter = NumberToWords.INSTANCE;
    public Typeface tf_bold;

    public SwitchCompat switchGift;
    public EditText transactionAmountEditText;
    public TextView txtGiftAmount;
    public TextView txtChangeAmountRent;
    public Button btnPayingFromWallet;
    public int invoiceAmount, finalTotalTransactionAmount, midTotalTransactionAmount, invoiceAmountWithOutGift;
    public String originActivity, billType, destMobileNumber, operator, debtType, productName;
    public Button btnRefreshCredit;

    public int giftAmount;
    public List<String> giftStringValues = new ArrayList<>();
    public Handler decreaseAmountHandler = new Handler();

    public int GET_GIFT_IDs = 9;

    public TextView txtDetails, txtFinalTermAmount, txtMidTermAmount;
    public Button btnElectricBillLastPaymentReport, btnFanTollLastPaymentReport, btnViolationInquiryHistoryReport;
    public AppCompatRadioButton rbtnMidTermPhoneBill, rbtnFinalTermPhoneBill;
    public boolean billPaid = false, finalBillPaid = false, midBillPaid = false;

    // Taxi
    public ImageView btnIncreaseTehranTaxiPassengerNumber, btnDecreaseTehranTaxiPassengerNumber;
    public TextView txtLicensePlateDetails;
    public LinearLayout taxiDetailsLayout;
    public Button btnTaxiDetails;

    public TextView txtRetry;
    public Button btnRefresh;

    public boolean changeAmountRent = false;
    public CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_new_payment);
        // Portrait is forced only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The keyboard stays hidden when the screen opens, and the layout resizes when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = activity;
        // The shared session store is given this screen's context.
        preferences.context = this;

        new ActivityHelper(this).setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().n();

        new getActiveBankImagesListCustomTask().execute();

        initUI();

        // Gathering data from calling object
        Bundle extra = getIntent().getExtras();
        // Without extras, originActivity and the other origin fields stay null.
        if (extra != null)
            getBundleExtra(extra);

        transactionAmountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                try {

                    // The listener removes itself before rewriting the field, because setText
                    // would otherwise fire afterTextChanged again and loop. It is re-added at the
                    // end of the same pass.
                    transactionAmountEditText.removeTextChangedListener(this);

                    String valueobj = editable.toString();

                    // Grouping commas added by the formatter must be stripped before parsing, so
                    // "12,500" becomes 12500.
                    if (valueobj.contains(","))
                        valueobj = valueobj.replaceAll(",", "");

                    // Reformatting and updating invoiceAmount happen only while the gift switch is
                    // off, so text written during gift handling does not overwrite the invoice
                    // amount. A lone "0" is left as typed.
                    if (valueobj.length() > 0 && !editable.toString().equals("0") && !switchGift.isChecked()) {
                        int my_value = Integer.parseInt(valueobj);
                        // The field is rewritten with grouping, and the cursor is moved to the end
                        // so typing continues after the last digit.
                        transactionAmountEditText.setText(AppUtils.formatAmount(my_value));
                        transactionAmountEditText.setSelection(transactionAmountEditText.getText().length());
                        invoiceAmount = my_value;
                        if (!switchGift.isChecked())
                            invoiceAmountWithOutGift = invoiceAmount;
                    } else {
                        // An empty field or "0" resets the amount to zero, but only while the gift
                        // switch is off.
                        if ((editable.toString().equals("0") || editable.toString().equals("")) && !switchGift.isChecked()) {
                            invoiceAmount = 0;
                        }
                    }

                    transactionAmountEditText.addTextChangedListener(this);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        float viewX = btnPayingFromWallet.getX(), viewY = btnPayingFromWallet.getY();
        btnPayingFromWallet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX(), y = event.getY();

                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button_clicked));
                } else if (action == MotionEvent.ACTION_UP) {
                    // The payment starts only if the touch is released within the button's bounds.
                    // Sliding off the button before lifting cancels it.
                    if (x >= viewX && x <= (viewX + btnPayingFromWallet.getWidth()) && y >= viewY && y <= (viewY + btnPayingFromWallet.getHeight())) {
                        // Bills already marked paid are refused before any amount check.
                        if ((originActivity.equals("AddNewBillActivity") ||
                                originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                                originActivity.equals("AddNewBillActivity-Renovation")) &&
                                billPaid)
                            AppUtils.showMessage(context, "این قبض قبلا پرداخت شده است.");
                        else if (originActivity.equals("AddNewBillActivity-phone") && rbtnFinalTermPhoneBill.isChecked() && finalBillPaid ||
                                (rbtnMidTermPhoneBill.isChecked() && midBillPaid))
                            AppUtils.showMessage(context, "این قبض قبلا پرداخت شده است.");
                        else if (invoiceAmount <= 0)
                            AppUtils.showMessage(context, "مبلغ قابل پرداخت نمی\u200cباشد.");
                        else {
                            // Bill payments under 10,000 rials are refused. For example, 9,990 is
                            // blocked and 10,000 proceeds. Other payment types have no such
                            // minimum here.
                            if ((originActivity.equals("AddNewBillActivity") ||
                                    originActivity.equals("AddNewBillActivity-phone") ||
                                    originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                                    originActivity.equals("AddNewBillActivity-Renovation")) && (invoiceAmount > 0 && invoiceAmount < 10000)) {
                                AppUtils.showMessage(context, "مبلغ زیر 10,000 ریال قابل پرداخت نمی\u200cباشد.");
                            } else {
                                // The payment begins with the password check task.
                                new hasPasswordCustomTask().execute();
                            }
                        }
                    }

                    btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button));
                    AppUtils.hideKeyboard(activity);
                }

                // Returning false leaves the event unconsumed, so the button's normal pressed and
                // click handling still runs.
                return false;
            }
        });

        switchGift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A gift can only be applied to a positive amount. Otherwise the switch is
                    // turned back off and the listener returns before hiding the keyboard.
                    if (invoiceAmount <= 0) {
                        AppUtils.showMessage(context, "مبلغ تراکنش باید بیشتر از 0 ریال باشد.");
                        switchGift.setChecked(false);
                        return;
                    } else {
                        // With no gift balance the switch stays on, but no gift list is opened.
                        if (giftAmount != 0) {
                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            Intent myIntent = new Intent(context, GiftListActivity.class);
                            Bundle b = new Bundle();
                            // The gift list receives the current gift values. The choice comes
                            // back under request code GET_GIFT_IDs.
                            b.putStringArrayList("result", (ArrayList<String>) giftStringValues);
                            b.putString("originActivity", "NewPaymentActivity");
                            myIntent.putExtras(b);
                            startActivityForResult(myIntent, GET_GIFT_IDs);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // Turning the gift off cancels any pending amount-decrease step before the
                    // displayed amounts are restored.
                    decreaseAmountHandler.removeCallbacks(decreasePaymentAmountRunnable);

                    if (giftAmount != 0)
                        txtGiftAmount.setText(AppUtils.formatAmount(giftAmount));
                    // The field is restored to invoiceAmount, the amount before any gift was
                    // applied.
                    transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));

                    // Term amounts are restored only for the selected phone bill term, and only
                    // when that total is positive.
                    if (finalTotalTransactionAmount > 0 && rbtnFinalTermPhoneBill.isChecked())
                        txtFinalTermAmount.setText(AppUtils.formatAmount(finalTotalTransactionAmount));
                    if (midTotalTransactionAmount > 0 && rbtnMidTermPhoneBill.isChecked())
                        txtMidTermAmount.setText(AppUtils.formatAmount(midTotalTransactionAmount));
                }

                AppUtils.hideKeyboard(activity);
            }
        });

        btnElectricBillLastPaymentReport.setOnClickListener(this);
        btnViolationInquiryHistoryReport.setOnClickListener(this);
        btnFanTollLastPaymentReport.setOnClickListener(this);
        rbtnFinalTermPhoneBill.setOnClickListener(this);
        rbtnMidTermPhoneBill.setOnClickListener(this);
        txtDetails.setOnClickListener(this);
        txtLicensePlateDetails.setOnClickListener(this);
        taxiDetailsLayout.setOnClickListener(this);
        btnTaxiDetails.setOnClickListener(this);
        btnIncreaseTehranTaxiPassengerNumber.setOnClickListener(this);
        btnDecreaseTehranTaxiPassengerNumber.setOnClickListener(this);
        txtChangeAmountRent.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        txtRetry.setOnClickListener(this);
        btnRefreshCredit.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The static overlay is hidden and its reference dropped, so the static field no longer
        // points at a view of this destroyed screen.
        transparentLayout.setVisibility(View.GONE);
        transparentLayout = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The blur overlay shown before opening another screen is hidden again when this screen
        // returns.
        if (transparentLayout != null)
            transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // The app returns here after the user tops up credit because it was too low, either
        // directly or through the IPG path. The payment is then retried automatically. The flags
        // are cleared first, so later resumes do not pay again.
        if ((preferences.getValue("runAppPath").equals("fromIPG") &&
                preferences.getValue("increaseCreditDueToLowCreditUsingIPG").equals("true")) ||
                (preferences.getValue("increaseCreditDueToLowCredit").equals("true"))) {
            preferences.setValue("increaseCreditDueToLowCredit", "false");
            preferences.setValue("increaseCreditDueToLowCreditUsingIPG", "false");
            preferences.setValue("runAppPath", "");
            payingFromWallet();
        }

        // Credit is reloaded on every resume, so the balance shown reflects any top-up or payment
        // made on another screen.
        new getCreditCustomTask().execute();
    }

    // Starts the wallet payment request matching the calling screen
    public void payingFromWallet() {
        if (originActivity.equals("AddNewBillActivity") ||
                originActivity.equals("AddNewBillActivity-phone") ||
                originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                originActivity.equals("AddNewBillActivity-Renovation")) {
            // Electricity bills use their own task. All other bill types pay through one task,
            // with productName set as the label.
            if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                new registerPayElectricBillCustomTask().execute();

            } else {
                if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
                    productName = "آب";
                } else if (billType.equals(SessionStore.BillType.BillType_GA.toString())) {
                    productName = "گاز";
                } else if (billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                    productName = "گاز";
                } else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())) {
                    productName = "همراه اول";
                } else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())) {
                    productName = "ایرانسل";
                } else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {
                    productName = "رایتل";
                } else if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
                    productName = "تلفن ثابت";
                } else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
                    productName = "تلفن فناپ تلکام";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())) {
                    productName = "عوارض مسکونی";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())) {
                    productName = "پسماند مسکونی";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())) {
                    productName = "عوارض کسبی";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())) {
                    productName = "پسماند کسبی";
                }

                new payGhabzinoBillCustomTask().execute();
            }
        } else if (originActivity.equals("BillingActivity")) {
            new payBillCustomTask().execute();
        } else if (originActivity.equals("InquiryPaymentActivity") || originActivity.equals("LicensePlateDebtPaymentActivity")) {
            // Each debt kind has its own payment task. Violations first fetch their inquiry
            // details.
            if (debtType.equals("PayToll")) {
                new deferredPayTollCustomTask().execute();
            } else if (debtType.equals("FanToll")) {
                new deferredFanTollCustomTask().execute();
            } else if (debtType.equals("TehranTraffic")) {
                new payTehranTrafficCustomTask().execute();
            } else if (debtType.equals("SidePark")) {
                new paySideParkCustomTask().execute();
            } else if (debtType.equals("CarTax")) {
                new payCarTaxDebtCustomTask().execute();
            } else if (debtType.equals("Violation")) {
                new getViolationInquiryDetailsCustomTask().execute();
            }
        } else if (originActivity.equals("OperatorChargeActivity") ||
                originActivity.equals("InternetPackageActivity")) {
            if (originActivity.equals("OperatorChargeActivity")) {
                String category;
                // A charge counts as "user" when the destination number equals the stored
                // cellphone number, and "other" otherwise.
                if (!destMobileNumber.equals(preferences.getValue("cellphoneNumber")))
                    category = "other";
                else
                    category = "user";

                AnalyticsLogger.logEvent(context.getString(R.string.intrack_charge_payment_wallet_event),
                        context.getString(R.string.intrack_charge_payment_wallet_category),
                        context.getString(R.string.intrack_charge_payment_wallet_code),
                        context.getString(R.string.intrack_charge_payment_wallet_name), "",
                        "", "", "", "", invoiceAmount, "", "", "", "",
                        operator, category, "", "", "");
            }

            new shopCustomTask().execute();
        } else if (originActivity.equals("TaxiPaymentActivity")) {
            // A taxi fare above the stored maximum, or one whose amount was changed, is not sent.
            // A message screen showing the amount in digits and words is opened instead. The
            // stored maximum must parse as an int.
            if (invoiceAmount > Integer.parseInt(preferences.getValue("maximum_amount_taxi_fare")) ||
                    changeAmountRent) {
                // Any open progress dialog is closed first, so it does not stay over the message
                // screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (transparentLayout != null)
                    transparentLayout.setVisibility(View.VISIBLE);
                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "taxiChangeAmountRent",
                        getString(R.string.error), "مبلغ قابل پرداخت: " + AppUtils.formatAmount(invoiceAmount) + " ریال\n" +
                                intToStringConverter.toWords(String.valueOf(invoiceAmount)) + "ریال");
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                new tehranTaxiTransactionCustomTask().execute();
            }
        }

        AppUtils.hideKeyboard(activity);
    }

    /**
     * Loads the wallet credit and hands the result to CreditViewUpdater.
     */
    public class getCreditCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getCreditCustomTask() {
        }

        public void execute() {
            // The credit figure stays hidden behind a spinner until the request completes.
            creditLayout.setVisibility(View.INVISIBLE);
            creditProgress.setVisibility(View.VISIBLE);

            asyncClass.new GetCreditTask(context, this)
                    .execute();
        }

        @Override
        public void onTaskComplete(List<String> returnValue) {
            updateViewUIClass.update(returnValue);
        }
    }

}
