package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.ui.bill.BillViolationPaymentConfirmationActivity;
import com.lantatix.mobilemancard.ui.loan.LoanGrantorActivity;
import com.lantatix.mobilemancard.ui.loan.LoanPlanActivity;
import com.lantatix.mobilemancard.ui.right_menu.GiftListActivity;
import com.github.mmin18.widget.RealtimeBlurView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dialog.DialogHelper;
import model.Bill;
import model.LoanGrantor;
import model.LoanPlan;
import service.ActivityInitializer;
import service.CreditListParser;
import service.CreditRequest;
import service.ResultCallback;
import utils.AppUtils;
import utils.PaymentService;

/**
 * Payment screen for bills, tolls, violations and loans. The `originActivity` string picks which
 * checks apply before paying, so it must be set before the pay button is used.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    /**
     * Static so that dialogs and other screens can reach the current screen. It is replaced each
     * time `onCreate` runs.
     */
    static Activity hostActivity;
    Button addButton, decreasePassengerButton;
    AppCompatRadioButton cardRadio, cashRadio;
    /**
     * Static and public so other screens can hide it. It is set to null in `onDestroy`, so any
     * outside use must allow for null.
     */
    public static RealtimeBlurView blurView;
    Button confirmButton, payButton, cancelButton;
    ImageView gasIcon;
    LinearLayout carPlateLayout;
    String billCode, carTaxBillId, operatorCode, originActivity, debtType;
    TextView amountText3, captionText, codeText2, descriptionView, changeAmountRent, priceView, billInfoView, codeHintView,
            billMoreDetail, billSubLabel, dueText, statusView, creditText, field1Text, field4Text, titleView, buttonText;
    int baseAmount, invoiceAmount, creditTotal, bankAmount, giftAmount2, contractAmountTomans;
    CheckBox fineCheckBox, loanCheckBox, checkBox, selectDeselectCheckBox;
    String charityCode, contractId = "", additionalInfo2 = "";
    public EditText amountInput;
    boolean billPaid, alreadyPaid, alreadyPaidAlternate;
    Handler handler = new Handler();
    PaymentService preferences = PaymentService.getInstance();
    List<String> giftResults = new ArrayList<>(), productNames = new ArrayList<>(), billValues = new ArrayList<>();
    Typeface selectedTypeface;
    static ArrayList<Bill> debtItems = new ArrayList<>();
    ArrayList<Bill> selectedBills = new ArrayList<>();
    String destinationAccount, pendingMessage = "", extraDescription = "";
    List<LoanGrantor> loanGrantors = new ArrayList<>();
    List<LoanPlan> loanPlans = new ArrayList<>();
    LinearLayout contentLayout5;
    /**
     * Request codes used to tell the results of the gift list, the loan pickers and the violation
     * confirmation apart.
     */
    int giftRequestCode = 665, contractRequestCode = 666;
    int requestCodeMonth = 114;
    View topDivider;

    /**
     * Reloads the user's credit. The content is hidden and a progress indicator shown while the
     * request runs, and the raw result list goes to `CreditListParser`.
     */
    private class CreditRefresher implements ResultCallback<List<String>> {
        CreditRequest request = new CreditRequest(PaymentActivity.this.context);
        CreditListParser parser = new CreditListParser(PaymentActivity.this.context);

        public void refreshCredit() {
            contentLayout6.setVisibility(View.INVISIBLE);
            progressIndicator.setVisibility(View.VISIBLE);
            // Runs the request in the background, and `onResult` is called with the response.
            request.new RequestTask(context, this).execute(new Intent[0]);
        }

        @Override
        public void onResult(List<String> list) {
            parser.parse(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Portrait is forced only below API 26. On newer versions the manifest or the system
        // decides the orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Resizes the layout for the keyboard but keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        hostActivity = PaymentActivity.this;
        context = PaymentActivity.this;
        // The shared `PaymentService` needs this activity as its context before any value is read
        // or stored.
        preferences.setContext(PaymentActivity.this);

        new ActivityInitializer(context).initialize();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().t(true);

        bindViews();

        Intent intent = getIntent();
        intent.getAction();
        Uri launchData = intent.getData();
        // Launched from a URI. The origin and operator come from the `oa` and `pi` query
        // parameters, and the price is stored for later use. Without URI data, the extras bundle
        // is used instead.
        if (launchData != null) {
            originActivity = launchData.getQueryParameter("oa");
            operatorCode = launchData.getQueryParameter("pi");
            preferences.putValue("qrTicketPrice", launchData.getQueryParameter("price"));
            new CreditRefresher().refreshCredit();
            // The lookup waits 400 ms so that it starts after the credit refresh has begun.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new BillLookupCallback().startLookup();
                }
            }, 400);
        } else {
            Bundle data = getIntent().getExtras();
            if (data != null) {
                populateFromBundle(data);
            }
        }

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The listener is removed while the text is reformatted and added back
                    // afterwards. Otherwise `setText` would call `afterTextChanged` again without
                    // end.
                    amountInput.removeTextChangedListener(this);
                    String current = editable.toString();
                    if (current.contains(",")) {
                        current = current.replaceAll(",", "");
                    }
                    // Reformatting and recalculation are skipped while the gift or loan box is
                    // checked, so the amount set by those flows is not overwritten by typing.
                    if (current.length() > 0 && !editable.toString().equals("0") && !checkBox.isChecked() && !loanCheckBox.isChecked()) {
                        int parseInt = Integer.parseInt(current);
                        amountInput.setText(AppUtils.formatAmount(parseInt));
                        amountInput.setSelection(amountInput.getText().length());
                        // the stored amount is ten times the typed one, keeping its last digit
                        invoiceAmount = (parseInt * 10) + (invoiceAmount % 10);
                        // `baseAmount` follows the typed amount only when no gift is applied.
                        if (!checkBox.isChecked()) {
                            baseAmount = invoiceAmount;
                        }
                    } else if (editable.toString().equals("0") && !checkBox.isChecked() && !loanCheckBox.isChecked()) {
                        invoiceAmount = 0;
                    }
                    amountInput.addTextChangedListener(this);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // The button bounds are read once, here, and reused for every touch.
        final float payButtonX = payButton.getX();
        final float payButtonY = payButton.getY();
        payButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        // only act when the finger is released inside the button
                        if (x >= payButtonX && x <= payButtonX + payButton.getWidth() && y >= payButtonY &&
                                y <= payButtonY + payButton.getHeight()) {
                            // The checks run in order and only the first match acts. Each branch
                            // either shows a message, opens another screen, or, in the final
                            // branch, starts the password check and payment.
                            if (amountInput.getText().toString().length() == 0) {
                                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0645\u0628\u0644\u063a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                            } else if ((PaymentActivity.this.originActivity.equals("AddNewBillActivity") || originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                                    originActivity.equals("AddNewBillActivity-Renovation")) && billPaid) {
                                AppUtils.showToast(context, "\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
                            } else if (originActivity.equals("AddNewBillActivity-phone") && cardRadio.isChecked() && alreadyPaid) {
                                AppUtils.showToast(context, "\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
                            } else if (originActivity.equals("AddNewBillActivity-phone") && cashRadio.isChecked() && alreadyPaidAlternate) {
                                AppUtils.showToast(context, "\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
                            } else if (PaymentActivity.this.originActivity.equals("LicensePlateDebtPaymentActivity") && debtType.equals("PayToll") && selectedBills.size() >= 100 && debtItems.size() >= 100) {
                                blurView.setVisibility(View.VISIBLE);
                                DialogHelper.showDialog(context, hostActivity, "successfulOperation", "", getString(R.string.attention), "\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0627\u06cc\u0646\u06a9\u0647 \u062a\u0639\u062f\u0627\u062f \u0628\u062f\u0647\u06cc \u0639\u0648\u0627\u0631\u0636\u06cc \u0634\u0645\u0627 \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 100 \u0645\u06cc\u200c\u0628\u0627\u0634\u062f\u060c \u0628\u062f\u0647\u06cc \u0634\u0645\u0627 \u062f\u0631 \u062f\u0648 \u0645\u0631\u062d\u0644\u0647 \u0627\u0646\u062c\u0627\u0645 \u0645\u06cc \u06af\u06cc\u0631\u062f.");
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (invoiceAmount <= 0) {
                                AppUtils.showToast(context, "\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");
                            } else if ((PaymentActivity.this.originActivity.equals("AddNewBillActivity") || PaymentActivity.this.originActivity.equals("AddNewBillActivity-phone") || originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                                    originActivity.equals("AddNewBillActivity-Renovation")) && invoiceAmount > 0 && invoiceAmount < 10_000) {
                                AppUtils.showToast(context, "\u0645\u0628\u0644\u063a \u0632\u06cc\u0631 1,000 \u062a\u0648\u0645\u0627\u0646 \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");
                            } else if (originActivity.equals("ViolationPaymentActivity") && !preferences.getValue("violationPaymentConfirmation").
                                    equals("true")) {
                                blurView.setVisibility(View.VISIBLE);
                                startActivityForResult(new Intent(PaymentActivity.this.context, BillViolationPaymentConfirmationActivity.class), requestCodeMonth);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            } else {
                                new PasswordCheckTask().execute();
                            }
                        }
                        payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button));
                        AppUtils.hideKeyboard(hostActivity, context);
                        break;
                }
                // Returns false so the button still gets its normal touch handling after this
                // listener.
                return false;
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An empty or zero amount unchecks the box at once, so the gift flow never starts
                // without an amount.
                if (isChecked) {
                    if (amountInput.getText().toString().equals("")) {
                        AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0645\u0628\u0644\u063a \u062a\u0631\u0627\u06a9\u0646\u0634 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                        checkBox.setChecked(false);
                        return;
                    }
                    if (invoiceAmount <= 0) {
                        AppUtils.showToast(context, "\u0645\u0628\u0644\u063a \u062a\u0631\u0627\u06a9\u0646\u0634 \u0628\u0627\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 0 \u062a\u0648\u0645\u0627\u0646 \u0628\u0627\u0634\u062f.");
                        checkBox.setChecked(false);
                        return;
                    } else {
                        // The gift box and the loan box are mutually exclusive. Checking one
                        // clears the other.
                        if (loanCheckBox.isChecked()) {
                            loanCheckBox.setChecked(false);
                        }
                        // The gift list opens only when there is credit to use. With zero credit
                        // the box stays checked and nothing opens.
                        if (creditTotal != 0) {
                            blurView.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, GiftListActivity.class);
                            Bundle b = new Bundle();
                            b.putStringArrayList("result", (ArrayList<String>) giftResults);
                            b.putString("originActivity", "PaymentActivity");
                            intent.putExtras(b);
                            startActivityForResult(intent, giftRequestCode);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // Unchecking stops any pending poll and shows the full credit and amount
                    // again. Example: a stored amount of 12345 is shown as 1,234. The text watcher
                    // then rebuilds the same 12345 from 12340 plus the kept last digit 5.
                    handler.removeCallbacks(pollRunnable);
                    if (creditTotal != 0) {
                        creditText.setText(AppUtils.formatAmount(creditTotal));
                    }
                    amountInput.setText(AppUtils.formatAmount((invoiceAmount / 10)));
                }
                AppUtils.hideKeyboard(hostActivity, context);
            }
        });
        loanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (amountInput.getText().toString().equals("")) {
                        AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0645\u0628\u0644\u063a \u062a\u0631\u0627\u06a9\u0646\u0634 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                        loanCheckBox.setChecked(false);
                        return;

                    } else if (invoiceAmount <= 0) {
                        AppUtils.showToast(context, "\u0645\u0628\u0644\u063a \u062a\u0631\u0627\u06a9\u0646\u0634 \u0628\u0627\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 0 \u062a\u0648\u0645\u0627\u0646 \u0628\u0627\u0634\u062f.");
                        loanCheckBox.setChecked(false);
                        return;

                    } else {
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                        // The loan flow starts only when there is bank credit. With zero bank
                        // credit the box stays checked and nothing happens.
                        if (bankAmount != 0) {
                            // With exactly one grantor and one plan, both are chosen without
                            // asking and polling starts right away. Otherwise the user picks on a
                            // separate screen, and the choice returns with `contractRequestCode`.
                            if (loanGrantors.size() == 1) {
                                contractId = loanGrantors.get(0).getId();
                                if (loanPlans.size() == 1) {
                                    additionalInfo2 = loanPlans.get(0).getId();
                                    // The contract amount is the stored amount divided by ten.
                                    // Example: 12345 gives 1234, and the integer division drops
                                    // the last digit.
                                    contractAmountTomans = invoiceAmount / 10;
                                    giftAmount2 = bankAmount;
                                    handler.post(pollRunnable);
                                } else {
                                    Intent intent = new Intent(context, LoanPlanActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("originActivity", "Activity");
                                    bundle.putString("contractId", contractId);
                                    bundle.putSerializable("loanPlan", (Serializable) loanPlans);
                                    intent.putExtra("BUNDLE", bundle);
                                    startActivityForResult(intent, contractRequestCode);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                }
                            } else {
                                // The blur is shown only before the grantor picker. The
                                // single-grantor plan picker opens without it.
                                blurView.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(context, LoanGrantorActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("originActivity", "Activity");
                                bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                                bundle.putSerializable("loanPlan", (Serializable) loanPlans);
                                intent.putExtra("BUNDLE", bundle);
                                startActivityForResult(intent, contractRequestCode);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    // Unchecking drops the chosen contract and plan so that a later payment does
                    // not use them.
                    contractId = "";
                    additionalInfo2 = "";
                    if (bankAmount != 0) {
                        dueText.setText(AppUtils.formatAmount(bankAmount));
                    }
                    amountInput.setText(AppUtils.formatAmount((invoiceAmount / 10)));
                }
                AppUtils.hideKeyboard(hostActivity, context);
            }
        });

        captionText.setOnClickListener(this);
        codeText2.setOnClickListener(this);
        amountText3.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        decreasePassengerButton.setOnClickListener(this);
        cardRadio.setOnClickListener(this);
        cashRadio.setOnClickListener(this);
        selectDeselectCheckBox.setOnClickListener(this);
        fineCheckBox.setOnClickListener(this);
        billMoreDetail.setOnClickListener(this);
        changeAmountRent.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        codeHintView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static reference so that the destroyed screen's view is not kept alive.
        blurView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any blur shown before opening another screen is removed when this screen returns. This
        // needs `blurView` to be set again by `onCreate` before this point.
        blurView.setVisibility(View.GONE);

        // Credit is reloaded only if it has not been loaded yet in this app run.
        if (!App.creditLoaded)
            new CreditRefresher().refreshCredit();

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(selectedTypeface);

        // `&&` binds tighter than `||`. Payment resumes either when returning from the card
        // gateway with the gateway low-credit flag set, or whenever the general low-credit flag is
        // set.
        if (preferences.getValue("runAppPath").equals("fromIPG") && preferences.getValue("increaseCreditDueToLowCreditUsingIPG").equals("true") ||
                preferences.getValue("increaseCreditDueToLowCredit").equals("true")) {
            // The flags are reset before `submitPayment` so that a later resume does not submit
            // the payment again.
            preferences.putValue("increaseCreditDueToLowCredit", "false");
            preferences.putValue("increaseCreditDueToLowCreditUsingIPG", "false");
            preferences.putValue("runAppPath", "");
            submitPayment();
        }
    }

}
