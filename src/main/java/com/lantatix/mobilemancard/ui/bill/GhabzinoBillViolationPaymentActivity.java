/*
 * Shows a vehicle's traffic fines passed in by the launching screen, lets the user pick one,
 * optionally turns the user's gifts into a discount, and pays the fine through the session store's
 * server calls. The intent's "result" list is parsed by showFineSummary into FineItem rows, and
 * visibleListItem copies the chosen row into shared fields that the later tasks read. A pay press
 * goes through an optional confirmation screen, CheckPasswordTask, a password or fingerprint
 * check, and then PayBillTask. Low credit branches either to a credit top-up screen or to a
 * profile, signature and browser form path. Each server step that reports an expired token sets
 * one pending flag and runs RefreshTokenTask, which repeats the step that the flag names.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditEnterAmountActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.ui.security_settings.SecurityEnterPasswordActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import androidx.core.content.ContextCompat;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;
import biometric.BiometricCallback;
import biometric.BiometricPrompt2;
import common.AppUtils;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import shared.HtmlFileUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;
import v1.FineItem;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import y1.FineListAdapter;

/**
 * Serves as the click listener for the refresh button and the back layout, and dispatches on the
 * view id in onClick.
 */
public class GhabzinoBillViolationPaymentActivity extends AppCompatActivity implements View.OnClickListener
{
    public TextView ownerText;
    /**
     * Dimming overlay that is made visible before another screen opens and hidden again in
     * onResume. The field is static, so onDestroy sets it to null.
     */
    public static View transparentLayout = null;
    public Context context;
    public Activity activity;
    public TextView platePart1Text,platePart2Text,platePart3Text,platePart4Text,plateExtraText,summaryCountText,summaryAmountText,noItemSelectedText,discountAmountText,discountLabelText,totalAmountText,titleText,totalLabelText,
            paidStatusText;
    public ListView fineList;
    public FineListAdapter fineAdapter;
    public Button refreshButton,payButton;
    public RelativeLayout discountContainer,backLayout;
    public LinearLayout cancelLayout,discountLayout,contentLayout,plateInfoLayout;
    public CheckBox discountCheckBox;
    /**
     * discountAmount is the summed gift value divided by 10, and fineAmount is the selected fine's
     * raw amount, which is always shown divided by 10. remainingDiscount and payableAmount are the
     * working counters of the discount animation. paymentAmount is the top-up amount set by
     * handleLowCredit and later sent by SignatureTask and the gateway form.
     */
    public int discountAmount,remainingDiscount = 0,payableAmount = 0,paymentAmount,fineAmount;
    /**
     * Filled by showFineSummary and handed to FineListAdapter. Rows read from the adapter at a
     * position index this list.
     */
    public ArrayList<FineItem> fineItems = new ArrayList<>();
    public SessionStore appStorage = SessionStore.getInstance();
    public ImageView statusImage;
    public Handler handler = new Handler();
    public CustomProgressDialog progressDialog = null;
    /**
     * giftIds and giftTitles are filled in step by FineListCallback, so the same index holds the
     * id and title of one gift. PayBillTask sends them only when the discount box is checked.
     */
    public List<String> giftIds = new ArrayList<>();
    public List<String> giftTitles = new ArrayList<>();
    public List<String> resultList = new ArrayList<>();
    /**
     * Copied from the selected fine in visibleListItem and read by PayBillTask for the payment
     * request and the receipt extras.
     */
    public String vehicleBarcode = "",vehicleOwner = "",fineBillId = "",finePaymentId = "",fineDate = "",fineType = "";
    /**
     * billPaid mirrors the selected fine and switches the pay button between its paid and unpaid
     * behaviour. Each pending flag marks the call to repeat once RefreshTokenTask obtains a new
     * token.
     */
    public boolean billPaid = false, pendingCreditRetry = false,
            pendingGiftRetry = false, pendingPayRetry = false, pendingPayRetryAfterToken = false, pendingProfileRetry = false, pendingSignatureRetry = false;
    /**
     * Adapter position of the selected fine, or -1 when no row is selected.
     */
    public int selectedValue = -1;
    public Typeface appTypeface;
    public ProgressBar loadingBar;
    // Applies the discount to the payable amount step by step
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Queues the next tick 5 ms ahead before checking anything. The else branch removes
            // that queued tick once the discount is spent or the floor is reached.
            handler.postDelayed(updateRunnable,5);
            // The floor is fine/10 minus the discount. For example, with fineAmount 120000 and
            // discountAmount 1200, payable starts at 12000 and the floor is 10800. The ticks take
            // 500, then 500, then 200, which leaves payable at 10800 and remaining at 0, and the
            // next tick stops the loop.
            if (remainingDiscount > 0 && payableAmount > 0 && payableAmount >= ((fineAmount/10) - discountAmount)) {
                // Takes steps of 500 while both counters hold at least 500. A remainder smaller
                // than 500 is taken in one step.
                if (payableAmount >= 500 && remainingDiscount >= 500) {
                    applyDiscount(500);
                }
                else if (remainingDiscount < 500 && payableAmount >= 500) {
                    applyDiscount(remainingDiscount);
                }
                else {
                    // Reached when payableAmount is below 500: the whole payable is taken, and
                    // applyDiscount clamps both counters at zero.
                    applyDiscount(payableAmount);
                }
            }
            else handler.removeCallbacks(updateRunnable);
        }
    };

    /**
     * The order matters here: the views are bound before loadExtras and the listeners, because
     * both dereference the view fields that bindViews assigns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_ghabzino_violation_payment);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = GhabzinoBillViolationPaymentActivity.this;
        activity = GhabzinoBillViolationPaymentActivity.this;

        Intent goToNextActivity = getIntent();
        String action = goToNextActivity.getAction();
        Uri data = goToNextActivity.getData();

        Toolbar topToolBar = (Toolbar)findViewById(R.id.toolBar);
        Button shortcutButton = findViewById(R.id.shortcutButton);
        shortcutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_shortcut_icon_selected));

        if (shortcutButton != null) {
            shortcutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout shortcutLayout = findViewById(R.id.shortcutLayout);
        shortcutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run before loadExtras, because showFineSummary writes into the text views and the
        // list assigned here.
        bindViews();

        Bundle extras = getIntent().getExtras();
        // With no extras, showFineSummary never runs, so fineList gets no adapter and fineItems
        // stays empty.
        if (extras != null) {
            loadExtras(extras);
        }

        // Payment starts on ACTION_DOWN rather than on a click. Returning false leaves the event
        // to the button's own touch handling.
        payButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        handlePayClick();
                        break;
                    }
                    // On release, swaps the pressed drawable set by handlePayClick back to the
                    // normal one. billPaid decides between the paid and unpaid look.
                    case MotionEvent.ACTION_UP:
                        if (billPaid)
                            payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_green_paid));
                        else
                            payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_green_selector));

                        break;
                }
                return false;
            }
        });

        discountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starts the discount animation only when both a gift discount and a selected fine
                // exist. The counters are reset first, so each check starts from the full amount;
                // for example, fine 50000 gives payable 5000.
                if (isChecked) {
                    if (discountAmount != 0 && fineAmount != 0) {
                        payableAmount = fineAmount / 10;
                        remainingDiscount = discountAmount;
                        handler.post(updateRunnable);
                    }
                } else {
                    // Stops the animation and shows the full discount and the full fine/10 again,
                    // which undoes any partial steps already drawn.
                    handler.removeCallbacks(updateRunnable);

                    if (fineAmount != 0) {
                        if (discountAmount != 0)
                            discountAmountText.setText(AppUtils.changeAmountFormat(discountAmount) + " تومان");

                        totalAmountText.setText(AppUtils.changeAmountFormat(fineAmount / 10) + " تومان");
                    }
                }
            }
        });

        // refresh and backLayout are both handled by this activity's onClick through the view id.
        refreshButton.setOnClickListener(this);

        backLayout.setOnClickListener(this);

        cancelLayout.setOnClickListener(this);

        // Load the user's gifts after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new FineListCallback().execute();
            }
        }, 700);
    }

    @Override
    public void onDestroy()
    {
        // Clears the static overlay reference so the view of a destroyed screen is no longer held
        // by the class.
        super.onDestroy();
        transparentLayout = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // bindViews in onCreate has assigned the overlay by the time onResume runs.
        transparentLayout.setVisibility(View.GONE);
        // Reloads the credit each time the screen comes back to the front.
        new CreditCallback().execute();

        TextView creditLabel = findViewById(R.id.creditLabel);
        creditLabel.setTypeface(appTypeface, Typeface.BOLD);

        /* Start payment automatically if user increased his credit due to low credit */
        if ((appStorage.getValue("runAppPath").equals("fromIPG") && appStorage.getValue("increaseCreditDueToLowCreditUsingIPG").equals("true")) ||
                appStorage.getValue("increaseCreditDueToLowCredit").equals("true")) {
            // All three markers are cleared before startPayment, so one top-up triggers one
            // automatic payment and not one on every later resume.
            appStorage.setValue("increaseCreditDueToLowCredit", "false");
            appStorage.setValue("increaseCreditDueToLowCreditUsingIPG", "false");
            appStorage.setValue("runAppPath", "");
            startPayment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 is the password screen opened by CheckPasswordTask. Payment goes ahead only
        // when that screen returns OK with a true "data" extra.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                boolean checkPasswordForPaymentResult = data.getBooleanExtra("data", false);
                if (checkPasswordForPaymentResult)
                    startPayment();
            }
        }
        else if (requestCode == 105) {
            // Request 105 is the success screen opened by PayBillTask. Returning from it closes
            // this screen as well.
            onBackPressed();
        }
        else if (requestCode  == 111) {
            // Only a confirmed result from the confirmation screen continues to the password
            // check.
            if (resultCode == RESULT_OK)
                new CheckPasswordTask().execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the reverse slide, matching the right-to-left slide this screen uses when it opens
        // others.
        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_exit);
    }

    /**
     * Converts the adapter position into an index among the visible child rows; for example,
     * position 7 with first visible position 5 reads child 2. A checked radio makes that row the
     * selection and copies its fine into the fields that PayBillTask, CheckPasswordTask and
     * handleLowCredit read. Otherwise the selection is cleared to -1.
     */
    public void visibleListItem(int position,FineItem fineItem)
    {
        View itemSelectedView = fineList.getChildAt(position - fineList.getFirstVisiblePosition());
        RadioButton radioButton = (RadioButton) itemSelectedView.findViewById(R.id.itemRadioButton);

        if (radioButton.isChecked()) {
            radioButton.setChecked(true);
            selectedValue = position;

            totalAmountText.setText(AppUtils.changeAmountFormat(fineItem.getFineAmount() / 10) + " تومان");
            fineAmount = fineItem.getFineAmount();
            fineBillId = fineItem.getFineBillId();
            finePaymentId = fineItem.getFinePaymentId();
            fineItem.getFineLocation();
            fineDate = fineItem.getFineDate();
            fineType = fineItem.getFineType();
            billPaid = fineItem.isBillPaid();

            // For a paid fine, the discount area shows the paid label in place of the discount
            // controls. A pay press then only shows a toast.
            if (billPaid) {
                discountContainer.setVisibility(View.VISIBLE);
                discountLayout.setVisibility(View.GONE);
                paidStatusText.setVisibility(View.VISIBLE);
                payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_green_paid));
            } else {
                // For an unpaid fine, the discount section appears only when the gifts produced a
                // positive discount.
                if (discountAmount <= 0)
                    discountContainer.setVisibility(View.GONE);

                if (discountAmount > 0) {
                    discountContainer.setVisibility(View.VISIBLE);
                    discountLayout.setVisibility(View.VISIBLE);
                    paidStatusText.setVisibility(View.GONE);
                }

                payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_green_selector));
                payButton.setEnabled(true);
            }

            // Drops any discount applied to the previous row. If the box was checked, its listener
            // stops the animation and restores the full amounts.
            discountCheckBox.setChecked(false);
            if (discountAmount != 0) discountAmountText.setText(AppUtils.changeAmountFormat(discountAmount) + " تومان");
        }
        else {
            radioButton.setChecked(false);
            selectedValue = -1;
        }

        // Redraws the rows so that the radio states match the new selection.
        fineAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()) {
            case R.id.refresh:
                new CreditCallback().execute();
                break;
            case R.id.backLayout:
                onBackPressed();
                break;
        }
    }

    /**
     * An owner equal to an empty string or to the text "null" hides the owner line. The "result"
     * list then feeds showFineSummary.
     */
    public void loadExtras(Bundle extras) {
        vehicleBarcode = extras.getString("vehicleBarcode");
        vehicleOwner = extras.getString("vehicleOwner");

        if (vehicleOwner.equals("") || vehicleOwner.equals("null")) {
            ownerText.setVisibility(View.GONE);
        }
        else {
            ownerText.setText(vehicleOwner);
        }

        resultList = extras.getStringArrayList("result");
        showFineSummary(resultList);
    }

    /**
     * Subtracts the same step from both counters and clamps each at zero, then redraws both
     * totals. For example, with remaining 200 and payable 300 the runnable passes 300: remaining
     * becomes -100, is clamped to 0, and payable becomes 0.
     */
    public void applyDiscount(int amount) {
        remainingDiscount -= amount;
        payableAmount -= amount;

        if (remainingDiscount < 0)
            remainingDiscount = 0;

        if (payableAmount < 0)
            payableAmount = 0;

        totalAmountText.setText(AppUtils.changeAmountFormat(payableAmount) + " تومان");
        discountAmountText.setText(AppUtils.changeAmountFormat(remainingDiscount) + " تومان");
    }

    /**
     * Assigns every view field and applies the shared typeface. Every other method that touches a
     * view field depends on this having run.
     */
    public void bindViews() {

        appTypeface = AppUtils.getTypeface(context, 0);

        ownerText = findViewById(R.id.ownerText);
        ownerText.setTypeface(appTypeface);

        ImageView plateImageView = findViewById(R.id.plateImage);
        platePart1Text = findViewById(R.id.p1_text);
        platePart2Text = findViewById(R.id.p2_text);
        platePart3Text = findViewById(R.id.p3_text);
        platePart4Text = findViewById(R.id.p4_text);
        plateExtraText = findViewById(R.id.extra_text);

        platePart1Text.setTypeface(appTypeface);
        platePart2Text.setTypeface(appTypeface);
        platePart3Text.setTypeface(appTypeface);
        platePart4Text.setTypeface(appTypeface);
        plateExtraText.setTypeface(appTypeface);

        summaryCountText = findViewById(R.id.countText);
        summaryAmountText = findViewById(R.id.amountText);

        summaryCountText.setTypeface(appTypeface);
        summaryAmountText.setTypeface(appTypeface);

        noItemSelectedText = findViewById(R.id.noItemSelectedText);
        noItemSelectedText.setTypeface(appTypeface);

        plateInfoLayout = findViewById(R.id.plateInfoLayout);

        discountAmountText = findViewById(R.id.discountAmountText);
        discountLabelText = findViewById(R.id.discountLabelText);

        discountAmountText.setTypeface(appTypeface, Typeface.BOLD);
        discountLabelText.setTypeface(appTypeface);
        
        discountContainer = findViewById(R.id.discountContainer);

        totalAmountText = findViewById(R.id.totalAmountText);
        totalLabelText = findViewById(R.id.totalLabelText);

        totalAmountText.setTypeface(appTypeface);
        totalLabelText.setTypeface(appTypeface);

        statusImage = findViewById(R.id.statusImage);
        statusImage.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_warning_status));
        
        titleText = findViewById(R.id.titleText);
        titleText.setTypeface(appTypeface, Typeface.BOLD);
        fineList = findViewById(R.id.fineList);

        paidStatusText = findViewById(R.id.paidStatusText);
        paidStatusText.setTypeface(appTypeface,Typeface.BOLD);
        paidStatusText.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(context, R.drawable.ic_paid_status), null);

        discountCheckBox = findViewById(R.id.discountCheckBox);
        loadingBar = findViewById(R.id.loadingBar);
        refreshButton = findViewById(R.id.refresh);
        refreshButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_refresh));
        payButton = findViewById(R.id.payButton);
        payButton.setTypeface(appTypeface, Typeface.BOLD);
        contentLayout = findViewById(R.id.contentLayout);
        discountLayout = findViewById(R.id.discountLayout);
        backLayout = findViewById(R.id.backLayout);
        cancelLayout = findViewById(R.id.cancelLayout);
        transparentLayout = findViewById(R.id.transparentLayout);
        // Makes the overlay background partly see-through, at 200 on the 0 to 255 alpha scale.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * The pressed drawable set here is swapped back by the touch listener on release. A paid fine
     * stops at a toast and never reaches the password or payment steps.
     */
    public void handlePayClick() {
        if (billPaid) {
            payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_green_paid_pressed));
            AppUtils.showToast(context, "این قبض قبلا پرداخت شده است.");
        }
        else {
            payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_green_pressed));
            String totalAmountString = totalAmountText.getText().toString();
            // The text "----" written by showFineSummary means that no fine has been chosen yet,
            // so the shown total doubles as the selection check.
            if (!totalAmountString.equals("----")) {

                // A stored confirmation setting other than "false" or empty goes straight to the
                // password check. Otherwise the confirmation screen opens with request 111, and
                // onActivityResult continues from there.
                if (!appStorage.getValue("violationPaymentConfirmation").equals("false") && !appStorage.getValue("violationPaymentConfirmation").equals("")) {
                    new CheckPasswordTask().execute();
                }
                else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent violationPaymentConfirmationIntent = new Intent(context, GhabzinoBillViolationPaymentConfirmationActivity.class);
                    startActivityForResult(violationPaymentConfirmationIntent, 111);
                    overridePendingTransition(R.anim.slide_right_to_left_enter, R.anim.slide_right_to_left_exit);
                }

            }
            else if (totalAmountString.equals("----") && (noItemSelectedText.getVisibility() == View.INVISIBLE || noItemSelectedText.getVisibility() == View.GONE))
                AppUtils.showToast(context,"موردی انتخاب نشده است.");
            else
                AppUtils.showToast(context,"این خودرو بدهی ندارد.");
        }
    }

    /**
     * Shared entry to the payment request, reached after the password screen, the fingerprint
     * prompt, a password check that needs neither, or the automatic resume in onResume.
     */
    public void startPayment() {
        new PayBillTask().execute();
    }
    
    /**
     * Single choice mode lets the list hold one checked row at a time, matching the single
     * selection that visibleListItem tracks.
     */
    public void setupFineList()
    {
        AppUtils.closeKeyboard(activity, context);
        fineAdapter = new FineListAdapter(context, fineItems);
        fineList.setAdapter(fineAdapter);
        fineList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Expects index 4 to hold the total debt and indexes 5 to 8 the plate parts. From index 9
     * onward, fines come in groups of nine values: an int, seven strings and a boolean. For
     * example, 27 entries leave 18 fine values and give two FineItems; a trailing group shorter
     * than nine builds no item.
     */
    public void showFineSummary(List<String> result)
    {
        List<String> tempResult = new ArrayList<>();
        FineItem fineItem;

        // Marks that no fine is selected; handlePayClick tests for exactly this text.
        totalAmountText.setText("----");

        // If any of the four plate parts is empty, the whole plate block is hidden.
        if (!result.get(5).equals("") && !result.get(6).equals("") && !result.get(7).equals("") && !result.get(8).equals("")) {

            platePart1Text.setText(result.get(5));
            platePart2Text.setText(result.get(6));
            platePart3Text.setText(result.get(7));
            platePart4Text.setText(result.get(8));
        }
        else {
            plateInfoLayout.setVisibility(View.GONE);
        }

        for (int i = 9; i < result.size(); i++) {
            if (tempResult.size() < 9) {
                tempResult.add(result.get(i));

                if (tempResult.size() == 9) {
                    // The first value of each group must be numeric, or Integer.parseInt throws
                    // NumberFormatException. The last value is true only for the text "true",
                    // ignoring case.
                    fineItem = new FineItem(Integer.parseInt(tempResult.get(0)),tempResult.get(1),tempResult.get(2),tempResult.get(3),tempResult.get(4),
                            tempResult.get(5),tempResult.get(6),tempResult.get(7),Boolean.parseBoolean(tempResult.get(8)));
                    fineItems.add(fineItem);
                    tempResult.clear();
                }
            }
        }

        summaryCountText.setVisibility(View.VISIBLE);
        summaryCountText.setText("تعداد کل تخلف: " + fineItems.size());
        summaryAmountText.setVisibility(View.VISIBLE);
        // The total at index 4 is shown divided by 10, like every amount on this screen.
        summaryAmountText.setText("مبلغ کل بدهی: " + AppUtils.changeAmountFormat(Integer.parseInt(result.get(4)) / 10) + " تومان");

        AppUtils.closeKeyboard(activity, context);
        setupFineList();

        noItemSelectedText.setVisibility(View.GONE);
        fineList.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
    }
    
    /**
     * execute hides the content and shows the loading bar, then GetCreditTask calls onTaskComplete
     * with the server reply.
     */
    public class CreditCallback implements TaskCallback<List<String>>
    {
        public AsyncTaskHelper apiClient;
        public CreditViewUpdater responseParser;

        public CreditCallback() {
            apiClient = new AsyncTaskHelper(context);
            responseParser = new CreditViewUpdater(context);
        }

        public void execute() {
            contentLayout.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            apiClient.new GetCreditTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            if (result.size() > 0) {
                // Code "21" or "not_active_token" means the token has expired: the credit call is
                // marked for retry and a token refresh starts. Any other reply, including an empty
                // one, goes to CreditViewUpdater.
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                    pendingCreditRetry = true;
                    new RefreshTokenTask().execute();
                }
                else
                    responseParser.updateGetCreditUI(result);
            }
            else responseParser.updateGetCreditUI(result);
        }
    }

    /**
     * Fetches the user's gifts for the stored "product_code_bill" product code and turns their sum
     * into the discount offered on this screen.
     */
    public class FineListCallback implements TaskCallback<List<String>>
    {
        public AsyncTaskHelper apiClient;
        public CreditViewUpdater responseParser;
        public String[] productCodes;
        public Vector<String> giftAmounts;
        public ArrayList<String> giftInfo, individualGiftInfo;
        public int totalGiftAmount;

        public FineListCallback() {
            apiClient = new AsyncTaskHelper(context);
            responseParser = new CreditViewUpdater(context);
            productCodes = new String[1];
            // The request takes an array of codes; only the bill product code is sent.
            productCodes[0] = appStorage.getValue("product_code_bill");
            giftAmounts = new Vector<>();
            giftInfo = new ArrayList<>();
            individualGiftInfo = new ArrayList<>();
        }

        public void execute() {
            // All tasks share one progress dialog. It is created only when none exists, so chained
            // steps reuse it, and each ending path dismisses it and sets it to null.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            apiClient.new GetGiftTask(context, this, productCodes, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            if (result.size() > 0) {
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {

                    pendingGiftRetry = true;
                    new RefreshTokenTask().execute();
                }
                else {
                    if (progressDialog != null)
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                    // The flat list returned here is read in triples of amount, id and title.
                    // Leftover values that do not fill a triple are not used.
                    giftInfo = responseParser.updateGetGiftUI(result);
                    for (int i = 0; i < giftInfo.size(); i++)
                    {
                        if (individualGiftInfo.size() < 3) {
                            individualGiftInfo.add(giftInfo.get(i));
                            if (individualGiftInfo.size() == 3) {
                                giftAmounts.add(individualGiftInfo.get(0));
                                giftIds.add(individualGiftInfo.get(1));
                                giftTitles.add(individualGiftInfo.get(2));
                                individualGiftInfo.clear();
                            }
                        }
                    }

                    // For example, gift amounts 20000 and 5000 sum to 25000, which gives
                    // discountAmount 2500. The text is rewritten on each pass, so the final sum is
                    // what shows. totalGiftAmount starts at 0 in each new callback.
                    if (giftAmounts.size() > 0) {
                        discountContainer.setVisibility(View.VISIBLE);
                        discountLayout.setVisibility(View.VISIBLE);
                        for (int j = 0; j < giftAmounts.size(); j++) {
                            totalGiftAmount += Integer.parseInt(giftAmounts.get(j));
                            discountAmount = totalGiftAmount/10;
                            discountAmountText.setText(AppUtils.changeAmountFormat(discountAmount) + " تومان");
                        }
                    }
                }
            }
            else {
                // An empty reply closes the dialog and is still passed to the parser.
                if (progressDialog != null)
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                giftInfo = responseParser.updateGetGiftUI(result);
            }
        }
    }

    /**
     * Sends the payment for the selected fine, then opens the receipt screen, routes to token
     * refresh or low-credit handling, or shows an error.
     */
    public class PayBillTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<>();
        public String[] giftIds = new String[GhabzinoBillViolationPaymentActivity.this.giftIds.size()];
        public String[] giftTitles = new String[GhabzinoBillViolationPaymentActivity.this.giftTitles.size()];
        public boolean isChecked = false;

        /**
         * Runs on the main thread, where it copies the gift lists into arrays and reads the
         * checkbox once. doInBackground then uses only these copies and never touches a view.
         */
        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                giftIds = Arrays.copyOf(GhabzinoBillViolationPaymentActivity.this.giftIds.toArray(), GhabzinoBillViolationPaymentActivity.this.giftIds.size(), String[].class);
                giftTitles = Arrays.copyOf(GhabzinoBillViolationPaymentActivity.this.giftTitles.toArray(), GhabzinoBillViolationPaymentActivity.this.giftTitles.size(), String[].class);
                isChecked = discountCheckBox.isChecked();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Gift ids and titles are sent only when the discount box was checked at launch;
            // otherwise empty arrays go. The password comes from the store under "passwordForPay".
            if (isChecked)
                result = appStorage.payBill(appStorage.getValue("cellphoneNumber"), fineBillId, finePaymentId, appStorage.getValue("product_code_bill"), false, giftIds, giftTitles, appStorage.getValue("passwordForPay"));
            else
                result = appStorage.payBill(appStorage.getValue("cellphoneNumber"), fineBillId, finePaymentId, appStorage.getValue("product_code_bill"), false, new String[0], new String[0], appStorage.getValue("passwordForPay"));
            
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                // Reply layout: index 0 is the code, index 1 is the error flag ("false" means
                // success), index 2 is the message, and index 3 is the tracking code. A reply with
                // fewer than two entries is treated as a timeout.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null)
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                        transparentLayout.setVisibility(View.VISIBLE);

                        // The plate parts are read back from the screen so the receipt can show
                        // them.
                        String[] licensePlateInfo = new String[4];
                        licensePlateInfo[0] = platePart1Text.getText().toString();
                        licensePlateInfo[1] = platePart2Text.getText().toString();
                        licensePlateInfo[2] = platePart3Text.getText().toString();
                        licensePlateInfo[3] = platePart4Text.getText().toString();

                        Intent successfulIntent = new Intent(context, MessageScreenActivity.class);

                        Bundle resultBundle = new Bundle();
                        // Builds the receipt extras for MessageScreenActivity. invoiceAmount is
                        // the full fine/10 and billId and paymentId are the selected fine's ids;
                        // the screen opens with request 105, so returning from it closes this
                        // screen too.
                        resultBundle.putStringArrayList("result", (ArrayList)result);
                        resultBundle.putString("originActivity", "ViolationPaymentActivity");
                        resultBundle.putString("operationResult", "successfulPayment");
                        resultBundle.putString("phoneNumber", appStorage.getValue("cellphoneNumber"));
                        Date date = new Date();
                        String shamsiDate = SolarDateTimeConvertor.getCurrentShamsiDateTime(date);
                        resultBundle.putString("paymentTime", shamsiDate);
                        resultBundle.putString("paymentTrackingCode", result.get(3));
                        resultBundle.putString("productName", "پرداخت خلافی");
                        resultBundle.putInt("invoiceAmount", (fineAmount / 10));
                        resultBundle.putString("billId", fineBillId);
                        resultBundle.putString("paymentId", finePaymentId);
                        resultBundle.putString("fineDateTime", fineDate);
                        resultBundle.putString("fineType", fineType);
                        resultBundle.putString("vehicleBarcode", vehicleBarcode);
                        resultBundle.putStringArray("licensePlateInfo", licensePlateInfo);

                        successfulIntent.putExtras(resultBundle);
                        startActivityForResult(successfulIntent, 105);

                        overridePendingTransition(R.anim.slide_right_to_left_enter, R.anim.slide_right_to_left_exit);
                    }
                    else {
                        // Uses pendingPayRetryAfterToken, not pendingPayRetry, so after the
                        // refresh PayBillTask runs again directly without repeating the password
                        // check.
                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            pendingPayRetryAfterToken = true;
                            new RefreshTokenTask().execute();
                        }
                        else if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            handleLowCredit();
                        }
                        else {
                            if (progressDialog != null)
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                            // ShowErrorMessage returns true when it has shown its own message for
                            // the code. Otherwise the generic unsuccessful screen opens with the
                            // server message from index 2.
                            boolean isSpecificError = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                            if (!isSpecificError) {
                                if (progressDialog != null)
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }

                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.textConnectionError), result.get(2));
                                overridePendingTransition(R.anim.slide_right_to_left_enter, R.anim.slide_right_to_left_exit);
                            }
                        }
                    }
                }
                else {
                    if (progressDialog != null)
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                    transparentLayout.setVisibility(View.GONE);
                    AppUtils.showToast(context, getString(R.string.timeOutMessage));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();

                if (progressDialog != null)
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                transparentLayout.setVisibility(View.GONE);
                AppUtils.showToast(context, getString(R.string.timeOutMessage));
            }
        }
    }

    public void handleLowCredit()
    {
        // Credit is compared in toman, against the fine divided by 10; if the stored credit
        // already covers it, the dialog closes, a message is shown and the credit is reloaded.
        paymentAmount = Integer.parseInt(appStorage.getValue("credit"))-(fineAmount/10);
        // For example, credit 3000 and fine 50000 give 3000 - 5000 = -2000, so the shortfall
        // paymentAmount becomes 2000.
        if(paymentAmount < 0)
        {
            paymentAmount = ((fineAmount/10) - Integer.parseInt(appStorage.getValue("credit")));
            // For the "mpg" gateway, opens the top-up screen with the shortfall as an editable
            // amount. The marker set here makes onResume start the payment on return.
            if (appStorage.getValue("paymentGateway").equals("mpg"))
            {
                if (progressDialog != null)
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                transparentLayout.setVisibility(View.VISIBLE);

                appStorage.setValue("increaseCreditDueToLowCredit", "true");

                Intent increaseCreditEnterAmountIntent = new Intent(context, IncreaseCreditEnterAmountActivity.class);
                increaseCreditEnterAmountIntent.putExtra("increaseCreditAmount", paymentAmount);
                increaseCreditEnterAmountIntent.putExtra("enableEditAmount", true);
                startActivity(increaseCreditEnterAmountIntent);
                overridePendingTransition(R.anim.slide_right_to_left_enter, R.anim.slide_right_to_left_exit);
            }
            else
            {
                // Other gateways take the amount times 10, raised to at least the stored
                // mpgMinAmount. For example, a shortfall of 2000 becomes 20000, or 50000 if the
                // minimum is 50000. The path then runs profile, signature and form, and onResume
                // pays on return when "runAppPath" is "fromIPG".
                paymentAmount = paymentAmount * 10;
                if (paymentAmount < Integer.parseInt(appStorage.getValue("mpgMinAmount")))
                    paymentAmount = Integer.parseInt(appStorage.getValue("mpgMinAmount"));
                appStorage.setValue("increaseCreditDueToLowCreditUsingIPG", "true");
                new UserProfileCallback().execute();
            }
        }
        else
        {
            if (progressDialog != null)
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

            AppUtils.showToast(context, "موجودی کافی نیست.");
            new CreditCallback().execute();
        }
    }

    /**
     * Requests a signature for paymentAmount. The signature fields are stored in the session store
     * before OpenIpgPageTask starts, because that task reads them back from there.
     */
    public class SignatureTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<>();

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            String uniqueDeviceName = appStorage.getValue("deviceUID");
            result = appStorage.getSignature(appStorage.getValue("cellphoneNumber"), paymentAmount, appStorage.getValue("userId"), uniqueDeviceName, AppUtils.getDeviceName());

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1)))
                    {
                        // On success, indexes 3 to 7 hold the sign, key id, algorithm, timestamp
                        // and redirect address, in that order.
                        String sign = result.get(3);
                        String keyId = result.get(4);
                        String algorithm = result.get(5);
                        String timeStamp = result.get(6);
                        String redirectAddress = result.get(7);

                        appStorage.setValue("sign", sign);
                        appStorage.setValue("keyId", keyId);
                        appStorage.setValue("algorithm", algorithm);
                        appStorage.setValue("timeStamp", timeStamp);
                        appStorage.setValue("redirectAddress", redirectAddress);
                        new OpenIpgPageTask().execute();
                    }
                    else {
                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            // After the refresh, RefreshTokenTask runs this signature request
                            // again.
                            pendingSignatureRetry = true;
                            new RefreshTokenTask().execute();
                        }
                        else
                        {
                            if (progressDialog != null)
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                            transparentLayout.setVisibility(View.VISIBLE);

                            boolean isSpecificError = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                            if (!isSpecificError) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.textConnectionError), result.get(2));
                                overridePendingTransition(R.anim.slide_right_to_left_enter, R.anim.slide_right_to_left_exit);
                            }
                        }
                    }
                }
                else
                {
                    if (progressDialog != null)
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                    AppUtils.showToast(context, getString(R.string.timeOutMessage));
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                if (progressDialog != null)
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                AppUtils.showToast(context, getString(R.string.timeOutMessage));
            }
        }
    }

    /**
     * doInBackground builds an HTML page whose form posts hidden fields to the stored gateway
     * address as soon as it loads, and writes the page through HtmlFileUtils. onPostExecute then
     * opens that file in a browser.
     */
    public class OpenIpgPageTask extends AsyncTask<Intent, Void, Void>
    {
        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            String htmlForm;
            try
            {
                // Every stored value passes through htmlAttribute, so quotes or angle brackets
                // cannot break the single-quoted attributes. paymentAmount is an int and is
                // inserted as is.
                htmlForm = "<html><head><meta name='viewport' content='width=device-width' />"
                        + "<title>در حال انتقال...</title></head><body onLoad=document.getElementById('form').submit()>"
                        + "<form id='form' method='POST' action='" + htmlAttribute(appStorage.getValue("ipgAddress"))
                        + "'><input type='hidden' name='userid' value='" + htmlAttribute(appStorage.getValue("userId")) + "'/>"
                        + "<input type='hidden' name='amount' value='" + String.valueOf(paymentAmount) + "'/>"
                        + "<input type='hidden' name='wallet' value='" + htmlAttribute(appStorage.getValue("wallet")) + "'/>"
                        + "<input type='hidden' name='keyid' value='" + htmlAttribute(appStorage.getValue("keyId")) + "'/>"
                        + "<input type='hidden' name='timestamp' value='" + htmlAttribute(appStorage.getValue("timeStamp")) + "'/>"
                        + "<input type='hidden' name='algorithm' value='" + htmlAttribute(appStorage.getValue("algorithm")) + "'/>"
                        + "<input type='hidden' name='sign' value='" + htmlAttribute(appStorage.getValue("sign")) + "'/>"
                        + "<input type='hidden' name='redirecturi' value='" + htmlAttribute(appStorage.getValue("redirectAddress")) + "'/>"
                        + "</form></body></html>";

                HtmlFileUtils.writeToFile(context, htmlForm);
            }
            catch (Exception ex)
            {
                // A failed write is only logged; onPostExecute still opens whatever file
                // HtmlFileUtils.htmlFile points to.
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * String.valueOf turns null into the text "null", and htmlEncode escapes the characters &,
         * <, >, ' and ".
         */
        private String htmlAttribute(String value) {
            return TextUtils.htmlEncode(String.valueOf(value));
        }

        @Override
        public void onPostExecute(Void unused) {
            try
            {
                if (progressDialog != null)
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Targets one fixed browser package and activity. If that activity is missing,
                // startActivity throws and the catch falls back to the default browser.
                Intent openChromeIntent = new Intent();
                openChromeIntent.setComponent(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
                openChromeIntent.setAction(Intent.ACTION_VIEW);
                openChromeIntent.setData(Uri.fromFile(HtmlFileUtils.htmlFile));
                openChromeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openChromeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appStorage.setValue("ipgPage", "buyCharge");
                startActivity(openChromeIntent);
            }
            catch(Exception ex)
            {
                if (progressDialog != null)
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                // Fallback: asks PackageManager which activity handles an https view intent by
                // default, then sends the local file to that activity explicitly.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
                ResolveInfo resolveInfo = getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;

                Intent openBrowserIntent = new Intent();
                openBrowserIntent.setClassName(packageName, className);
                openBrowserIntent.setAction(Intent.ACTION_VIEW);
                openBrowserIntent.setData(Uri.fromFile(HtmlFileUtils.htmlFile));
                openBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openBrowserIntent);
            }
        }
    }

    /**
     * Sends the stored phone number and encoded refresh token to get new tokens, then repeats the
     * call that the pending flags name.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<>();

        @Override
        public void onPreExecute()
        {
            
        }

        @Override
        public Void doInBackground(Intent... params)
        {
            result = appStorage.getRefreshToken(appStorage.getValue("cellphoneNumber"), appStorage.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void unused)
        {
            try
            {
                // A "false" error flag means success. Index 3 is the access token, index 4 the
                // expiry and index 6 the new refresh token.
                if (result.get(1).equals("false"))
                {
                    appStorage.setValueEncoded("access_token", result.get(3));
                    appStorage.setValue("expires_in", result.get(4));
                    appStorage.setValueEncoded("refresh_token", result.get(6));

                    // The flags are checked in a fixed order: credit, gifts, password check,
                    // payment, profile, signature. Only the first one set is cleared and rerun,
                    // and any others stay set.
                    if (pendingCreditRetry) {
                        pendingCreditRetry = false;
                        new CreditCallback().execute();
                    }
                    else if (pendingGiftRetry) {
                        pendingGiftRetry = false;
                        new FineListCallback().execute();
                    }
                    else if (pendingPayRetry) {
                        pendingPayRetry = false;
                        new CheckPasswordTask().execute();
                    }
                    else if (pendingPayRetryAfterToken) {
                        pendingPayRetryAfterToken = false;
                        new PayBillTask().execute();
                    }
                    else if (pendingProfileRetry) {
                        pendingProfileRetry = false;
                        new UserProfileCallback().execute();
                    }
                    else if (pendingSignatureRetry) {
                        pendingSignatureRetry = false;
                        new SignatureTask().execute();
                    }
                }
                else
                {
                    // An invalid grant marks the user as logged out, opens RegisterActivity,
                    // closes this screen and shows the server message.
                    if (result.get(0).equals("pod.invalid_grant"))
                    {
                        appStorage.setValue("haveBeenLoggedInBefore", "false");
                        if (progressDialog != null)
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();
                        AppUtils.showToast(context, result.get(2));
                    }
                    else
                    {
                        // On any other failure the pending flag stays set and only a toast is
                        // shown.
                        if (progressDialog != null)
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                        AppUtils.showToast(context, "خطا در ارتباط با سرور");
                    }
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                if (progressDialog != null)
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                AppUtils.showToast(context, "خطا در ارتباط با سرور");
            }
        }
    }

    /**
     * Asks the server whether a payment password applies, then opens the fingerprint prompt or the
     * password screen, or pays directly.
     */
    public class CheckPasswordTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<>();

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = appStorage.hasPassword(appStorage.getValue("cellphoneNumber"));

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Index 3 holds the minimum amount that needs a password, where the text
                        // "null" counts as 0. Index 4 says whether a payment password is in use.
                        int minAmountForPaymentPassword = 0;
                        if (!result.get(3).equals("null"))
                            minAmountForPaymentPassword = Integer.parseInt(result.get(3));
                        boolean usePaymentPassword = Boolean.parseBoolean(result.get(4));
                        // The check uses the raw fineAmount, not fine/10. For example, with a
                        // minimum of 100000, a fine of 80000 pays directly, while a fine of 150000
                        // with the password in use asks for it.
                        if (usePaymentPassword && fineAmount >= minAmountForPaymentPassword) {
                            if (progressDialog != null)
                                if (progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                            // A fingerprint is used only when the device supports it,
                            // "enableFingerPrint" is "true", and a "passwordForPay" is stored.
                            // Success reaches startPayment through biometricCallback.
                            if (AppUtils.checkBiometricSupport(context, false) && appStorage.getValue("enableFingerPrint").equals("true") && !appStorage.getValue("passwordForPay").equals("")) {
                                final BiometricPrompt2 biometricPrompt = new BiometricPrompt2.BiometricDialogBuilder(context)
                                        .setTitle("پرداخت با اثر انگشت")
                                        .setDescription("برای پرداخت، لطفا انگشت خود را بر روی حسگر اثر انگشت قرار دهید.")
                                        .setNegativeButtonText("انصراف")
                                        .build();

                                biometricPrompt.authenticate(context, biometricCallback);
                                overridePendingTransition(R.anim.slide_right_to_left_enter, R.anim.slide_right_to_left_exit);
                            }
                            else {
                                // The password screen returns through onActivityResult with
                                // request 99.
                                transparentLayout.setVisibility(View.VISIBLE);
                                Intent securityEnterPasswordIntent = new Intent(context, SecurityEnterPasswordActivity.class);
                                securityEnterPasswordIntent.putExtra("passwordOperation", "checkPassword");
                                startActivityForResult(securityEnterPasswordIntent, 99);
                                overridePendingTransition(R.anim.slide_right_to_left_enter, R.anim.slide_right_to_left_exit);
                            }
                        }
                        else
                            startPayment();
                    }
                    else
                    {
                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            // After the refresh, RefreshTokenTask runs this check again, not
                            // PayBillTask.
                            pendingPayRetry = true;
                            new RefreshTokenTask().execute();
                        }
                        else {
                            if (progressDialog != null)
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                            transparentLayout.setVisibility(View.VISIBLE);

                            // Maps known codes to their own screens: a version error opens the
                            // forced update, an incomplete profile or a missing user each open a
                            // tailored message, and anything else opens the generic unsuccessful
                            // screen.
                            if (result.get(0).equals("version_is_not_valid")) {
                                String forceUpdateKipodLink = result.get(2);
                                AppUtils.forceUpdateKipod(activity, context, forceUpdateKipodLink);
                            }
                            else if (result.get(0).equals("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", context.getString(R.string.textConnectionError), result.get(2));
                                overridePendingTransition(R.anim.slide_right_to_left_enter, R.anim.slide_right_to_left_exit);
                            }
                            else if (result.get(0).equals("not_found_user") || result.get(0).equals("not_found_wallet")
                                    || result.get(0).equals("not_matched_token_username") || result.get(0).equals("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", context.getString(R.string.textConnectionError), result.get(2));
                                overridePendingTransition(R.anim.slide_right_to_left_enter, R.anim.slide_right_to_left_exit);
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.textConnectionError), result.get(2));
                                overridePendingTransition(R.anim.slide_right_to_left_enter, R.anim.slide_right_to_left_exit);
                            }
                        }
                    }
                }
                else {
                    if (progressDialog != null)
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                    AppUtils.showToast(context, getString(R.string.timeOutMessage));
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null)
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                AppUtils.showToast(context, getString(R.string.timeOutMessage));
            }
        }
    }

    /**
     * Only a successful fingerprint acts, by starting the payment. Every other outcome leaves the
     * screen idle, and the progress dialog is already closed before the prompt opens.
     */
    public BiometricCallback biometricCallback = new BiometricCallback() {
        @Override
        public void onSdkVersionNotSupported() {
        }

        @Override
        public void onBiometricAuthenticationNotSupported() {
        }

        @Override
        public void onBiometricAuthenticationNotAvailable() {
        }

        @Override
        public void onBiometricAuthenticationPermissionNotGranted() {
        }

        @Override
        public void onBiometricAuthenticationInternalError(String error) {
        }

        @Override
        public void onAuthenticationFailed() {
        }

        @Override
        public void onAuthenticationCancelled() {
        }

        @Override
        public void onAuthenticationSuccessful() {
            startPayment();
        }

        @Override
        public void onAuthenticationError(int error, CharSequence errorString) {

        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

        }
    };

    /**
     * Used only on the gateway top-up path in handleLowCredit. A valid profile continues to
     * SignatureTask, which needs the stored user id and wallet.
     */
    public class UserProfileCallback implements TaskCallback<List<String>>
    {
        public AsyncTaskHelper apiClient;
        public CreditViewUpdater responseParser;

        public UserProfileCallback() {
            apiClient = new AsyncTaskHelper(context);
            responseParser = new CreditViewUpdater(context);
        }

        public void execute() {
            apiClient.new GetUserProfileTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // A reply with fewer than two entries closes the dialog and is still passed to the
            // parser, whose return value is then ignored.
            if (result.size() > 1) {
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                    pendingProfileRetry = true;
                    new RefreshTokenTask().execute();
                }
                else {
                    // updateGetUserProfileUI returns true when the profile is usable; false ends
                    // the path with the dialog closed.
                    if (responseParser.updateGetUserProfileUI(result)) {
                        new SignatureTask().execute();
                    }
                    else {
                        if (progressDialog != null)
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                    }
                }
            }
            else {
                if (progressDialog != null)
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                responseParser.updateGetUserProfileUI(result);
            }
        }
    }
}
