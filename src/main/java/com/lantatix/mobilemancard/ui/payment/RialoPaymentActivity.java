/*
 * Runs an in-app fare payment to one payee, either a driver on the Rialo path or a merchant on the
 * Tabrizly path, chosen in readOriginExtras from the originActivity extra. onCreate binds the
 * views and the chosen path, then loads gift credit after a short delay, while onResume reloads
 * the wallet credit and resumes a payment that was waiting for a top-up. A press on the pay button
 * runs validateAndPay, then PasswordCheckTask, then, after biometric or password confirmation
 * where required, startPaymentFlow, which starts RialoPaymentTask or TabrizlyPaymentTask. Too
 * little credit leads through checkCreditShortfall either to a top-up screen or to the
 * ProfileLoadTask, SignatureTask, IpgRedirectTask chain. The tasks share progressDialog, the
 * amount fields and a set of retry flags that RefreshTokenTask reads after it renews the access
 * token.
 */
package com.lantatix.mobilemancard.ui.payment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.CitizenshipServicesActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditEnterAmountActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.ui.security_settings.EnterPasswordActivity;
import com.mikhaellopez.circularimageview.CircularImageView;

import ir.dorravo.sdk.Metrix;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import biometric.BiometricPrompt2;
import biometric.BiometricCallback;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import helpers.CreditViewUpdater;
import a6.AsyncTaskHelper;
import a6.TaskCallback;
import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import shared.HtmlFileUtils;
import com.lantatix.mobilemancard.config.MessageScreen;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import com.bumptech.glide.Glide;

/**
 *
 *کلاس فعالیتی که ریالو را پرداخت می کند
 */

