/*
 * Shows one mobile operator's charge options and lets the user buy a preset charge from the list
 * or type a custom amount, then opens NewPaymentActivity with the purchase details. Input arrives
 * in intent extras: getBundleExtra turns the flat result list into OperatorChargeDataItem rows,
 * and updateList binds them to the list view and decides whether the custom-amount field is shown.
 * A custom amount is checked against the per-operator min/max entries, then getGiftCustomTask
 * fetches gift data asynchronously and its callback calls shopInfo, which packs everything into a
 * Bundle and starts payment. The shared charge, progressDialog and result lists are fields that
 * the async callbacks read and write after the click handler has returned.
 */
package com.lantatix.mobilemancard.ui.operator;

import formatting.AmountTextFormatter;
import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorChargeDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorChargeMinMaxAmountDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.model.OperatorChargeListInfoAdapter;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import analytics.AnalyticsLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OperatorChargeListActivity extends AppCompatActivity implements OperatorChargeListInfoAdapter.onClickListener {

    /**
     * Static reference to the most recently created instance, set in onCreate and passed to
     * AppUtils.hideKeyboard.
     */
    public static Activity activity;

    public LinearLayout chargeAmountLayout;
    public EditText chargeAmountEditText;
    public TextView txtChargeAmountText, txtChargeAmountFee;
    public Button btnBuyChargingOperator;
    public ListView operatorChargeListView;

    /**
     * Static overlay shown by shopInfo while payment opens and hidden again in onResume and on
     * network errors; it holds the overlay of the most recently initialized instance.
     */
    public static RealtimeBlurView transparentLayout;

    public Context context;

    public Typeface tf;
    public Typeface tf_bold;

    public JsonCustomProgressDialog progressDialog;

    /**
     * Rows parsed from result by showChargeList; updateList reads entry 0, so it must be non-empty
     * when the operator is 0 or the charge type is 0.
     */
    public List<OperatorChargeDataItem> operatorChargeValues = new ArrayList<>();
    /**
     * Flat string list from the intent extras; the first three entries are skipped and the rest
     * are read six at a time.
     */
    public List<String> result = new ArrayList<>();
    /**
     * Filled by the gift task callback and forwarded to payment under the key giftResult.
     */
    public List<String> giftResult = new ArrayList<>();

    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();

    public List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    public List<OperatorChargeMinMaxAmountDataItem> operatorChargeMinMaxAmountValues = new ArrayList<>();

    /**
     * productCode and productName are taken from the first charge row in updateList and later
     * passed to shopInfo.
     */
    public String destMobileNumber, operator, productId, productName, productCode;
    /**
     * Set in getBundleExtra to "user" when the destination matches the stored cellphone number,
     * otherwise "other"; it is sent with every analytics event.
     */
    public String userCellphoneNumber = "";

    /**
     * Parallel lists rebuilt by shopInfo so that index i of mainKeys names index i of mainValues.
     */
    public List<String> mainKeys = new ArrayList<>();
    public List<String> mainValues = new ArrayList<>();

    public SessionStore preferences = SessionStore.INSTANCE;

    /**
     * Operator index: the checks below pair 0 with the code mci, 1 with mtn and 2 with rightel; -1
     * means no operator was supplied.
     */
    public int selectedOperator = -1;
    /**
     * 0 lets operators 1 and 2 show the custom-amount field; any other value hides it.
     */
    public int selectedChargeType = 0;

    /**
     * Last amount parsed from the text field; the async callbacks read it after the click handler
     * has returned, and operator 1 replaces it in place.
     */
    public int charge = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_charge_list);

        // Portrait is locked only below API 26 (Android O); newer versions keep whatever the
        // manifest or system decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the keyboard hidden when the screen opens and resizes the window when it appears,
        // so the amount field and button stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Both fields point at this instance; context must be set before initUI, because the
        // typeface lookups use it.
        activity = this;
        context = this;

        final ActivityHelper activityHelperClass = new ActivityHelper(OperatorChargeListActivity.this);
        activityHelperClass.setUp();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI has to run before getBundleExtra, because showChargeList and updateList use
        // chargeAmountLayout and operatorChargeListView.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        chargeAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The listener removes itself before calling setText, otherwise the rewrite would fire
            // afterTextChanged again and recurse. It is re-added at the end of the try block, or
            // in the catch block if parsing fails.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    chargeAmountEditText.removeTextChangedListener(this);

                    // The field shows formatted text, so the previous commas are removed before
                    // reparsing: typing 5 after "1,000" gives "1,0005", which becomes "10005" and
                    // is formatted again.
                    String amountText = s.toString();
                    int formatNumber;

                    if (amountText.contains(",")) {
                        amountText = amountText.replaceAll(",", "");
                    }

                    if (amountText.length() > 0) {
                        // The length filter allows 10 characters, commas included, so the digits
                        // can still exceed int range. A NumberFormatException then skips the
                        // formatting, and the catch block re-attaches the listener.
                        formatNumber = Integer.parseInt(amountText);

                        chargeAmountEditText.setText(AppUtils.formatAmount(formatNumber));
                        // Setting the text resets the cursor, so it is moved to the end to let
                        // typing continue naturally.
                        chargeAmountEditText.setSelection(chargeAmountEditText.getText().length());

                        // The buy button and fee label appear only while the field holds text and
                        // disappear once it is emptied.
                        btnBuyChargingOperator.setVisibility(View.VISIBLE);
                        txtChargeAmountFee.setVisibility(View.VISIBLE);
                    } else {
                        btnBuyChargingOperator.setVisibility(View.INVISIBLE);
                        txtChargeAmountFee.setVisibility(View.INVISIBLE);
                    }

                    chargeAmountEditText.addTextChangedListener(this);
                } catch (NumberFormatException ex) { ex.printStackTrace(); chargeAmountEditText.addTextChangedListener(this); }
            }
        });

        // Position of the button, read once here while onCreate runs; the ACTION_UP check compares
        // the release point against a rectangle anchored at these values.
        final float viewX = btnBuyChargingOperator.getX();
        final float viewY = btnBuyChargingOperator.getY();

        btnBuyChargingOperator.setOnTouchListener(new View.OnTouchListener() {
            float x, y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to the button, recorded on every event so ACTION_UP can
                // test where the finger was lifted.
                x = event.getX();
                y = event.getY();

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // Pressed look on touch down; ACTION_UP restores the normal background
                        // whether or not the purchase runs.
                        btnBuyChargingOperator.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        // Only a release inside the rectangle of the button's width and height
                        // from viewX, viewY starts the purchase, so dragging off the button before
                        // lifting cancels it.
                        if(x >= viewX && x <= viewX + btnBuyChargingOperator.getWidth() && y >= viewY && y <= viewY + btnBuyChargingOperator.getHeight()) {
                            buyChargingOperatorConfirmationButtonClick();
                        }

                        btnBuyChargingOperator.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_button_small));

                        break;
                    }
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The overlay that shopInfo shows before starting payment is hidden when the user comes
        // back to this screen.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

        // Runs after finish so the closing uses the slide animations instead of the default
        // transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void initUI() {
        // Index 0 gives the regular typeface and 1 the bold one.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        chargeAmountLayout = findViewById(R.id.chargeAmountLayout);

        txtChargeAmountText = findViewById(R.id.txtChargeAmountText);
        txtChargeAmountText.setTypeface(tf_bold);

        chargeAmountEditText = findViewById(R.id.chargeAmountEditText);
        // Caps input at 10 characters, formatting commas included.
        chargeAmountEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        chargeAmountEditText.setTypeface(tf_bold);

        txtChargeAmountFee = findViewById(R.id.txtChargeAmountFee);
        txtChargeAmountFee.setTypeface(tf_bold);

        btnBuyChargingOperator = findViewById(R.id.btnBuyChargingOperator);
        btnBuyChargingOperator.setTypeface(tf_bold);

        operatorChargeListView = findViewById(R.id.operatorChargeListView);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    public void getBundleExtra(Bundle extras) {
        paymentTypeValues.clear();
        operatorChargeMinMaxAmountValues.clear();

        // The intent must carry a Bundle under "BUNDLE"; the two list casts also require that the
        // stored values have those types.
        Bundle args = getIntent().getBundleExtra("BUNDLE");

        paymentTypeValues = (ArrayList<PaymentTypeDataItem>) args.getSerializable("paymentTypeValues");
        operatorChargeMinMaxAmountValues = (List<OperatorChargeMinMaxAmountDataItem>) args.getSerializable("operatorChargeMinMaxAmountValues");

        // The remaining values are read from the top-level extras, not from the nested bundle.
        result = extras.getStringArrayList("result");
        destMobileNumber = extras.getString("destMobileNumber");
        operator = extras.getString("operator");
        productId = extras.getString("productId");
        selectedOperator = extras.getInt("selectedOperator");
        selectedChargeType = extras.getInt("selectedChargeType");

        // Called before userCellphoneNumber is set, so rows can be listed even though the
        // user/other flag is still at its default value.
        showChargeList(result);

        userCellphoneNumber = "user";
        // destMobileNumber must be present here; when it matches the stored cellphone number the
        // purchase is tagged "user", otherwise "other".
        if(!destMobileNumber.equals(preferences.getString("cellphoneNumber"))) {
            userCellphoneNumber = "other";
        }
    }

    /**
     * Fetches the gift list for productId and, once it arrives, continues the purchase through
     * shopInfo with the current charge.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass;
        public String[] giftList;

        private getGiftCustomTask() {
            asyncClass = new AsyncTaskHelper(context);
        }

        public void execute() {
            // A dialog that is already open is reused rather than stacked; the callback or
            // showNetworkErrorMessage dismisses it and sets it back to null.
            if(progressDialog == null) {
                progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "operator");
                progressDialog.show();
            }

            // The request carries one id, the product chosen for this screen.
            giftList = new String[1];
            giftList[0] = productId;

            asyncClass.new GiftListTask(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> gl) {
            giftResult.clear();
            // An empty reply is treated as a network failure: no payment screen opens and the
            // error message is shown.
            if (gl.size() > 0) {
                // giftResult was cleared just above, so inserting at index 0 leaves it holding
                // exactly this reply.
                giftResult.addAll(0, gl);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Operators 0 and 2 pass charge through unchanged; operator 1 first replaces it
                // with AmountTextFormatter.applyPercentage(charge, 9, 100, charge). Any other
                // value dismisses the dialog without opening payment.
                switch (selectedOperator) {
                    case 0:
                        shopInfo(operator, productId, productCode, productName, charge);
                        break;
                    case 1:
                        charge = AmountTextFormatter.applyPercentage(charge, 9, 100, charge);

                        shopInfo(operator, productId, productCode, productName, charge);
                        break;
                    case 2:
                        shopInfo(operator, productId, productCode, productName, charge);
                        break;
                }
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    //TASK FOR LOAN PLAN_LIST ==========================================
    public class loanPlanListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass;
        public CreditViewUpdater updateViewUIClass;
        public ArrayList<String> data;
        /**
         * Holds the partial group being built; it is emptied each time four fields make a plan.
         */
        public ArrayList<String> tmpData;

        private loanPlanListCustomTask() {
            asyncClass = new AsyncTaskHelper(context);
            updateViewUIClass = new CreditViewUpdater(context);
            data = new ArrayList<>();
            tmpData = new ArrayList<>();
        }

        public void execute() {
            asyncClass.new LoanPlanListTask(context, this).execute("");
        }

        @Override
        public void onTaskComplete(List<String> gl) {
            loanPlanValues.clear();
            if(gl.size() > 0) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Given a parsed list of 10 strings, two plans are built from fields 0 to 3 and 4
                // to 7, and the last two strings are left in tmpData.
                data = updateViewUIClass.parseLoanPlans(gl);
                for (int i = 0; i < data.size(); i++) {
                    if (tmpData.size() < 4) {
                        tmpData.add(data.get(i));

                        if (tmpData.size() == 4) {
                            LoanPlanDataItem loanPlanDataItem = new LoanPlanDataItem(tmpData.get(0), tmpData.get(1),
                                    tmpData.get(2), tmpData.get(3));

                            loanPlanValues.add(loanPlanDataItem);

                            tmpData.clear();
                        }
                    }
                }

                // Same operator dispatch as the gift task, including the in-place change to charge
                // for operator 1.
                switch (selectedOperator) {
                    case 0:
                        shopInfo(operator, productId, productCode, productName, charge);
                        break;
                    case 1:
                        charge = AmountTextFormatter.applyPercentage(charge, 9, 100, charge);

                        shopInfo(operator, productId, productCode, productName, charge);
                        break;
                    case 2:
                        shopInfo(operator, productId, productCode, productName, charge);
                        break;
                }
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    //TASK FOR LOAN GRANTOR_LIST ==========================================
    public class loanGrantorListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass;
        public CreditViewUpdater updateViewUIClass;
        public ArrayList<String> data;
        public ArrayList<String> tmpData;

        private loanGrantorListCustomTask() {
            asyncClass = new AsyncTaskHelper(context);
            updateViewUIClass = new CreditViewUpdater(context);
            data = new ArrayList<>();
            tmpData = new ArrayList<>();
        }

        public void execute() {
            asyncClass.new LoanGrantorListTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> gl) {
            loanGrantorValues.clear();
            if(gl.size() > 0) {
                data = updateViewUIClass.parseLoanGrantors(gl);
                for (int i = 0; i < data.size(); i++) {
                    if (tmpData.size() < 6) {
                        tmpData.add(data.get(i));

                        if (tmpData.size() == 6) {
                            // Fields 1 and 2 of each group are parsed as ints; the other four are
                            // passed as strings.
                            LoanGrantorDataItem loanGrantorDataItem = new LoanGrantorDataItem(tmpData.get(0), Integer.parseInt(tmpData.get(1)),
                                    Integer.parseInt(tmpData.get(2)), tmpData.get(3),
                                    tmpData.get(4), tmpData.get(5));

                            loanGrantorValues.add(loanGrantorDataItem);

                            tmpData.clear();
                        }
                    }
                }

                // When grantors exist the plan task runs next, and its callback opens payment, so
                // the progress dialog stays open across both requests.
                if(loanGrantorValues.size() > 0) {
                    new loanPlanListCustomTask().execute();
                } else {
                    // With no grantors, the plan request is skipped and payment opens with an
                    // empty plan list.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    switch (selectedOperator) {
                        case 0:
                            shopInfo(operator, productId, productCode, productName, charge);
                            break;
                        case 1:
                            charge = AmountTextFormatter.applyPercentage(charge, 9, 100, charge);

                            shopInfo(operator, productId, productCode, productName, charge);
                            break;
                        case 2:
                            shopInfo(operator, productId, productCode, productName, charge);
                            break;
                    }
                }
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    public void buyChargingOperatorConfirmationButtonClick() {
        // Reads the typed amount, validates it against the min/max entry for the selected
        // operator, logs analytics and starts the gift request; every path except an empty field
        // ends by hiding the keyboard.
        String chargeAmount = chargeAmountEditText.getText().toString();

        if(chargeAmount.length() > 0) {
            if (chargeAmount.contains(",")) {
                chargeAmount = chargeAmount.replace(",", "");
            }

            // Commas are stripped before parsing, the same way the text watcher does. Input too
            // large for an int is ignored, and no request starts.
            try {
                charge = Integer.parseInt(chargeAmount);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                AppUtils.hideKeyboard(activity);
                return;
            }

            // For operator 0 the amount must be a multiple of 1000 and at least the minimum before
            // the maximum is checked: 25500 fails the multiple test and shows the minimum message,
            // while 25000 goes on to the maximum check.
            if(selectedOperator == 0) {
                // Each entry whose code matches is checked, so a duplicated code would check and
                // act once per match; when no entry matches, nothing happens.
                for(int i = 0; i < operatorChargeMinMaxAmountValues.size(); i++) {
                    if(operatorChargeMinMaxAmountValues.get(i).getCode().equals("mci")) {
                        if(charge % 1000 == 0 && charge >= operatorChargeMinMaxAmountValues.get(i).getMinAmount())
                        {
                            if(charge <= operatorChargeMinMaxAmountValues.get(i).getMaxAmount()) {
                                // Operator 0 reports the amount unchanged, while operators 1 and 2
                                // below report charge / 10, so 20000 is logged as 2000.
                                AnalyticsLogger.trackPageEvent(getString(R.string.intrack_charge_payment_page_event), getString(R.string.intrack_charge_payment_page_category),
                                        getString(R.string.intrack_charge_payment_page_code), getString(R.string.intrack_charge_payment_page_name), "", "", "",
                                        "", "", charge, "", "", "", "",
                                        App.getOperatorName(selectedOperator), userCellphoneNumber,
                                        "", "", "");

                                new getGiftCustomTask().execute();
                            } else {
                                AppUtils.showMessage(context, "حداکثر مبلغ مجاز برای شارژ " + operatorChargeMinMaxAmountValues.get(i).getMaxAmount() + " ریال می\u200cباشد.");
                            }
                        } else {
                            AppUtils.showMessage(context, "حداقل مبلغ مجاز برای شارژ " + operatorChargeMinMaxAmountValues.get(i).getMinAmount() + " ریال و مضربی از 100 می\u200cباشد.");
                        }
                    }
                }
            } else if(selectedOperator == 1) {
                for(int i = 0; i < operatorChargeMinMaxAmountValues.size(); i++) {
                    if(operatorChargeMinMaxAmountValues.get(i).getCode().equals("mtn")) {
                        if(charge < operatorChargeMinMaxAmountValues.get(i).getMinAmount()) {
                            AppUtils.showMessage(context, "حداقل مبلغ مجاز برای شارژ " + operatorChargeMinMaxAmountValues.get(i).getMinAmount() + " ریال می\u200cباشد.");
                        }
                        else {
                            if(charge > operatorChargeMinMaxAmountValues.get(i).getMaxAmount()) {
                                AppUtils.showMessage(context, "حداکثر مبلغ مجاز برای شارژ " + operatorChargeMinMaxAmountValues.get(i).getMaxAmount() + " ریال می\u200cباشد.");
                            } else {
                                AnalyticsLogger.trackPageEvent(getString(R.string.intrack_charge_payment_page_event), getString(R.string.intrack_charge_payment_page_category),
                                        getString(R.string.intrack_charge_payment_page_code), getString(R.string.intrack_charge_payment_page_name), "", "", "",
                                        "", "", charge / 10, "", "", "", "",
                                        App.getOperatorName(selectedOperator), userCellphoneNumber,
                                        "", "", "");

                                new getGiftCustomTask().execute();
                            }
                        }
                    }
                }
            } else if(selectedOperator == 2) {
                for(int i = 0; i < operatorChargeMinMaxAmountValues.size(); i++) {
                    if(operatorChargeMinMaxAmountValues.get(i).getCode().equals("rightel")) {
                        if(charge < operatorChargeMinMaxAmountValues.get(i).getMinAmount()) {
                            AppUtils.showMessage(context, "حداقل مبلغ مجاز برای شارژ " + operatorChargeMinMaxAmountValues.get(i).getMinAmount() + " ریال می\u200cباشد.");
                        }
                        else {
                            if(charge > operatorChargeMinMaxAmountValues.get(i).getMaxAmount()) {
                                AppUtils.showMessage(context, "حداکثر مبلغ مجاز برای شارژ " + operatorChargeMinMaxAmountValues.get(i).getMaxAmount() + " ریال می\u200cباشد.");
                            } else {
                                AnalyticsLogger.trackPageEvent(getString(R.string.intrack_charge_payment_page_event), getString(R.string.intrack_charge_payment_page_category),
                                        getString(R.string.intrack_charge_payment_page_code), getString(R.string.intrack_charge_payment_page_name), "", "", "",
                                        "", "", charge / 10, "", "", "", "",
                                        App.getOperatorName(selectedOperator), userCellphoneNumber,
                                        "", "", "");

                                new getGiftCustomTask().execute();
                            }
                        }
                    }
                }
            }
        } else {
            AppUtils.showMessage(context, "لطفا مبلغ مورد نظر را وارد کنید.");
        }

        AppUtils.hideKeyboard(activity);
    }

    @Override
    public void clickEventInTrack(int charge) {
        AnalyticsLogger.trackPageEvent(getString(R.string.intrack_charge_payment_page_event), getString(R.string.intrack_charge_payment_page_category),
                getString(R.string.intrack_charge_payment_page_code), getString(R.string.intrack_charge_payment_page_name), "", "", "",
                "", "", charge, "", "", "", "",
                App.getOperatorName(selectedOperator), userCellphoneNumber,
                "", "", "");
    }

    /**
     * Opens the payment screen for one product. It logs the amount to both analytics sinks, shows
     * the overlay, and sends the gift, loan and payment-type lists together with the purchase
     * fields.
     */
    public void shopInfo(String operator, String productID, String productCode, String productName, int faceAmount) {
        AnalyticsLogger.trackTokenEvent("jyutb", String.valueOf(faceAmount), operator);
        AnalyticsLogger.logEvent(context, "operatorChargeWithDesiredAmount", String.valueOf(faceAmount), operator);

        transparentLayout.setVisibility(View.VISIBLE);

        mainKeys.clear();
        mainValues.clear();

        // The key and value orders must match: originActivity, productId, productName,
        // invoiceAmount, operator, destMobileNumber, operatorProductCode.
        mainKeys.add("originActivity");
        mainKeys.add("productId");
        mainKeys.add("productName");
        mainKeys.add("invoiceAmount");
        mainKeys.add("operator");
        mainKeys.add("destMobileNumber");
        mainKeys.add("operatorProductCode");

        mainValues.add("OperatorChargeActivity");
        mainValues.add(productID);
        mainValues.add(productName);
        // faceAmount becomes invoiceAmount as a decimal string, for example 50000 becomes "50000".
        mainValues.add(String.valueOf(faceAmount));
        mainValues.add(operator);
        mainValues.add(destMobileNumber);
        mainValues.add(productCode);

        Intent intent = new Intent(context, NewPaymentActivity.class);

        Bundle bundle = new Bundle();
        // The casts need ArrayList or Serializable values; the fields start as ArrayList, and
        // paymentTypeValues keeps whatever type came from the intent.
        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
        bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
        bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
        bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
        bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
        bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);

        // The same bundle is nested under "BUNDLE" and also copied into the top-level extras, so
        // the receiver can read the values either way.
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Builds the charge rows from the raw list and then rebuilds the adapter.
     */
    public void showChargeList(List<String> gl) {
        // After the first three entries, each charge type takes six consecutive fields
        ArrayList<String> data = new ArrayList<>();
        // With 15 entries, indices 3 to 14 form two groups of six; any trailing partial group is
        // dropped.
        for(int i = 3; i < gl.size(); i++) {
            if(data.size() < 6) {
                data.add(gl.get(i));

                if (data.size() == 6) {
                    // A group whose field 3 or 4 is the literal text "null" is skipped, since
                    // those two fields are parsed as ints.
                    if (!data.get(3).equals("null") && !data.get(4).equals("null")) {
                        // The constructor takes fields 1, 5, 0, then 3 and 4 as ints, in that
                        // order.
                        OperatorChargeDataItem chargeDataItem = new OperatorChargeDataItem(data.get(1), data.get(5),
                                data.get(0), Integer.parseInt(data.get(3)), Integer.parseInt(data.get(4)));
                        operatorChargeValues.add(chargeDataItem);
                    }
                    data.clear();
                }
            }
        }

        updateList();
    }

    /**
     * Decides whether the custom-amount field shows, sets productCode and productName from the
     * first row, and binds the adapter.
     */
    public void updateList() {
        if(selectedOperator == 0) {
            // The custom-amount field shows only when the stored flag for that operator is exactly
            // the text "true"; otherwise it keeps its layout default.
            if(preferences.getString("mci_charge_manual_price_status").equals("true")) {
                chargeAmountLayout.setVisibility(View.VISIBLE);
            }

            productCode = operatorChargeValues.get(0).getProductCode();
            productName = operatorChargeValues.get(0).getChargeType();
        } else if(selectedOperator == 1 || selectedOperator == 2) {
            if(selectedChargeType == 0) {
                if (selectedOperator == 1 && preferences.getString("mtn_charge_manual_price_status").equals("true")) {
                    chargeAmountLayout.setVisibility(View.VISIBLE);
                }

                if (selectedOperator == 2 && preferences.getString("rightel_charge_manual_price_status").equals("true")) {
                    chargeAmountLayout.setVisibility(View.VISIBLE);
                }

                productCode = operatorChargeValues.get(0).getProductCode();
                productName = operatorChargeValues.get(0).getChargeType();
            } else {
                // For operators 1 and 2 with a non-zero charge type the field is hidden, and
                // productCode and productName keep their previous values.
                chargeAmountLayout.setVisibility(View.GONE);
            }
        } else {
            chargeAmountLayout.setVisibility(View.GONE);
        }

        // The adapter gets this activity as both context and click listener, so list purchases
        // come back through clickEventInTrack.
        OperatorChargeListInfoAdapter adapter = new OperatorChargeListInfoAdapter(OperatorChargeListActivity.this, this, operatorChargeValues, destMobileNumber,
                operator, selectedOperator, productId, paymentTypeValues, OperatorChargeListActivity.this);

        operatorChargeListView.setAdapter(adapter);
    }

    //SHOW NETWORK ERROR MESSAGE ==========================================
    public void showNetworkErrorMessage() {
        // Undoes what a purchase attempt showed: hides the overlay and dismisses the dialog,
        // setting it to null so the next request creates a fresh one.
        transparentLayout.setVisibility(View.GONE);

        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