public class RialoPaymentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Main-thread handler that drives countdownRunnable; posting and removing both go through this
     * one instance, which is what lets removeCallbacks cancel a queued tick.
     */
    public Handler handler = new Handler();
    /**
     * Product code list handed to the gift query. It holds the one stored code for the active
     * payment path and is only assigned in readOriginExtras.
     */
    public String[] productCodes;
    /**
     * Shared key/value store. Besides saved settings and tokens, it also performs the remote calls
     * made in each background task's doInBackground.
     */
    public SessionStore storage = SessionStore.getInstance();
    //لینک تصویر رانند
    public String driverImageUrl;
    //نام رانند
    public String driverName;
    //شناسه رانند
    public String merchantUID;
    //کوئری بارکد
    public String qrCode;
    /**
     * Rialo path only: transaction id taken from the extras and sent with the payment.
     */
    public String transactionUUID;
    /**
     * One retry flag for each task that can hit an expired token. A task sets its flag just before
     * it starts RefreshTokenTask, which clears the flag and reruns that task after a successful
     * renewal. On a failed renewal the flag keeps its value.
     */
    public boolean creditRetryPending = false;
    public boolean giftRetryPending = false;
    public boolean passwordRetryPending = false;
    public boolean rialoRetryPending = false;
    public boolean tabrizlyRetryPending = false;
    public boolean profileRetryPending = false;
    public boolean signatureRetryPending = false;
    /**
     * The bind methods set one of these two flags and clear the other. When neither is set,
     * startPaymentFlow does nothing.
     */
    public boolean isRialoFlow = false;
    public boolean isTabrizlyFlow = false;
    public ImageView closeButton;
    public Button plusTripCountButton;
    public Button minusTripCountButton;
    public Button payAmountButton;
    public Button verifyButton;
    public CheckBox useCreditButton;
    public CircularImageView driverImage;
    public EditText editTripCountText;
    public EditText editPriceText;
    /**
     * Static translucent overlay. It is shown while another screen (password, result, top-up or
     * message) is opened on top, and hidden again in onResume; onDestroy sets it back to null.
     */
    public static View transparentLayout;
    public LinearLayout loadingLayout;
    public LinearLayout giftLayout;
    public LinearLayout messageLayout;
    public LinearLayout transactionInfoLayout;
    public ProgressBar progressBar;
    public RelativeLayout backButtonLayout;
    public TextView txtPaymentStatus;
    public TextView txtDriverPanelId;
    public TextView txtGiftTitle;
    public TextView txtDriverName;
    public TextView txtTID;
    public TextView txtPersianPrice;
    public TextView txtRial;
    public TextView txtGift;
    public TextView txtPassengerCount;
    public TextView txtPassengerId;
    public TextView txtPaymentTypeName;
    public View line;
    public Activity activity;
    /**
     * Payment amount in the unit shown on screen. The server calls receive tripPrice * 10, and
     * incoming amounts are divided by 10. It is written by readOriginExtras, by the price
     * TextWatcher (only while the gift box is unchecked), by the gift checkbox handler and by the
     * trip-count buttons.
     */
    public int tripPrice;
    public Context context;
    /**
     * At most one loading dialog exists. Every show path checks for null first, and every dismiss
     * path sets the field back to null, so a task that finds a dialog already open reuses it.
     */
    public CustomProgressDialog progressDialog = null;
    /**
     * Parallel lists filled by GiftLoadTask, where entry i of each belongs to the same gift
     * record. The payment tasks copy them into arrays and send them only when the gift box is
     * checked.
     */
    public List<String> selectedNames = new ArrayList<>();
    public List<String> selectedCodes = new ArrayList<>();
    public String originActivity;
    public String initializeToken;
    /**
     * Amount currently shown in the price field while countdownRunnable subtracts gift credit from
     * it.
     */
    public int pendingTripCount = 0;
    /**
     * Sum of all loaded gift amounts divided by 10, in the on-screen unit. A value of 0 means no
     * gift, which makes the gift checkbox inert.
     */
    public int giftTotal;
    /**
     * Gift credit not yet subtracted during the countdown; it starts at giftTotal when the box is
     * checked.
     */
    public int giftExceptTaxi;
    public String merchantName;
    public String profilePicture;
    public String invoiceNumber;
    /**
     * Missing amount computed by checkCreditShortfall. For the mpg gateway it stays in the
     * on-screen unit. For the other gateway it is multiplied by 10 and raised to at least
     * mpgMinAmount before SignatureTask and IpgRedirectTask send it.
     */
    public int creditShortfall;
    /**
     * Price of one trip on the Rialo path, copied from tripPrice in bindRialoUi; the plus and
     * minus buttons multiply it by the trip count. It stays 0 on the Tabrizly path.
     */
    public int tripMinPrice = 0;
    public Typeface typeface;

    /**
     * Animates the gift deduction. Every 5 ms it subtracts up to 500 from both giftExceptTaxi and
     * pendingTripCount, until the shown price has reached tripPrice - giftTotal or either value is
     * 0. Example with tripPrice 3000 and giftTotal 1200: 3000/1200, then 2500/700, 2000/200,
     * 1800/0, then it stops. With tripPrice 300 and giftTotal 1200, a single step of 300 leaves
     * price 0 and gift 900.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued before the checks, so each stopping branch below must remove
            // it again. Without those removeCallbacks calls, the runnable would keep re-posting
            // itself every 5 ms.
            handler.postDelayed(countdownRunnable, 5);
            if (giftExceptTaxi > 0 && pendingTripCount > 0) {
                // Deduction continues while the shown amount is still at or above the net price;
                // once it falls below, the rest of the gift is left unused.
                if (pendingTripCount >= tripPrice - giftTotal) {
                    // A full 500 step is taken when both sides can afford it. A gift below 500 is
                    // taken whole. Otherwise the smaller of the two values is taken, so neither
                    // goes negative.
                    if ((pendingTripCount >= 500) && (giftExceptTaxi >= 500)) {
                        reduceTripCount(500);
                    } else if ((giftExceptTaxi < 500) && (pendingTripCount >= 500)) {
                        reduceTripCount(giftExceptTaxi);
                    } else {
                        reduceTripCount(Math.min(giftExceptTaxi, pendingTripCount));
                    }
                } else {
                    handler.removeCallbacks(countdownRunnable);
                }
            } else {
                handler.removeCallbacks(countdownRunnable);
            }
        }
    };

    /**
     * Subtracts the same count from the shown price and the remaining gift, clamps each at 0, and
     * redraws both. Writing the price field runs the TextWatcher, but the gift box is checked
     * during the countdown, so tripPrice keeps the full price.
     */
    public void reduceTripCount(int count) {
        giftExceptTaxi -= count;
        pendingTripCount -= count;
        if (giftExceptTaxi < 0) {
            giftExceptTaxi = 0;
        }
        if (pendingTripCount < 0) {
            pendingTripCount = 0;
        }
        editPriceText.setText(AppUtils.changeAmountFormat(pendingTripCount));
        txtGift.setText(AppUtils.changeAmountFormat(giftExceptTaxi) + " تومان");
    }

    /**
     * Builds the screen in this order: back targets, toolbar, views, the path chosen by the
     * extras, the listeners, and finally a gift load 600 ms later. findViews must run before
     * readOriginExtras because the bind methods write into the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rialo_payment);
        // Keeps the keyboard closed on entry; bindTabrizlyUi opens it again explicitly for manual
        // entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = this;
        activity = this;
        final Intent intent = getIntent();
        intent.getAction();
        intent.getData();
        Toolbar toolBar = findViewById(R.id.cc_toolbar);
        Button backButton = findViewById(R.id.btn_citizenship_services_back_arrow);
        backButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_arrow_back_black_24dp, 0, 0, 0);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        // Second back target, found by a raw resource id, that also runs onBackPressed.
        LinearLayout layoutBackArrow = findViewById(2131297190);
        layoutBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        findViews();
        Bundle extras = getIntent().getExtras();
        // Without extras no path is bound, so productCodes stays null and startPaymentFlow finds
        // neither flow flag set.
        if (extras != null) {
            readOriginExtras(extras);
        }
        //درصورتی که در ویرایشتکست چیزی تایپ شود
        editPriceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            // Re-formats the typed amount and mirrors it into tripPrice. The listener is removed
            // first so its own setText does not call it again, and it is added back on every exit,
            // including a parse failure. Example: typing 12000 sets tripPrice to 12000 and shows
            // the formatted text, whose commas are stripped on the next pass.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // removing the listener
                    editPriceText.removeTextChangedListener(this);
                    String value = s.toString();
                    if (value.contains(",")) {
                        value = value.replaceAll(",", "");
                    }
                    // Only the raw text is compared with "0". A lone 0 stays unformatted and sets
                    // tripPrice to 0, which validateAndPay later rejects. An empty field leaves
                    // tripPrice untouched.
                    if (value.length() > 0 && !s.toString().equals("0")) {
                        int actualValue = Integer.parseInt(value);
                        editPriceText.setText(AppUtils.changeAmountFormat(actualValue));
                        editPriceText.setSelection(editPriceText.getText().length());
                        // Skipped while the gift box is checked, so the countdown's writes to this
                        // field never replace the full price held in tripPrice.
                        if (!useCreditButton.isChecked()) {
                            tripPrice = actualValue;
                            useCreditButton.setChecked(false);
                        }
                    } else {
                        if (s.toString().equals("0")) {
                            if (!useCreditButton.isChecked()) {
                                tripPrice = 0;
                            }
                        }
                    }
                    editPriceText.addTextChangedListener(this);
                } catch (NumberFormatException ex) {
                    // Ten digits fit the length filter but can exceed Integer.MAX_VALUE, for
                    // example 9999999999. The parse then fails here and the field keeps the
                    // unformatted text.
                    ex.printStackTrace();
                    editPriceText.addTextChangedListener(this);
                }
            }
        });
        // Payment starts on ACTION_DOWN, not on click, and the drawable swap gives press feedback.
        // Returning false lets the button's own handling still see the event. Each new press
        // starts another validateAndPay.
        payAmountButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        payAmountButton.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_btn_yellow_disable_shadow));
                        validateAndPay();
                        break;
                    case MotionEvent.ACTION_UP:
                        payAmountButton.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_btn_yellow_enable));
                        break;
                }
                return false;
            }
        });
        // Checking the box reads the field into tripPrice and starts the gift countdown.
        // Unchecking it stops the countdown and restores both the gift label and the full price.
        useCreditButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // With no gift loaded, the box can be checked but nothing changes.
                    if (giftTotal != 0) {
                        if (!editPriceText.getText().toString().equals("")) {
                            if (editPriceText.getText().toString().contains(",")) {
                                tripPrice = Integer.parseInt(editPriceText.getText().toString().replace(",", ""));
                            } else {
                                tripPrice = Integer.parseInt(editPriceText.getText().toString());
                            }
                            pendingTripCount = tripPrice;
                            giftExceptTaxi = giftTotal;
                            handler.post(countdownRunnable);
                        } else {
                            // An empty field unchecks the box again. That re-entry takes the else
                            // branch, which also ignores an empty field.
                            useCreditButton.setChecked(false);
                        }
                    }
                } else {
                    if (!editPriceText.getText().toString().equals("")) {
                        // Stops any countdown still running before the full price is written back.
                        // The TextWatcher then sees an unchecked box and assigns the same value to
                        // tripPrice.
                        handler.removeCallbacks(countdownRunnable);
                        if (giftTotal != 0) {
                            txtGift.setText(AppUtils.changeAmountFormat(giftTotal) + " تومان");
                        }
                        editPriceText.setText(AppUtils.changeAmountFormat(tripPrice));
                    }
                }
            }
        });
        // These clicks go to onClick below, which picks the action by view id.
        plusTripCountButton.setOnClickListener(this);
        minusTripCountButton.setOnClickListener(this);
        txtRial.setOnClickListener(this);
        transactionInfoLayout.setOnClickListener(this);
        backButtonLayout.setOnClickListener(this);

        // Gift loading waits 600 ms on a fresh Handler created on the main thread; by then
        // readOriginExtras has already set productCodes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                GiftLoadTask giftLoadTask = new GiftLoadTask();
                giftLoadTask.execute();
            }
        }, 600);
    }

    /**
     * Fills the payee fields from the extras and binds the matching path. The originActivity extra
     * must be present; a value that matches neither name binds nothing.
     */
    public void readOriginExtras(Bundle extras) {
        originActivity = extras.getString("originActivity");
        if (originActivity.equals("RialoCitizenshipServicesActivity")) {
            transactionUUID = extras.getString("transactionUUID");
            driverName = extras.getString("driverName");
            driverImageUrl = extras.getString("driverImageUrl");
            // The incoming fare is divided by 10 with integer division, so 25000 becomes 2500. A
            // fare under 10 becomes 0 and is then raised to 1, so validateAndPay's zero check
            // passes.
            tripPrice = (extras.getInt("travelCosts")) / 10;
            merchantUID = extras.getString("merchantUID");
            extras.getString("allowChangePrice");
            if (tripPrice == 0) {
                tripPrice = 1;
            }
            // The gift query uses the product code stored for this path.
            productCodes = new String[]{storage.getValue("product_code_rialo")};
            bindRialoUi();
        } else if (originActivity.equals("TabrizlyCitizenshipServicesActivity")) {
            // Tabrizly path: no amount comes in. The user types it after bindTabrizlyUi clears the
            // field.
            initializeToken = extras.getString("initializeToken");
            merchantName = extras.getString("merchantName");
            profilePicture = extras.getString("profilePicture");
            invoiceNumber = extras.getString("invoiceNumber");
            qrCode = extras.getString("qrCode");
            productCodes = new String[]{storage.getValue("product_code_tabrizli")};
            bindTabrizlyUi();
        }
    }

    /**
     * Looks up every view used later and applies the shared typeface; all other methods assume
     * these fields are set.
     */
    public void findViews() {
        typeface = AppUtils.getTypeface(context, 0);
        driverImage = findViewById(R.id.iv_taxi_payment_image);
        txtPaymentTypeName = findViewById(R.id.txt_taxi_payment_number);
        txtDriverPanelId = findViewById(R.id.txt_taxi_payment_plate);
        txtPaymentStatus = findViewById(R.id.txt_payment_status);
        txtTID = findViewById(R.id.txt_taxi_payment_tid);
        txtPassengerId = findViewById(R.id.txt_taxi_payment_passenger_id);
        txtPaymentTypeName.setTypeface(typeface);
        txtDriverPanelId.setTypeface(typeface);
        txtPaymentStatus.setTypeface(typeface);
        txtTID.setTypeface(typeface, Typeface.BOLD);
        txtPassengerId.setTypeface(typeface, Typeface.BOLD);
        editTripCountText = findViewById(R.id.et_taxi_payment_trip_count);
        editTripCountText.setTypeface(typeface);
        plusTripCountButton = findViewById(R.id.bt_taxi_payment_plus_trip_count);
        minusTripCountButton = findViewById(R.id.bt_taxi_payment_minus_trip_count);
        txtRial = findViewById(R.id.txt_payment_rial);
        txtRial.setTypeface(typeface, Typeface.BOLD);
        editPriceText = findViewById(R.id.et_taxi_payment_price);
        editPriceText.setTypeface(typeface, Typeface.BOLD);
        // Caps the price text, commas included, at 10 characters.
        editPriceText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        txtPersianPrice = findViewById(R.id.txt_taxi_payment_persian_price);
        txtPersianPrice.setTypeface(typeface);
        txtPassengerCount = findViewById(R.id.txt_taxi_payment_passenger_count);
        txtPassengerCount.setTypeface(typeface);
        txtGiftTitle = findViewById(2131297577);
        txtGiftTitle.setTypeface(typeface);
        txtGift = findViewById(R.id.txt_taxi_payment_account_gift);
        txtGift.setTypeface(typeface, Typeface.BOLD);
        useCreditButton = findViewById(R.id.cb_payment_use_account_credit_gift);
        closeButton = findViewById(R.id.iv_taxi_payment_close_button);
        closeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.close_button));
        txtDriverName = findViewById(R.id.txt_payment_message);
        txtDriverName.setTypeface(typeface, Typeface.BOLD);
        verifyButton = findViewById(R.id.btn_taxi_payment_verify);
        verifyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_button_darkyellow));
        payAmountButton = findViewById(R.id.bt_payment_pay_button);
        payAmountButton.setTypeface(typeface, Typeface.BOLD);
        line = findViewById(R.id.v_payment_line);
        messageLayout = findViewById(R.id.layout_taxi_payment_message);
        loadingLayout = findViewById(R.id.layout_taxi_payment_loading);
        progressBar = findViewById(R.id.progress_taxi_payment);
        giftLayout = findViewById(R.id.layout_payment_recharge_income);
        backButtonLayout = findViewById(R.id.layout_citizenship_services_back_arrow);
        transactionInfoLayout = findViewById(R.id.layout_taxi_payment_transaction_info);
        // The overlay background is drawn at alpha 200 out of 255, so the screen beneath stays
        // faintly visible.
        transparentLayout = (View) findViewById(R.id.layout_green_transparent);
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Shows the driver's name and id, and styles and loads the driver image with Glide only when a
     * URL came in. It then fixes tripMinPrice as the per-trip price. Setting the price field runs
     * the TextWatcher, which sets tripPrice to the same value.
     */
    public void bindRialoUi() {
        isRialoFlow = true;
        isTabrizlyFlow = false;
        txtPaymentTypeName.setText("نام راننده");
        txtDriverPanelId.setText("شناسه راننده");
        txtPaymentStatus.setText(("تعداد"));
        txtTID.setText(driverName);
        txtPassengerId.setText(merchantUID);
        if (!TextUtils.isEmpty(driverImageUrl)) {
            driverImage.setCircleColor(Color.WHITE);
            driverImage.setCircleColorStart(Color.BLACK);
            driverImage.setCircleColorEnd(Color.RED);
            driverImage.setCircleColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
            driverImage.setBorderWidth(10.0f);
            driverImage.setBorderColor(Color.BLACK);
            driverImage.setBorderColorStart(Color.BLACK);
            driverImage.setBorderColorEnd(Color.RED);
            driverImage.setBorderColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
            driverImage.setShadowEnable(true);
            driverImage.setShadowRadius(7.0f);
            driverImage.setShadowColor(Color.RED);
            driverImage.setShadowGravity(CircularImageView.ShadowGravity.CENTER);
            Glide.with(context).load(driverImageUrl).into(driverImage);
        }
        tripMinPrice = tripPrice;
        editPriceText.setText(AppUtils.changeAmountFormat(tripMinPrice));
    }

    /**
     * Shows the merchant name and QR code and hides the message row, the divider and the
     * manual-entry toggle. It turns the price field into an editable box with focus and a forced
     * keyboard. The field is emptied last, so tripPrice stays 0 until the user types an amount.
     */
    public void bindTabrizlyUi() {
        isTabrizlyFlow = true;
        isRialoFlow = false;
        messageLayout.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        txtPaymentTypeName.setText("نام راننده");
        txtDriverPanelId.setText("شناسه راننده");
        txtTID.setText(merchantName);
        txtPassengerId.setText(qrCode);
        if (!TextUtils.isEmpty(profilePicture)) {
            driverImage.setCircleColor(Color.WHITE);
            driverImage.setCircleColorStart(Color.BLACK);
            driverImage.setCircleColorEnd(Color.RED);
            driverImage.setCircleColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
            driverImage.setBorderWidth(10.0f);
            driverImage.setBorderColor(Color.BLACK);
            driverImage.setBorderColorStart(Color.BLACK);
            driverImage.setBorderColorEnd(Color.RED);
            driverImage.setBorderColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
            driverImage.setShadowEnable(true);
            driverImage.setShadowRadius(7.0f);
            driverImage.setShadowColor(Color.RED);
            driverImage.setShadowGravity(CircularImageView.ShadowGravity.CENTER);
            Glide.with(context).load(profilePicture).into(driverImage);

        }
        txtRial.setVisibility(View.GONE);
        editPriceText.setGravity(Gravity.CENTER);
        editPriceText.setEnabled(true);
        editPriceText.setCursorVisible(true);
        editPriceText.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_payment_textbox));
        editPriceText.requestFocus();
        editPriceText.setSelection(editPriceText.getText().length());
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        editPriceText.setSelection(editPriceText.getText().length());
        editPriceText.setText("");

    }

    /**
     * Each return to the screen hides the overlay and reloads the wallet credit. If a top-up
     * started by checkCreditShortfall has finished, it also pays again. The IPG flag counts only
     * together with runAppPath fromIPG; the mpg flag counts on its own.
     */
    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        CreditLoadTask creditLoadTask = new CreditLoadTask();
        creditLoadTask.execute();
        TextView txtRecharge = findViewById(R.id.txt_taxi_payment_account_recharge);
        txtRecharge.setTypeface(typeface, Typeface.BOLD);

        // continue the payment once the credit has been increased
        if ((storage.getValue("runAppPath").equals("fromIPG") &&
                storage.getValue("increaseCreditDueToLowCreditUsingIPG").equals("true")) ||
                storage.getValue("increaseCreditDueToLowCredit").equals("true")) {
            // The flags are reset before the payment restarts, so a later resume does not repeat
            // it.
            storage.setValue("increaseCreditDueToLowCredit", "false");
            storage.setValue("increaseCreditDueToLowCreditUsingIPG", "false");
            storage.setValue("runAppPath", "");
            startPaymentFlow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the view of a destroyed screen is no longer held.
        transparentLayout = null;
    }

    /**
     * Request 99 is the password screen: only RESULT_OK with a true data extra starts the payment.
     * Request 100 is the success screen: whatever its result, this screen closes, along with the
     * service list and scanner screens when their static activity fields are still set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                Boolean resultBoolean = data.getBooleanExtra("data", false);
                if (resultBoolean) {
                    startPaymentFlow();
                }
            }
        } else if (requestCode == 100) {
            if (CitizenshipServicesActivity.activity != null) {
                CitizenshipServicesActivity.activity.finish();
            }
            if (QRScannerActivity.activity != null) {
                QRScannerActivity.activity.finish();
            }
            finish();
        }
    }

    /**
     * Closes the screen with a custom exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(2130772001, 2130772002);
    }


    /**
     * Hides the keyboard and rejects an empty field or a zero amount before any network call.
     * Otherwise PasswordCheckTask fetches the password rules.
     */
    public void validateAndPay() {
        AppUtils.closeKeyboard(activity, context);
        if (editPriceText.getText().toString().equals("")) {
            AppUtils.showToast(context, "لطفا مبلغ را وارد کنید.");
        } else if (tripPrice == 0) {
            AppUtils.showToast(context, "مبلغ وارد شده باید بیشتر از 0 باشد.");
        } else {
            PasswordCheckTask passwordCheckTask = new PasswordCheckTask();
            passwordCheckTask.execute();
        }
    }

    /**
     * Starts the payment call for the bound path. It is reached from PasswordCheckTask, from the
     * password screen result, from biometric success and from onResume after a top-up.
     */
    public void startPaymentFlow() {
        if (isRialoFlow) {
            RialoPaymentTask rialoPaymentTask = new RialoPaymentTask();
            rialoPaymentTask.execute();
        } else if (isTabrizlyFlow) {
            TabrizlyPaymentTask tabrizlyPaymentTask = new TabrizlyPaymentTask();
            tabrizlyPaymentTask.execute();
        }
    }

    /**
     * The trip count is parsed before the switch, so every click handled here needs a number in
     * that field. Plus works from 1 upward and minus only above 1, so the count never drops below
     * 1; each sets tripPrice to count times tripMinPrice. Example: with tripMinPrice 2500 and
     * count 2, plus gives 3 and 7500, and minus gives 1 and 2500.
     */
    @Override
    public void onClick(View v) {
        final int tripCountInt = Integer.parseInt(editTripCountText.getText().toString());
        switch (v.getId()) {
            case R.id.layout_citizenship_services_back_arrow:
                onBackPressed();
                break;
            case R.id.bt_taxi_payment_plus_trip_count:
                if (tripCountInt >= 1) {
                    editTripCountText.setText(String.valueOf(tripCountInt + 1));
                    tripPrice = (tripCountInt + 1) * tripMinPrice;
                    editPriceText.setText(AppUtils.changeAmountFormat(tripPrice));
                }
                break;
            case R.id.bt_taxi_payment_minus_trip_count:
                if (tripCountInt > 1) {
                    editTripCountText.setText(String.valueOf(tripCountInt - 1));
                    tripPrice = (tripCountInt - 1) * tripMinPrice;
                    editPriceText.setText(AppUtils.changeAmountFormat(tripPrice));
                }
                break;
            // Manual entry: disabling plus and minus stops them from overwriting the typed amount,
            // and the TextWatcher then feeds tripPrice from the keyboard.
            case R.id.txt_payment_rial:
                // let the user type the price by hand
                plusTripCountButton.setEnabled(false);
                minusTripCountButton.setEnabled(false);
                editPriceText.setGravity(Gravity.CENTER);
                editPriceText.setEnabled(true);
                editPriceText.setCursorVisible(true);
                editPriceText.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_payment_textbox));
                editPriceText.requestFocus();
                editPriceText.setSelection(editPriceText.getText().length());
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;
        }
    }

    /**
     * Renews the access token using the stored phone number and refresh token, then reruns the
     * task that asked for it. Result positions: 0 error code, 1 error flag, 3 access token, 4
     * expiry, 6 new refresh token.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {
        public List<String> tokenResult = new ArrayList<>();

        @Override
        public Void doInBackground(Intent... params) {
            tokenResult = storage.getRefreshToken(storage.getValue("cellphoneNumber"),
                    storage.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Boolean.parseBoolean is true only for the text true (in any case), so every
                // other flag value counts as success.
                if (!Boolean.parseBoolean(tokenResult.get(1))) {
                    //ذخیره کردن توکن ی دسترسی و زمان انقضای ان
                    storage.setValueEncoded("access_token", tokenResult.get(3));
                    storage.setValue("expires_in", tokenResult.get(4));
                    storage.setValueEncoded("refresh_token", tokenResult.get(6));
                    // The retry flags are checked in a fixed order and only the first one set is
                    // run. That flag is cleared as its call is run again.
                    if (creditRetryPending) {
                        creditRetryPending = false;
                        CreditLoadTask creditLoadTask = new CreditLoadTask();
                        creditLoadTask.execute();
                    } else if (giftRetryPending) {
                        giftRetryPending = false;
                        GiftLoadTask giftLoadTask = new GiftLoadTask();
                        giftLoadTask.execute();
                    } else if (passwordRetryPending) {
                        passwordRetryPending = false;
                        PasswordCheckTask passwordCheckTask = new PasswordCheckTask();
                        passwordCheckTask.execute();
                    } else if (rialoRetryPending) {
                        rialoRetryPending = false;
                        RialoPaymentTask rialoPaymentTask = new RialoPaymentTask();
                        rialoPaymentTask.execute();
                    } else if (tabrizlyRetryPending) {
                        tabrizlyRetryPending = false;
                        TabrizlyPaymentTask tabrizlyPaymentTask = new TabrizlyPaymentTask();
                        tabrizlyPaymentTask.execute();
                    } else if (profileRetryPending) {
                        profileRetryPending = false;
                        ProfileLoadTask profileLoadTask = new ProfileLoadTask();
                        profileLoadTask.execute();
                    } else if (signatureRetryPending) {
                        signatureRetryPending = false;
                        SignatureTask signatureTask = new SignatureTask();
                        signatureTask.execute();
                    }
                } else {
                    // pod.invalid_grant means the refresh token itself was refused: the login flag
                    // is cleared and the user is sent to RegisterActivity. Any other error closes
                    // the dialog and shows a generic error; for a credit load it also swaps the
                    // spinner for the verify button.
                    if (!tokenResult.get(0).equals("pod.invalid_grant")) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        if (creditRetryPending) {
                            txtDriverName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            txtDriverName.setText("نیاز به بروزرسانی");
                            loadingLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            verifyButton.setVisibility(View.VISIBLE);
                        }
                        AppUtils.showToast(context, getString(R.string.unknown_error));
                    } else {
                        storage.setValue("haveBeenLoggedInBefore", "false");
                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();
                        AppUtils.showToast(context, "لطفا مجددا ورود کنید.");
                    }
                }
            } catch (Exception ex) {
                // A too-short result list or any other failure ends here with the no-connection
                // message, and the credit area gets the same retry state as above.
                ex.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                if (creditRetryPending) {
                    txtDriverName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    txtDriverName.setText("نیاز به بروزرسانی");
                    loadingLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    verifyButton.setVisibility(View.VISIBLE);
                }
                AppUtils.showToast(context, RialoPaymentActivity.this.getString(R.string.no_connection_notification));
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Loads the wallet credit through AsyncTaskHelper's GetCreditTask, with this object as the
     * callback, and CreditViewUpdater draws the result. A first entry of 21 or not_active_token
     * means an expired token and goes through RefreshTokenTask. An empty response is also passed
     * to the updater.
     */
    public class CreditLoadTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper creditFetcher = new AsyncTaskHelper(context);
        public CreditViewUpdater creditUpdater = new CreditViewUpdater(context);

        public CreditLoadTask() {
        }

        public void execute() {
            // Hides the credit area and shows the spinner until the result arrives.
            loadingLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            AsyncTaskHelper.GetCreditTask creditRetriever = creditFetcher.new GetCreditTask(context, this);
            creditRetriever.execute();
        }

        @Override
        public void onTaskComplete(List<String> response) {
            if (response.size() > 0) {
                if (!response.get(0).equals("21") && !response.get(0).equals("not_active_token")) {
                    creditUpdater.updateGetCreditUI(response);
                } else {
                    creditRetryPending = true;
                    RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                    refreshTokenTask.execute();
                }
            } else {
                creditUpdater.updateGetCreditUI(response);
            }
        }
    }

    /**
     * Loads gift credit for productCodes and sums it into giftTotal. Each new instance starts with
     * giftSum at 0, so a rerun after token renewal sums from zero again.
     */
    public class GiftLoadTask implements TaskCallback<List<String>> {
        public int giftSum;
        public AsyncTaskHelper giftFetcher = new AsyncTaskHelper(context);
        public CreditViewUpdater giftUpdater = new CreditViewUpdater(context);
        public Vector<String> giftAmount = new Vector<>();
        public ArrayList<String> resultsRecord = new ArrayList<>();
        public ArrayList<String> tempRecord = new ArrayList<>();

        public GiftLoadTask() {
        }

        public void execute() {
            // Reuses a dialog left open by an earlier step, for example when RefreshTokenTask
            // reruns this task after the first attempt kept its dialog.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            AsyncTaskHelper.GetGiftTask giftLoad = giftFetcher.new GetGiftTask(context, this, productCodes, "");
            giftLoad.execute();
        }

        @Override
        public void onTaskComplete(List<String> response) {
            if (response.size() > 0) {
                if (!response.get(0).equals("21") && !response.get(0).equals("not_active_token")) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    // The updater returns a flat list that is read three entries at a time as
                    // amount, name and code. Example: 5000, A, c1, 3000, B, c2 gives amounts 5000
                    // and 3000, names A and B, codes c1 and c2. One or two trailing entries
                    // without a full triple are dropped.
                    resultsRecord = giftUpdater.updateGetGiftUI(response);
                    for (int i = 0; i < resultsRecord.size(); i++) {
                        if (tempRecord.size() < 3) {
                            tempRecord.add(resultsRecord.get(i));
                            if (tempRecord.size() == 3) {
                                giftAmount.add(tempRecord.get(0));
                                selectedNames.add(tempRecord.get(1));
                                selectedCodes.add(tempRecord.get(2));
                                tempRecord.clear();
                            }
                        }
                    }

                    // The gift row appears only when at least one full record came back. giftTotal
                    // and the label are rewritten on each pass, so the last pass leaves the full
                    // sum divided by 10: 5000 + 3000 gives 800.
                    if (giftAmount.size() > 0) {
                        giftLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < giftAmount.size(); i++) {
                            giftSum += Integer.parseInt(giftAmount.get(i));
                            giftTotal = giftSum / 10;
                            txtGift.setText(AppUtils.changeAmountFormat(giftTotal) + " تومان");
                        }
                    }
                } else {
                    // The dialog stays open through the token renewal and is reused by the rerun.
                    giftRetryPending = true;
                    RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                    refreshTokenTask.execute();
                }
            } else {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                resultsRecord = giftUpdater.updateGetGiftUI(response);
            }
        }
    }

    /**
     * Fetches the user's payment-password rules and decides whether this payment needs
     * confirmation. Result positions: 0 error code, 1 error flag, 2 message or update URL, 3
     * threshold amount, 4 whether confirmation is on.
     */
    public class PasswordCheckTask extends AsyncTask<Intent, Void, Void> {
        public List<String> passwordResult = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            passwordResult = storage.hasPassword(storage.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Fewer than two entries means there is no usable reply, and it is shown as a
                // connection problem.
                if (passwordResult.size() > 1) {
                    if (!Boolean.parseBoolean(passwordResult.get(1))) {
                        // A threshold given as the text null counts as 0, so with confirmation on,
                        // every amount needs it. The threshold is in server units, hence the
                        // division by 10. Example: a threshold of 100000 requires confirmation
                        // from 10000 on screen, so 12000 is confirmed first and 8000 pays at once.
                        int amountIntConfirm = 0;
                        if (!passwordResult.get(3).equals("null"))
                            amountIntConfirm = Integer.parseInt(passwordResult.get(3));
                        if (Boolean.parseBoolean(passwordResult.get(4)) &&
                                (tripPrice >= (amountIntConfirm / 10))) {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            // Biometrics are used only when the device supports them, the setting
                            // is on and a payment password is stored. Otherwise
                            // EnterPasswordActivity opens with request 99, which onActivityResult
                            // handles.
                            if (AppUtils.checkBiometricSupport(context, false)
                                    && storage.getValue("enableFingerPrint").equals("true")
                                    && !storage.getValue("passwordForPay").equals("")) {
                                new BiometricPrompt2.BiometricDialogBuilder(context)
                                        .setTitle("پرداخت با اثر انگشت")
                                        .setDescription("برای پرداخت، لطفا انگشت خود را بر روی حسگر اثر انگشت قرار دهید.")
                                        .setNegativeButtonText("انصراف")
                                        .build()
                                        .authenticate(context, biometricCallback);

                                overridePendingTransition(R.anim.no_move_anim, R.anim.from_bottom_to_top_anim);
                            } else {
                                transparentLayout.setVisibility(View.VISIBLE);
                                final Intent intent = new Intent(context, EnterPasswordActivity.class);
                                intent.putExtra("passwordOperation", "checkPassword");
                                startActivityForResult(intent, 99);
                                overridePendingTransition(R.anim.no_move_anim, R.anim.from_bottom_to_top_anim);
                            }
                        } else {
                            // No confirmation is needed, so the payment task takes over the
                            // still-open dialog.
                            startPaymentFlow();
                        }
                    } else {
                        // Error codes other than an expired token close the dialog and open a
                        // screen. version_is_not_valid gets a forced update using the URL in entry
                        // 2. An incomplete profile, the four user and wallet codes, and every
                        // other code each get a message screen with entry 2 as its text.
                        if (!passwordResult.get(0).equals("21") && !passwordResult.get(0).equals("not_active_token")) {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            if (passwordResult.get(0).equals("version_is_not_valid")) {
                                String url = passwordResult.get(2);
                                AppUtils.forceUpdateKipod(activity, context, url);
                            } else if (passwordResult.get(0).equals("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.unsuccessfulOperation), passwordResult.get(2));
                                overridePendingTransition(R.anim.no_move_anim, R.anim.from_bottom_to_top_anim);

                            } else if (passwordResult.get(0).equals("not_found_user") ||
                                    passwordResult.get(0).equals("not_found_wallet") ||
                                    passwordResult.get(0).equals("not_matched_token_username") ||
                                    passwordResult.get(0).equals("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", getString(R.string.unsuccessfulOperation), passwordResult.get(2));
                                overridePendingTransition(R.anim.no_move_anim, R.anim.from_bottom_to_top_anim);

                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.unsuccessfulOperation), passwordResult.get(2));
                                overridePendingTransition(R.anim.no_move_anim, R.anim.from_bottom_to_top_anim);

                            }

                        } else {
                            // Expired token: the check is retried after renewal, with the dialog
                            // kept open.
                            passwordRetryPending = true;
                            RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                            refreshTokenTask.execute();
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    AppUtils.showToast(context, getString(R.string.no_connection_notification));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                AppUtils.showToast(context, getString(R.string.no_connection_notification));
            }
        }
    }

    /**
     * Sends the Rialo fare. The gift lists are copied into arrays and the checkbox state is read
     * in onPreExecute on the main thread, so doInBackground works from fixed values.
     */
    public class RialoPaymentTask extends AsyncTask<Intent, Void, Void> {
        public List<String> rialoResult = new ArrayList<>();
        public String[] mSelectedNames = new String[selectedNames.size()];
        public String[] mSelectedCodes = new String[selectedCodes.size()];
        public boolean giftFlag = false;

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                mSelectedNames = Arrays.copyOf(selectedNames.toArray(), selectedNames.size(), String[].class);
                mSelectedCodes = Arrays.copyOf(selectedCodes.toArray(), selectedCodes.size(), String[].class);
                giftFlag = useCreditButton.isChecked();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Gift names and codes go out only when the box is checked; otherwise empty arrays are
            // sent. The amount is tripPrice * 10, so 2500 on screen is sent as 25000.
            if (giftFlag) {
                rialoResult = storage.rialoTransaction(storage.getValue("cellphoneNumber"),
                        merchantUID, transactionUUID, tripPrice * 10, false, mSelectedNames,
                        mSelectedCodes, storage.getValue("passwordForPay"));
            } else {
                rialoResult = storage.rialoTransaction(storage.getValue("cellphoneNumber"),
                        merchantUID, transactionUUID, tripPrice * 10, false, new String[0],
                        new String[0], storage.getValue("passwordForPay"));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Result positions used: 0 error code, 1 error flag, 2 message, 6 paid amount, 8
                // tracking code.
                if (rialoResult.size() > 1) {
                    if (!Boolean.parseBoolean(rialoResult.get(1))) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // Success opens the result screen with request 100, and its return closes
                        // this flow in onActivityResult. The paid amount is divided by 10 to get
                        // back to the on-screen unit.
                        final Intent intent = new Intent(context, MessageScreenActivity.class);
                        intent.putExtra("originActivity", "RialoPaymentActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", storage.getValue("cellphoneNumber"));
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
                        intent.putExtra("paymentTrackingCode", rialoResult.get(8));
                        intent.putExtra("productName", "پرداخت کرایه تاکسی");
                        intent.putExtra("invoiceAmount", Integer.parseInt(rialoResult.get(6)) / 10);
                        intent.putExtra("driverName", driverName);
                        intent.putExtra("merchantUID", merchantUID);
                        startActivityForResult(intent, 100);
                        overridePendingTransition(R.anim.no_move_anim, R.anim.from_bottom_to_top_anim);
                    } else {
                        if (!rialoResult.get(0).equals("21") && !rialoResult.get(0).equals("not_active_token")) {
                            // Code 12 or pod.not_enough_credit hands over to checkCreditShortfall,
                            // which handles the dialog from here on.
                            if (rialoResult.get(0).equals("12") || rialoResult.get(0).equals("pod.not_enough_credit")) {
                                checkCreditShortfall();

                            } else {

                                // ShowErrorMessage returns false when it did not show anything
                                // itself; only then does the generic failure screen open with the
                                // server message.
                                if (!ShowErrorMessage.ShowErrorMessage(activity, context, rialoResult)) {
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                    }

                                    transparentLayout.setVisibility(View.VISIBLE);

                                    MessageScreen.unsuccessfulMessageScreen(context, activity
                                            , "unsuccessful", "", getString(R.string.unsuccessfulOperation), rialoResult.get(2));
                                    overridePendingTransition(R.anim.no_move_anim, R.anim.from_bottom_to_top_anim);


                                }

                            }

                        } else {
                            // Expired token: the whole payment is rerun after renewal, with the
                            // dialog kept open.
                            rialoRetryPending = true;
                            RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                            refreshTokenTask.execute();
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    // No usable reply: the overlay is hidden so the screen stays usable, and a
                    // connection message is shown.
                    transparentLayout.setVisibility(View.GONE);
                    AppUtils.showToast(context, getString(R.string.no_connection_notification));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                transparentLayout.setVisibility(View.GONE);
                AppUtils.showToast(context, getString(R.string.no_connection_notification));
            }
        }
    }

    /**
     * Follows the same steps as RialoPaymentTask for the Tabrizly path. It sends the initialize
     * token, invoice number and QR code. On success it reads the tracking code from entry 3 and
     * the paid amount from entry 5, and passes merchantName and the QR code to the result screen.
     */
    public class TabrizlyPaymentTask extends AsyncTask<Intent, Void, Void> {
        public List<String> tabrizlyResult = new ArrayList<>();
        public String[] mSelectedNames = new String[selectedNames.size()];
        public String[] mSelectedCodes = new String[selectedCodes.size()];
        public boolean giftFlag = false;

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Snapshots taken on the main thread before the background call.
                mSelectedNames = Arrays.copyOf(selectedNames.toArray(), selectedNames.size(), String[].class);
                mSelectedCodes = Arrays.copyOf(selectedCodes.toArray(), selectedCodes.size(), String[].class);
                giftFlag = useCreditButton.isChecked();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            if (giftFlag) {
                // The amount is again sent as tripPrice * 10, with gift names and codes only when
                // the box is checked.
                tabrizlyResult = storage.tabrizlyTransaction(storage.getValue("cellphoneNumber"),
                        initializeToken, tripPrice * 10, invoiceNumber, qrCode, false,
                        mSelectedNames, mSelectedCodes, storage.getValue("passwordForPay"));
            } else {
                tabrizlyResult = storage.tabrizlyTransaction(storage.getValue("cellphoneNumber"),
                        initializeToken, tripPrice * 10, invoiceNumber, qrCode, false, new String[0],
                        new String[0], storage.getValue("passwordForPay"));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (tabrizlyResult.size() > 1) {
                    if (!Boolean.parseBoolean(tabrizlyResult.get(1))) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        final Intent intent = new Intent(context, MessageScreenActivity.class);
                        intent.putExtra("originActivity", "TabrizlyPaymentActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", storage.getValue("cellphoneNumber"));
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
                        intent.putExtra("paymentTrackingCode", tabrizlyResult.get(3));
                        intent.putExtra("productName", "پرداخت کرایه تاکسی");
                        intent.putExtra("invoiceAmount", Integer.parseInt(tabrizlyResult.get(5)) / 10);
                        intent.putExtra("merchantName", merchantName);
                        intent.putExtra("merchantUID", qrCode);
                        startActivityForResult(intent, 100);
                        overridePendingTransition(R.anim.no_move_anim, R.anim.from_bottom_to_top_anim);
                    } else {
                        if (!tabrizlyResult.get(0).equals("21") && !tabrizlyResult.get(0).equals("not_active_token")) {
                            // Too little credit goes to checkCreditShortfall, as in the Rialo
                            // task.
                            if (tabrizlyResult.get(0).equals("12") || tabrizlyResult.get(0).equals("pod.not_enough_credit")) {
                                checkCreditShortfall();
                            } else {
                                if (!ShowErrorMessage.ShowErrorMessage(activity, context, tabrizlyResult)) {
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                    }
                                    transparentLayout.setVisibility(View.VISIBLE);
                                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.unsuccessfulOperation), tabrizlyResult.get(2));
                                    overridePendingTransition(R.anim.no_move_anim, R.anim.from_bottom_to_top_anim);
                                }
                            }
                        } else {
                            // Expired token: the payment is rerun through RefreshTokenTask.
                            tabrizlyRetryPending = true;
                            RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                            refreshTokenTask.execute();
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    transparentLayout.setVisibility(View.GONE);
                    AppUtils.showToast(context, getString(R.string.no_connection_notification));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                transparentLayout.setVisibility(View.GONE);
                AppUtils.showToast(context, getString(R.string.no_connection_notification));
            }
        }
    }

    /**
     * The stored credit is compared in tomans. Example: credit 1000 and price 3000 give a
     * shortfall of 2000. When credit already covers the price, the loading dialog closes with an
     * error message.
     */
    public void checkCreditShortfall() {
        // Credit and price are compared in the on-screen unit, which is why tripPrice is not
        // multiplied here. With mpg, the top-up screen opens for the shortfall and sets
        // increaseCreditDueToLowCredit, so onResume pays again on return. Otherwise the shortfall
        // is converted to server units and raised to the stored minimum: 1500 becomes 15000, or
        // 50000 if mpgMinAmount is 50000. The profile, signature and gateway chain then starts
        // with the dialog still open.
        creditShortfall = Integer.parseInt(storage.getValue("credit")) - tripPrice;
        if (creditShortfall < 0) {
            // Same amount as the negated difference, now positive.
            creditShortfall = tripPrice - Integer.parseInt(storage.getValue("credit"));
            if (storage.getValue("paymentGateway").equals("mpg")) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                transparentLayout.setVisibility(View.VISIBLE);
                storage.setValue("increaseCreditDueToLowCredit", "true");
                final Intent intent = new Intent(context, IncreaseCreditEnterAmountActivity.class);
                intent.putExtra("increaseCreditAmount", creditShortfall);
                // Started without a request code; the payment resumes from onResume through the
                // flag set just above.
                startActivity(intent);
                overridePendingTransition(R.anim.no_move_anim, R.anim.from_bottom_to_top_anim);

            } else {
                creditShortfall = creditShortfall * 10;
                if (creditShortfall < Integer.parseInt(storage.getValue("mpgMinAmount"))) {
                    creditShortfall = Integer.parseInt(storage.getValue("mpgMinAmount"));
                }
                storage.setValue("increaseCreditDueToLowCreditUsingIPG", "true");
                ProfileLoadTask profileLoadTask = new ProfileLoadTask();
                profileLoadTask.execute();
            }
        } else {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            AppUtils.showToast(context, getString(R.string.have_some_error));
        }
    }


    /**
     * First step of the gateway top-up. It loads the user profile and, when CreditViewUpdater
     * accepts it, starts SignatureTask; a rejected profile only closes the dialog. Expired tokens
     * go through RefreshTokenTask, and an empty response is passed to the updater just like a full
     * one.
     */
    public class ProfileLoadTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper profileFetcher = new AsyncTaskHelper(context);
        public CreditViewUpdater profileUpdater = new CreditViewUpdater(context);

        public ProfileLoadTask() {
        }

        public void execute() {
            AsyncTaskHelper.GetUserProfileTask profileRetriever = profileFetcher.new GetUserProfileTask(context, this);
            profileRetriever.execute();
        }

        @Override
        public void onTaskComplete(List<String> response) {
            if (response.size() > 0) {
                if (!response.get(0).equals("21") && !response.get(0).equals("not_active_token")) {
                    boolean updateResult = profileUpdater.updateGetUserProfileUI(response);
                    if (updateResult) {
                        SignatureTask signatureTask = new SignatureTask();
                        signatureTask.execute();
                    } else {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    }
                } else {
                    profileRetryPending = true;
                    RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                    refreshTokenTask.execute();
                }
            } else {
                boolean updateResult = profileUpdater.updateGetUserProfileUI(response);
                if (updateResult) {
                    SignatureTask signatureTask = new SignatureTask();
                    signatureTask.execute();
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the server to sign a top-up of creditShortfall for this user and device. On success,
     * entries 3 to 7 (sign, key id, algorithm, timestamp, redirect address) are saved in storage,
     * and IpgRedirectTask reads them back from there, so saving must come before that task starts.
     */
    public class SignatureTask extends AsyncTask<Intent, Void, Void> {
        public List<String> signatureResult = new ArrayList<>();

        @Override
        public Void doInBackground(Intent... params) {
            String deviceId = storage.getValue("deviceUID");
            signatureResult = storage.getSignature(storage.getValue("cellphoneNumber"),
                    creditShortfall, storage.getValue("userId"), deviceId, AppUtils.getDeviceName());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (signatureResult.size() > 1) {
                    if (!Boolean.parseBoolean(signatureResult.get(1))) {
                        String sign = signatureResult.get(3);
                        String keyId = signatureResult.get(4);
                        String algoritm = signatureResult.get(5);
                        String timeStamp = signatureResult.get(6);
                        String redirectAddress = signatureResult.get(7);
                        storage.setValue("sign", sign);
                        storage.setValue("keyId", keyId);
                        storage.setValue("algorithm", algoritm);
                        storage.setValue("timeStamp", timeStamp);
                        storage.setValue("redirectAddress", redirectAddress);

                        IpgRedirectTask ipgRedirectTask = new IpgRedirectTask();
                        ipgRedirectTask.execute();
                    } else {
                        if (!signatureResult.get(0).equals("21") && !signatureResult.get(0).equals("not_active_token")) {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            // The generic failure screen opens only when ShowErrorMessage has not
                            // already shown something.
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, signatureResult)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context
                                        , "unsuccessful", "", getString(R.string.unsuccessfulOperation)
                                        , signatureResult.get(2));
                                overridePendingTransition(R.anim.no_move_anim, R.anim.from_bottom_to_top_anim);
                            }
                        } else {
                            // Expired token: the signature request is retried after renewal.
                            signatureRetryPending = true;
                            RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                            refreshTokenTask.execute();
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    AppUtils.showToast(context, getString(R.string.no_connection_notification));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                AppUtils.showToast(context, getString(R.string.no_connection_notification));
            }
        }
    }

    /**
     * Hands the top-up to a payment gateway page in a browser. The background step writes a local
     * HTML page with a form that posts itself on load to the stored ipgAddress. The form carries
     * the user id, shortfall amount, wallet and the signature values that SignatureTask saved. The
     * main-thread step then opens that file.
     */
    public class IpgRedirectTask extends AsyncTask<Intent, Void, Void> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            try {
                String html = "<html><head><meta name='viewport' content='width=device-width' /><title>در حال انتقال...</title></head>"
                        + "<body onLoad=document.getElementById('form').submit()><form id='form' method='POST' action='"
                        + storage.getValue("ipgAddress") + "'>"
                        + "<input type='hidden' name='userid' value='" + storage.getValue("userId") + "'/>"
                        + "<input type='hidden' name='amount' value='" + String.valueOf(creditShortfall) + "'/>"
                        + "<input type='hidden' name='wallet' value='" + storage.getValue("wallet") + "'/>"
                        + "<input type='hidden' name='keyid' value='" + storage.getValue("keyId") + "'/>"
                        + "<input type='hidden' name='timestamp' value='" + storage.getValue("timeStamp") + "'/>"
                        + "<input type='hidden' name='algorithm' value='" + storage.getValue("algorithm") + "'/>"
                        + "<input type='hidden' name='sign' value='" + storage.getValue("sign") + "'/>"
                        + "<input type='hidden' name='redirecturi' value='" + storage.getValue("redirectAddress") + "'/>"
                        + "</form></body></html>";
                // The page opened in onPostExecute is HtmlFileUtils.htmlFile. A failure while
                // building or writing the page is only logged.
                HtmlFileUtils.writeToFile(context, html);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Targets one fixed browser activity by component name. If that launch fails, the
                // catch block opens the file with whatever activity handles web links by default.
                Intent chromeIntent = new Intent();
                ComponentName cn = new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main");
                chromeIntent.setComponent(cn);
                chromeIntent.setAction(Intent.ACTION_VIEW);
                chromeIntent.setData(Uri.fromFile(HtmlFileUtils.htmlFile));
                chromeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                chromeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //شناسه صفحه ipg
                storage.setValue("ipgPage", "buyCharge");
                startActivity(chromeIntent);

             /* ارسال رویداد افزایش موجودیکیف پول */
                Map<String, String> eventAttributesMap = new HashMap<>();
                // Analytics event carrying the user's phone number, the current solar date and the
                // shortfall amount, sent after the browser has been started.
                eventAttributesMap.put("user_name", storage.getValue("cellphoneNumber"));
                eventAttributesMap.put("date", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
                eventAttributesMap.put("amount", String.valueOf(creditShortfall));
                Metrix.getInstance().newEvent("vzauq", eventAttributesMap, null);
                /* ارسال رویداد افزایش موجودی کیف پول */


            } catch (Exception ex) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                // An empty https URI is resolved only to find which activity handles web links by
                // default; the HTML file is then opened with that activity.
                Uri webpage = Uri.parse("https://");
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                ResolveInfo resolveInfo = getPackageManager().resolveActivity(webIntent, PackageManager.MATCH_DEFAULT_ONLY);
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                Intent anyBrowserIntent = new Intent();
                anyBrowserIntent.setClassName(packageName, className);
                anyBrowserIntent.setAction(Intent.ACTION_VIEW);
                anyBrowserIntent.setData(Uri.fromFile(HtmlFileUtils.htmlFile));
                anyBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(anyBrowserIntent);

            }
        }
    }

    //برای اثر انگشت

    public BiometricCallback biometricCallback = new BiometricCallback() {

        // Only success acts, by starting the payment. Every other outcome leaves the screen as it
        // is, with the loading dialog already closed by PasswordCheckTask, so the user can press
        // pay again.
        @Override
        public void onAuthenticationSuccessful() {
            startPaymentFlow();
        }

        @Override
        public void onAuthenticationCancelled() {
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        @Override
        public void onAuthenticationFailed() {
        }

        @Override
        public void onBiometricAuthenticationNotSupported() {
        }

        @Override
        public void onSdkVersionNotSupported() {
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
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }
    };

}
