/*
 * Collects a top-up amount and bank card details, charges the card through the session's API
 * service and then shows a receipt. A card chosen from the saved list shows a masked number and
 * already has an id. A typed or scanned card is first registered to get its id, which is held in a
 * static field and used by the dynamic-password request and the cash-in call. The AsyncTask inner
 * classes share one progress dialog field and start each other on success. Text watchers format
 * the card number, look up the bank logo in a list loaded at start, and clamp the expiry month. A
 * dynamic-password request starts a two-minute countdown whose remaining seconds and start time
 * live in the session store, so it survives pauses, and an SMS consent receiver can fill in the
 * password.
 */
package com.lantatix.mobilemancard.ui.increase_credit;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.model.cardIcon.CardInfo;
import com.lantatix.mobilemancard.ui.camera_capture.CameraCaptureActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.gson.Gson;

import analytics.AnalyticsLogger;
import launcher.ActivityLauncher;
import cardscan.ScannedCardData;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the card-list icon layout and the scan text only; the two main
 * buttons use touch listeners instead.
 */
public class IncreaseCreditActivity extends AppCompatActivity implements View.OnClickListener {

    // UI elements
    public TextView txtIncreaseCreditAmountFee, txtCardNumberText, txtExpireDateText, txtCVV2Text, txtDynamicPasswordText, txtScanCard;
    /**
     * Regular and bold fonts from AppUtils.loadTypeface with 0 and 1, applied in initUI and to the
     * toolbar title in onResume.
     */
    public Typeface tf, tf_bold;
    public EditText increaseCreditAmountEditText;
    /**
     * Static, so the field is shared by every instance and keeps the view of the most recently
     * created screen; the same holds for the other static views and for activity.
     */
    public static EditText cardNumberEditText;
    public EditText cvv2EditText;
    public static EditText expireMonthEditText;
    public static EditText expireYearEditText;
    public EditText passwordEditText;
    public static ImageView imgCardBankIcon;
    public ImageView imgCardList;
    /**
     * Checked means the new card is registered with hidden "0", unchecked with "1"; read in
     * addNewCardCustomTask.
     */
    public SwitchCompat storeCardSwitch;
    public Button btnHarim;
    public RelativeLayout cardListIconLayout;
    public Button btnIncreaseCredit;
    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;
    /**
     * Set from the launch extras and used in onActivityResult to choose where to go after the
     * receipt; equals is called on it, so it must not be null.
     */
    public String originActivity;
    /**
     * Amount sent to the API. It is raised to the stored mpgMinAmount when read from the extras
     * and kept in step with the amount field by that field's watcher.
     */
    public int increaseCreditAmount;
    /**
     * When false the amount field is disabled, so the amount from the extras is used as it stands.
     */
    public boolean enableEditAmount = false;
    public String operator;
    public String destinationnumber;
    /**
     * Kept as a string from the extras; parsed as an int only for the analytics event of charge
     * operators, and passed on to the card list screen.
     */
    public String amount;
    public String scan = "no"; // this variable set to "no" for default and if scan credit card set it to "yes"

    /**
     * Card id used by the dynamic-password and cash-in calls. It is set from index 3 of the
     * add-card response, and being static it can be read from any instance. The cash-in call needs
     * it to hold a decimal integer.
     */
    public static String cardId;
    /**
     * Reset value of the countdown in seconds; the live count is kept in the session store under
     * increaseCredit-remainedTime.
     */
    public int remainedTime;
    /**
     * Created during construction, before onCreate runs; used to launch the SMS consent screen and
     * receive its result.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);
    /**
     * Built on the thread that creates the activity, the main thread, so timerRunnable runs there
     * and can update views.
     */
    public Handler timerHandler = new Handler();
    /**
     * At most one receiver is registered at a time: it is replaced on each password tap and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver smsMessageReceiver;

    public Context context;
    public static Activity activity;
    /**
     * Session store reached through its static instance; holds settings, the countdown keys and
     * the API service used by the tasks.
     */
    public SessionStore preferences = SessionStore.instance;
    /**
     * Chooses what addNewCardCustomTask runs after registering a card: true requests a dynamic
     * password, false goes straight to payment.
     */
    public boolean getDynamicPassword = false;
    /**
     * Request codes: 100 for the receipt screen and, below, 101 for the camera permission prompt.
     */
    public int INCREASE_CREDIT = 100;
    public int CAMERA_PERMISSION_REQUEST = 101;

    // for tara wallet finance
    public String taraWalletCashInAccountNumber;
    /**
     * This field, the account number above and the two below are filled only when originActivity
     * is TaraWalletCashInActivity.
     */
    public String taraWalletCashInAdditionalData;
    public String taraWalletCashInDescription;
    public String taraWalletProductId;
    /**
     * Request code for the camera capture screen, whose result carries the scanned card as JSON.
     */
    private int Camera_Capture_Activity = 9876;

    /**
     * Bank entries built by getActiveBankImagesListCustomTask from four strings each and searched
     * by card prefix for the logo. The list stays empty until that task finishes, so an earlier
     * prefix finds no logo.
     */
    private ArrayList<CardInfo> cardInfoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_increase_credit);
        // Portrait is requested only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The keyboard starts hidden, and the window resizes rather than being covered when it
        // opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Both fields point at this screen; the listeners and inner tasks use context for dialogs,
        // messages and resources.
        activity = this;
        context = this;

        Button rightMenu = this.findViewById(R.id.rightMenu);
        Drawable arrowDownDrawable = ContextCompat.getDrawable(context, R.drawable.icon_arrow_down);
        rightMenu.setBackground(arrowDownDrawable);

        // The arrow button, its layout and the outer layout all close the screen through
        // onBackPressed, which also resets the low-credit flag.
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        LinearLayout rightMenuLayout = ((Activity) context).findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RelativeLayout mainLayout = ((Activity) context).findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        LinearLayout activityLayout = ((Activity) context).findViewById(R.id.activityLayout);
        // The empty listener makes the content area clickable, so taps inside it are consumed
        // there and do not reach mainLayout, whose click closes the screen.
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        Toolbar topToolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(topToolbar);
        // The toolbar is set as action bar but hidden; the custom title view is styled in
        // onResume.
        this.getSupportActionBar().hide();

        // initUI must run first, because the watchers and getBundleExtra read the views it looks
        // up. The watchers are added before the extras are applied, so the amount written by
        // getBundleExtra already passes through the amount watcher.
        initUI();
        editTextChangeListener();

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // harim btn onTouch
        float btnHarimX = btnHarim.getX();
        // The bounds box is built from the button position read here in onCreate, while the touch
        // coordinates are relative to the button itself.
        float btnHarimY = btnHarim.getY();
        // Shows the pressed background on down and the normal one on up. A release inside the
        // bounds box counts as a tap. Returning false leaves the event to the view's further
        // handling.
        btnHarim.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        btnHarim.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.shape_button_small_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (x >= btnHarimX && x <= btnHarimX + btnHarim.getWidth() && y >= btnHarimY &&
                                y <= btnHarimY + btnHarim.getHeight()) {

                            // retrieve sms
                            SmsRetriever.getClient(context).startSmsUserConsent("");

                            // The receiver of an earlier tap is dropped, so one SMS opens one
                            // consent screen.
                            if (smsMessageReceiver != null) {
                                context.unregisterReceiver(smsMessageReceiver);
                            }
                            // The receiver gets the consent intent with the SMS broadcast and
                            // launches it; if the user allows, the message text comes back in the
                            // result.
                            smsMessageReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {

                                    try {
                                        Intent intentResult = intent.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT);

                                        activityLauncher.launch(intentResult, result -> {

                                            if (result.getResultCode() == Activity.RESULT_OK) {

                                                Intent data = result.getData();
                                                String smsMessage = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                                                // The message is split on the platform line
                                                // separator, and only a message of more than two
                                                // lines is searched.
                                                String[] messageData = smsMessage.split(System.getProperty("line.separator"));

                                                if (messageData.length > 2) {
                                                    for (int i = 0; i < messageData.length; i++) {
                                                        // Only lines containing the keyword are read, and
                                                        // only while the password field is empty, so the
                                                        // first matching line fills it and later lines are
                                                        // skipped.
                                                        if (messageData[i].contains("رمز") && passwordEditText.getText().length() == 0) {
                                                            // The first run of digits in the line becomes the
                                                            // password; for example, a line ending in 123456
                                                            // fills in 123456.
                                                            Pattern p = Pattern.compile("([0-9]+)");
                                                            Matcher m = p.matcher(messageData[i]);

                                                            if (m.find()) {
                                                                passwordEditText.setText(m.group(0).trim());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Failures while reading the consent intent or launching
                                        // it are printed and ignored.
                                        e.printStackTrace();
                                    }
                                }
                            };

                            // The receiver is registered with the Play services SEND permission, so
                            // only a sender holding it can deliver the broadcast. From Android O it
                            // is also marked exported.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.registerReceiver(smsMessageReceiver,
                                        new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                                        "com.google.android.gms.auth.api.phone.permission.SEND",
                                        null,
                                        Context.RECEIVER_EXPORTED);
                            } else {
                                context.registerReceiver(smsMessageReceiver,
                                        new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                                        "com.google.android.gms.auth.api.phone.permission.SEND",
                                        null);
                            }

                            // After the receiver is in place, focus moves to the password field
                            // and the request runs; getDynamicPassword checks the card number
                            // first.
                            passwordEditText.requestFocus();
                            getDynamicPassword();
                        }

                        btnHarim.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.shape_button_small));
                        AppUtils.hideKeyboard(activity);
                        break;
                }
                return false;
            }
        });

        // confirm onTouch
        float btnIncreaseCreditX = btnIncreaseCredit.getX();
        // Same bounds test as the password button; a release inside it runs confirmClickButton,
        // which validates the form before any request.
        float btnIncreaseCreditY = btnIncreaseCredit.getY();
        btnIncreaseCredit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        btnIncreaseCredit.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (x >= btnIncreaseCreditX && x <= btnIncreaseCreditX +
                                btnIncreaseCredit.getWidth() && y >= btnIncreaseCreditY && y <=
                                btnIncreaseCreditY + btnIncreaseCredit.getHeight()) {
                            confirmClickButton();
                        }

                        btnIncreaseCredit.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        // Only these two views use the activity's onClick. The bank list is loaded once, at
        // creation, for the logo lookup.
        cardListIconLayout.setOnClickListener(this);
        txtScanCard.setOnClickListener(this);
        new getActiveBankImagesListCustomTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay that was shown while another screen or the error screen was on top.
        transparentLayout.setVisibility(View.GONE);

        TextView toolbarText = findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(tf_bold);

        // resume the retry countdown if the last dynamic password request is recent
        if(!preferences.getValue("increaseCredit-btnHarimClickTime").equals("") &&
                !preferences.getValue("increaseCredit-btnHarimClickTime").equals("null")){

            // For example, a request made 45.5 seconds ago gives a diff of 45500, so 74 seconds
            // are stored ((120000 - 45500) / 1000, truncated) and the countdown restarts. At 120
            // seconds or more nothing is resumed.
            Date currentDate = new Date();
            long diff = currentDate.getTime() - Long.parseLong(preferences.getValue(
                    "increaseCredit-btnHarimClickTime"));

            if (diff < 120000L){
                preferences.setValue("increaseCredit-remainedTime", "" + (120000L - diff)/1000L);
                timerHandler.post(timerRunnable);
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops the ticking while the screen is hidden; the stored seconds remain, and onResume
        // recomputes them from the request time.
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The SMS receiver of the last dynamic password request lives as long as the screen.
        if (smsMessageReceiver != null) {
            context.unregisterReceiver(smsMessageReceiver);
            smsMessageReceiver = null;
        }
    }

    /**
     * Called once a second by timerRunnable. Each tick lowers the stored count by one and shows it
     * as minutes:seconds on the disabled button; for example, 75 becomes 74 and shows 01:14. At 0
     * the button is enabled with its normal label, ticking stops, and the stored count is reset to
     * 120 for the next request.
     */
    private void checkTime(){
        // check remained time
        int time = Integer.parseInt(preferences.getValue("increaseCredit-remainedTime"));
        // The stored value must be a decimal integer; onResume or the password task sets it before
        // the timer is posted.
        if(time > 0){
            preferences.setValue("increaseCredit-remainedTime", "" + (Integer.parseInt(preferences.getValue(
                    "increaseCredit-remainedTime")) - 1));
            String minuteText = remainedTime(Integer.parseInt(preferences.getValue(
                    "increaseCredit-remainedTime")) / 60);
            String secondText = remainedTime(Integer.parseInt(preferences.getValue(
                    "increaseCredit-remainedTime")) % 60);
            btnHarim.setClickable(false);
            btnHarim.setText(minuteText + ":" +  secondText);
        }else{
            btnHarim.setClickable(true);
            btnHarim.setText("دریافت رمز پویا");
            // Removes the callback that timerRunnable posted just before calling checkTime, which
            // ends the loop.
            timerHandler.removeCallbacks(timerRunnable);
            remainedTime = 120;
            preferences.setValue("increaseCredit-remainedTime", "" + remainedTime);
        }
    }

    /**
     * Pads to two digits: 5 gives "05" and 12 gives "12".
     */
    private String remainedTime(int time){
        String temp = "";
        if(time < 10){
            temp = "0" + time;
        }else{
            temp = "" + time;
        }
        return temp;
    }

    /**
     * Posts itself again before checking, so the next tick is already queued and checkTime can
     * cancel it when the count runs out.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            timerHandler.postDelayed(this, 1000);
            checkTime();
        }
    };


    // ------------------------------------------------- on  Click ------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // Nothing happens without a connection; AppUtils.isConnected decides that.
        if(!AppUtils.isConnected(context, "")){
            return;
        }
        AppUtils.hideKeyboard(activity);
        int id = view.getId();
        if (id == R.id.cardListIconLayout) {
            new getCardListCustomTask().execute();
        } else if (id == R.id.txtScanCard) {
            // Marks the payment as scanned; this value is sent with the charge analytics event.
            scan = "yes";
            // Opens the camera screen at once if permission is already granted; otherwise it asks,
            // and onRequestPermissionsResult opens it.
            requestCameraPermission();
        }
    }


    /**
     * Reads the launch extras. originActivity and a numeric mpgMinAmount in the session store are
     * used without a null check. The amount is raised to that minimum, so 500 with a minimum of
     * 1000 becomes 1000. It is then written to the field through formatAmount and the amount
     * watcher, and the field is enabled only when enableEditAmount is true.
     */
    public void getBundleExtra(Bundle bundle){
        originActivity = bundle.getString("originActivity");
        increaseCreditAmount = bundle.getInt("increaseCreditAmount");
        enableEditAmount = bundle.getBoolean("enableEditAmount");
        operator = bundle.getString("operator");
        destinationnumber = bundle.getString("destinationnumber");
        amount = bundle.getString("amount");

        // The wallet fields are read only for this origin; for other origins they stay null.
        if(originActivity.equals("TaraWalletCashInActivity")){
            taraWalletCashInAccountNumber = bundle.getString("accountNumber");
            taraWalletCashInAdditionalData = bundle.getString("additionalData");
            taraWalletCashInDescription = bundle.getString("description");
            taraWalletProductId = bundle.getString("productId");
        }

        if(increaseCreditAmount < Integer.parseInt(preferences.getValue("mpgMinAmount"))){
            increaseCreditAmount = Integer.parseInt(preferences.getValue("mpgMinAmount"));
        }

        if(!enableEditAmount){
            increaseCreditAmountEditText.setEnabled(false);
            increaseCreditAmountEditText.setText(AppUtils.formatAmount(increaseCreditAmount));
        }else{
            increaseCreditAmountEditText.setEnabled(true);
            increaseCreditAmountEditText.setText(AppUtils.formatAmount(increaseCreditAmount));
        }
    }


    /**
     * Looks up every view and applies the fonts and length limits; it runs before any watcher or
     * listener uses these fields.
     */
    public void initUI(){
        tf = AppUtils.loadTypeface(0, context);
        tf_bold = AppUtils.loadTypeface(1, context);

        txtIncreaseCreditAmountFee = findViewById(R.id.txtIncreaseCreditAmountFee);
        txtCardNumberText = findViewById(R.id.txtCardNumberText);
        txtExpireDateText = findViewById(R.id.txtExpireDateText);
        txtCVV2Text = findViewById(R.id.txtCVV2Text);
        txtDynamicPasswordText = findViewById(R.id.txtDynamicPasswordText);

        txtIncreaseCreditAmountFee.setTypeface(tf);
        txtCardNumberText.setTypeface(tf);
        txtExpireDateText.setTypeface(tf);
        txtCVV2Text.setTypeface(tf);
        txtDynamicPasswordText.setTypeface(tf);

        txtScanCard = findViewById(R.id.txtScanCard);
        txtScanCard.setTypeface(tf_bold);

        increaseCreditAmountEditText = findViewById(R.id.increaseCreditAmountEditText);
        cardNumberEditText = findViewById(R.id.cardNumberEditText);
        cvv2EditText = findViewById(R.id.cvv2EditText);
        expireMonthEditText = findViewById(R.id.expireMonthEditText);
        expireYearEditText = findViewById(R.id.expireYearEditText);
        passwordEditText = findViewById(R.id.passwordEditText);

        increaseCreditAmountEditText.setTypeface(tf_bold);
        cardNumberEditText.setTypeface(tf_bold);
        cvv2EditText.setTypeface(tf_bold);
        expireMonthEditText.setTypeface(tf_bold);
        expireYearEditText.setTypeface(tf_bold);
        passwordEditText.setTypeface(tf_bold);

        // set max length for edit texts
        InputFilter[] FilterArray = new InputFilter[1];
        // 11 characters for the formatted amount, commas included.
        FilterArray[0] = new InputFilter.LengthFilter(11);
        increaseCreditAmountEditText.setFilters(FilterArray);

        FilterArray = new InputFilter[1];
        // 19 characters, which is 16 digits plus the three dashes the card watcher inserts.
        FilterArray[0] = new InputFilter.LengthFilter(19);
        cardNumberEditText.setFilters(FilterArray);

        FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(8);
        cvv2EditText.setFilters(FilterArray);

        FilterArray = new InputFilter[1];
        // Two characters each for month and year, which also fits the masked "**".
        FilterArray[0] = new InputFilter.LengthFilter(2);
        expireMonthEditText.setFilters(FilterArray);

        FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(2);
        expireYearEditText.setFilters(FilterArray);

        FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(20);
        passwordEditText.setFilters(FilterArray);

        imgCardBankIcon = findViewById(R.id.imgCardBankIcon);
        imgCardList = findViewById(R.id.imgCardList);

        Drawable cardListDrawable = ContextCompat.getDrawable(context, R.drawable.icon_card_list);
        imgCardList.setBackground(cardListDrawable);

        storeCardSwitch = findViewById(R.id.storeCardSwitch);
        storeCardSwitch.setTypeface(tf);

        btnHarim = findViewById(R.id.btnHarim);
        btnHarim.setTypeface(tf_bold);

        cardListIconLayout = findViewById(R.id.cardListIconLayout);

        btnIncreaseCredit = findViewById(R.id.btnIncreaseCredit);
        btnIncreaseCredit.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Adds one watcher each to the amount, card number, month and year fields. Several of them
     * call setText on their own field, which fires the watcher again. The amount watcher detaches
     * itself around that; the others rely on the new text matching none of their conditions.
     */
    public void editTextChangeListener(){

        increaseCreditAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // Detached while the text is rewritten, so the setText below does not call this
                // method again.
                increaseCreditAmountEditText.removeTextChangedListener(this);
                String tempString = s.toString();
                // Commas are removed before parsing, then the value is formatted again. An empty
                // field becomes "0", and so does the amount. A value beyond the int range,
                // which the 11-character filter still allows, keeps the previous amount.
                if (!tempString.equals("")) {
                    if (tempString.contains(",")) {
                        tempString = tempString.replace(",", "");
                    }
                    try {
                        // For example, "12,345" becomes "12345" and then 12345.
                        increaseCreditAmount = Integer.parseInt(tempString);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    increaseCreditAmountEditText.setText(AppUtils.formatAmount(increaseCreditAmount));
                    // The cursor is moved to the end, since setText resets it.
                    increaseCreditAmountEditText.setSelection(increaseCreditAmountEditText.getText().length());

                } else {
                    increaseCreditAmount = 0;
                    increaseCreditAmountEditText.setText("0");
                    increaseCreditAmountEditText.setSelection(increaseCreditAmountEditText.getText().length());
                }
                increaseCreditAmountEditText.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        cardNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // insert a dash after each group of four digits
                if (s.length() == 4) {
                    // Typing up to length 4 (before is 0) appends a dash and puts the cursor after
                    // it, so "1234" becomes "1234-". Deleting back to length 4, for example
                    // removing the dash from "1234-", also drops the fourth digit and leaves
                    // "123". The new text fires this method again with a length that no branch
                    // matches.
                    if (before == 0) {
                        cardNumberEditText.setText(s + "-");
                        cardNumberEditText.setSelection(5);
                    } else {
                        cardNumberEditText.setText(s.subSequence(0, 3));
                        cardNumberEditText.setSelection(3);
                    }

                } else if (s.length() == 9) {

                    // The same rule for the second group; length 9 is "1234-5678".
                    if (before == 0) {
                        cardNumberEditText.setText(s + "-");
                        cardNumberEditText.setSelection(10);
                    } else {
                        cardNumberEditText.setText(s.subSequence(0, 8));
                        cardNumberEditText.setSelection(8);
                    }

                } else if (s.length() == 14) {

                    // The same rule for the third group, at length 14.
                    if (before == 0) {
                        cardNumberEditText.setText(s + "-");
                        cardNumberEditText.setSelection(15);
                    } else {
                        cardNumberEditText.setText(s.subSequence(0, 13));
                        cardNumberEditText.setSelection(13);
                    }
                }

                // Sixteen characters with no dash, as when a bare number is set or pasted, get
                // dashes: the loop inserts at 4, 9 and 14 as the length grows to 19, so
                // 1234567890123456 becomes 1234-5678-9012-3456.
                if (s.length() == 16 && (!(s.toString().contains("-")))) {
                    String pan = AppUtils.removeSeparators(cardNumberEditText.getText().toString());
                    StringBuilder strCardNumber = new StringBuilder(pan);
                    for (int i = 4; i < strCardNumber.length(); i += 5) {
                        strCardNumber.insert(i, '-');
                    }
                    cardNumberEditText.setText(strCardNumber.toString());
                }

                try {
                    // At length 7 the first six digits are present; dashes are stripped and those
                    // six digits are matched against the bank list to show a logo. Shorter text
                    // clears the icon.
                    if (s.length() >= 7) {
                        getChildValues(cardInfoList, s.toString().replace("-", "").substring(0, 6), imgCardBankIcon);

                    } else if (s.length() < 7) {
                        imgCardBankIcon.setImageResource(0);
                    }

                    // A full 19-character number moves focus to cvv2 and forces the keyboard open.
                    if (s.length() == 19) {
                        cvv2EditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // clear a masked card number once it is edited
                if (s.length() == 18 && s.toString().contains("*")) {
                    // An emptied field means a new card must be typed, which then takes the
                    // add-card path in confirmClickButton.
                    cardNumberEditText.setText("");
                }

            }

        });

        expireMonthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The masked values "*" and "**" are left alone. "00" becomes "01" and any number
                // above 12 becomes "12", so "15" turns into "12"; a single digit such as "1" is
                // kept. The replaced text fires the watcher again and passes through unchanged.
                if (editable.length() > 0 && !editable.toString().equals("**") && !editable.toString().equals("*")) {
                    if (editable.toString().equals("00")) {
                        expireMonthEditText.setText("01");
                    } else if (Integer.parseInt(editable.toString()) > 12) {
                        expireMonthEditText.setText("12");
                    }
                }

                // A complete month that is not masked moves focus to the year.
                if (editable.length() == 2 && !editable.toString().equals("**")){
                    expireYearEditText.requestFocus();
                }
            }
        });

        expireYearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A complete year that is not masked moves focus to the password field.
                if (editable.length() == 2  && !editable.toString().equals("**")) {
                    passwordEditText.requestFocus();
                }
            }
        });
    }

    // ------------------------------------------------- find child values ---------------------------------------------------------------
    public void getChildValues(ArrayList<CardInfo> parentValues, String parentID, ImageView imageview) {
        // Each entry whose id contains the six-digit prefix loads its logo into the view with
        // Glide, so with several matches the last one requested is shown. With no match the view
        // keeps its current image.
        for (int i = 0; i < parentValues.size(); i++) {
            if (parentValues.get(i).getId().contains(parentID)) {
                Glide.with(context)
                        .load(parentValues.get(i).getLogo_url())
                        .into(imageview);
            }
        }
    }

    /**
     * Returns the logo URL of the last entry whose id contains the prefix, or an empty string when
     * none matches.
     */
    public String findCardBankImg(ArrayList<CardInfo> parentValues, String parentID) {
        String url = "";
        for (int i = 0; i < parentValues.size(); i++) {
            if (parentValues.get(i).getId().contains(parentID)) {
                url = parentValues.get(i).getLogo_url();
            }
        }
        return url;
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------


    private void confirmClickButton() {

        // Checks run in this order and stop at the first failure: card number present and 19
        // characters long, password, cvv2, month and year present, each two characters long, and
        // both masked or both plain.
        if (cardNumberEditText.getText().length() == 0) {
            AppUtils.showMessage(context,"لطفا شماره کارت را وارد کنید.");

        } else if (cardNumberEditText.getText().length() < 19) {
            AppUtils.showMessage(context,"شماره کارت باید 16 رقم باشد.");

        } else if (passwordEditText.getText().length() == 0) {
            AppUtils.showMessage(context,"لطفا رمز دوم کارت را وارد کنید.");

        }  else if (cvv2EditText.getText().length() == 0) {
            AppUtils.showMessage(context,"لطفا cvv2 کارت را وارد کنید.");
        }  else if (expireMonthEditText.getText().length() == 0 || expireYearEditText.getText().length() == 0) {
            AppUtils.showMessage(context,"لطفا تاریخ انقضا کارت را وارد کنید.");

        } else  if (expireMonthEditText.getText().length() < 2) {
            AppUtils.showMessage(context, "مقدار وارد شده برای ماه در تاریخ انقضا نامعتبر است.");

        } else  if (expireYearEditText.getText().length() < 2) {
            AppUtils.showMessage(context, "مقدار وارد شده برای سال در تاریخ انقضا نامعتبر است.");

        } else if (expireMonthEditText.getText().toString().equals("**") && !expireYearEditText.getText().toString().equals("**") ||
                !expireMonthEditText.getText().toString().equals("**") && expireYearEditText.getText().toString().equals("**")) {
            // Reached when exactly one of month and year is "**"; && binds before ||, which makes
            // the test an exclusive or.
            AppUtils.showMessage(context, "ماه و سال تاریخ انقضا باید به یک فرمت باشند.");

        } else if (cardNumberEditText.getText().toString().contains("**-****")) { // add by card list
            // A masked number means a saved card was chosen, so cardId is expected to be set
            // already and payment runs directly. For operators containing "charge", an analytics
            // event is logged first. Its paymentType is user when the destination equals the
            // stored cellphone number, other when it differs, and empty when none was passed.
            // amount must parse as an int here.
            if(operator.contains("charge")){
                String paymentType = "";
                if(destinationnumber != null){
                    if(destinationnumber.equals(preferences.getValue("cellphoneNumber"))){
                        paymentType = "user";
                    }else{
                        paymentType = "other";
                    }
                }
                AnalyticsLogger.logEvent(
                        context.getString(R.string.intrack_charge_payment_wallet_topup_event),
                        context.getString(R.string.intrack_charge_payment_wallet_topup_category),
                        context.getString(R.string.intrack_charge_payment_wallet_topup_code),
                        context.getString(R.string.intrack_charge_payment_wallet_topup_name),
                        "",
                        "",
                        "",
                        "",
                        "",
                        Integer.parseInt(amount),
                        "",
                        "",
                        "",
                        "",
                        operator,
                        paymentType,
                        "",
                        "",
                        scan
                );
            }
            new mpgCustomTask().execute();
        } else { // add new card by edit texts
            // For a typed or scanned card the card is registered first; with the flag false, the
            // add-card task then goes straight to payment.
            getDynamicPassword = false;
            new addNewCardCustomTask().execute();
        }

        AppUtils.hideKeyboard(activity);
    }

    /**
     * Uses the same routing as confirmClickButton but checks only that a card number is present. A
     * masked saved card requests the password at once. A typed card is first registered with the
     * flag set, so its task then requests the password for the new card id.
     */
    private void getDynamicPassword(){
        if (cardNumberEditText.getText().length() == 0) {
            AppUtils.showMessage(context,"لطفا شماره کارت را وارد کنید.");
        } else if (cardNumberEditText.getText().toString().contains("**-****")){ // add by card list
            new getDynamicPasswordCustomTask().execute();
        }
        else { // add new card by edit texts
            getDynamicPassword = true;
            new addNewCardCustomTask().execute();
        }
    }


    /**
     * Clears the overlay and the shared progress dialog, setting it to null so the next task's
     * onPreExecute creates a new one, then shows the network failure text.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }


    /**
     * Reads the source card list from the session store on a worker thread, then opens the card
     * list screen with the raw list. As in the other tasks, index 1 holds an error flag, where
     * anything other than "true" counts as success, and index 2 holds a message.
     */
    public class getCardListCustomTask extends AsyncTask<Void,Void,Void> {

        public List<String> result = new ArrayList<>();

        private getCardListCustomTask() {
            super();
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when none remains from an earlier task; exceptions
                // while showing it are ignored.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {

            result = preferences.getCardList("source");
            return null;
        }

        @Override
        public void onPostExecute(Void some) {
            try {
                if (result == null){
                    showNetworkErrorMessage();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // check if result contains error code
                if (result.size() <= 1 && result.get(0).equals("-1")) {
                    showNetworkErrorMessage();
                } else {
                    // result approve
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // size 3 means the list holds no card
                        if (result.size() == 3){
                            AppUtils.showMessage(context, result.get(2));
                        } else {
                            // The overlay stays visible while the list screen is on top, and
                            // onResume hides it again. The whole list is passed along with the
                            // operator, destination and amount of this flow.
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, SourceCardListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>)result);
                            bundle.putString("originActivity", "IncreaseCreditActivity");
                            bundle.putString("operator", operator);
                            if(destinationnumber != null){
                                bundle.putString("destinationnumber", destinationnumber);
                            }else{
                                bundle.putString("destinationnumber", "");
                            }
                            bundle.putString("amount", amount);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            IncreaseCreditActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {
                        // error returned by the server
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The server's message at index 2 is shown on the shared failure screen.
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                getString(R.string.error),
                                result.get(2));
                        IncreaseCreditActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }


    /**
     * Started once from onCreate, without a progress dialog. After the flag and message entries at
     * indexes 0 to 2, the list holds four strings per bank, passed in order to the CardInfo
     * constructor.
     */
    public class getActiveBankImagesListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();


        private getActiveBankImagesListCustomTask() {
            super();
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Void... arg0) {
            result = preferences.getActiveBankImages();
            return null;
        }

        @Override
        public void onPostExecute(Void some) {
            try {
                if (result == null){
                    showNetworkErrorMessage();
                }

                // A response of fewer than three entries counts as a network error.
                if (result.size() >= 3) {
                    // result approve
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // size 3 means no active bank
                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "بانک فعالی موجود نیست.");
                        } else {
                            // every four entries describe one bank
                            for (int i = 3; i < result.size(); i++) {
                                // Groups entries from index 3 in fours: a list of 11 entries gives
                                // two banks, from indexes 3-6 and 7-10. A trailing group of fewer
                                // than four is never added.
                                if (tmpResult.size() < 4) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 4) {
                                        CardInfo data = new CardInfo(tmpResult.get(0),
                                                tmpResult.get(1), tmpResult.get(2),
                                                tmpResult.get(3));
                                        cardInfoList.add(data);
                                        tmpResult.clear();
                                    }
                                }
                            }
                        }

                    } else {
                        AppUtils.showMessage(context, result.get(2));
                    }
                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }


    /**
     * Registers the entered card. On success it stores the returned id in cardId and hands over to
     * the password or payment task, as getDynamicPassword selects. The progress dialog is not
     * dismissed on success, so the next task reuses it.
     */
    public class addNewCardCustomTask extends AsyncTask<Void,Void,Void>{

        public List<String> result = new ArrayList<>();

        public String cardNumber = "";
        public String expirationMonth = "";
        public String expirationYear = "";
        public String destination = "0";
        public String hidden = "0";

        private addNewCardCustomTask() {
            super();
        }

        @Override
        public void onPreExecute() {

            // Field values are copied here on the main thread, since doInBackground runs on a
            // worker thread, where views should not be read.
            try {
                if (progressDialog == null){
                    progressDialog = ((CustomProgressDialog) CustomProgressDialog.ctor(context));
                    progressDialog.show();
                }

                // Dashes are stripped, so the API receives only the digits.
                cardNumber = cardNumberEditText.getText().toString().replace("-", "");
                expirationMonth = expireMonthEditText.getText().toString();
                expirationYear = expireYearEditText.getText().toString();
                destination = "0";
                // for add in MobileMan cardList
                if (storeCardSwitch.isChecked()){
                    hidden = "0";
                } else {
                    // for add in MPG cardList but not in MobileMan cardList
                    hidden = "1";
                }


            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {

            result = preferences.apiService.addNewCard(cardNumber, destination,
                    expirationMonth, expirationYear,"", hidden);

            return null;
        }

        @Override
        public void onPostExecute(Void some) {

            try {
                if (result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showMessage(context, getString(R.string.network_failed));
                }

                if (result.size() > 1) {

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // The new card id at index 3 becomes the static cardId that the next task
                        // reads.
                        cardId = result.get(3);
                        if(getDynamicPassword){
                            new getDynamicPasswordCustomTask().execute();
                        }else{
                            new mpgCustomTask().execute();
                        }

                    } else {

                        // On failure the dialog is closed before the error screen is shown, since
                        // no further task will close it.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                "unsuccessful", "", getString(R.string.error), result.get(2));
                        IncreaseCreditActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                R.anim.slide_out_up);
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showMessage(context, getString(R.string.network_failed));
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;

                }
                AppUtils.showMessage(context, getString(R.string.network_failed));
            }
        }
    }


    /**
     * Asks the API to send a dynamic password for the stored cellphone number, cardId and current
     * amount. On success it starts the two-minute button countdown.
     */
    public class getDynamicPasswordCustomTask extends AsyncTask<Void,Void,Void>{

        public List<String> result = new ArrayList<>();

        private getDynamicPasswordCustomTask() {
            super();
        }

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null){
                    progressDialog = ((CustomProgressDialog) CustomProgressDialog.ctor(context));
                    progressDialog.show();
                }
            } catch (Exception e) {}
        }

        @Override
        public Void doInBackground(Void... arg0) {

            result = preferences.apiService.getDynamicPassword(preferences.getValue("cellphoneNumber"), cardId,
                    increaseCreditAmount,"");

            return null;
        }

        @Override
        public void onPostExecute(Void some) {

            try {
                if (result == null){
                    showNetworkErrorMessage();
                }

                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // 120 seconds and the request time are saved, so onResume can resume the
                        // countdown after a pause; the first tick runs 10 ms later.
                        remainedTime = 120;
                        preferences.setValue("increaseCredit-remainedTime", "" + remainedTime);
                        preferences.setValue("increaseCredit-btnHarimClickTime", "" + new Date().getTime());
                        timerHandler.postDelayed(timerRunnable, 10);

                        AppUtils.showMessage(context,"درخواست رمز پویا با موفقیت ارسال شد.");

                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                "unsuccessful", "", getString(R.string.error), result.get(2));
                        IncreaseCreditActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Charges the card by sending the cellphone number, amount, cardId, cvv2 and password to the
     * cash-in API. On success it either closes the screen or opens the receipt. Its int amount
     * field hides the activity's string amount inside this class.
     */
    public class mpgCustomTask extends AsyncTask<Void,Void,Void>{

        public List<String> result = new ArrayList<>();
        public int amount = 0;
        public String password = "";
        public String cvv2 = "";
        public String expirationMonth = "";
        public String expirationYear = "";

        private mpgCustomTask() {
            super();
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null){
                    progressDialog = ((CustomProgressDialog) CustomProgressDialog.ctor(context));
                    progressDialog.show();
                }

                // The inputs are copied on the main thread before the worker thread sends them.
                amount = increaseCreditAmount;
                password = passwordEditText.getText().toString();
                cvv2 = cvv2EditText.getText().toString();
                expirationMonth = expireMonthEditText.getText().toString();
                expirationYear = expireYearEditText.getText().toString();

            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // cardId must already hold the numeric id of the chosen or newly added card.
            result = preferences.apiService.cashIn(preferences.getValue("cellphoneNumber"), amount,
                    Integer.valueOf(cardId), cvv2, password);

            return null;
        }

        @Override
        public void onPostExecute(Void some) {

            try {
                if (result == null){
                    showNetworkErrorMessage();
                }

                // The dialog closes before either outcome; a response of one entry or fewer is
                // treated as a network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // When the screen was opened for low credit, as flagged in the session
                        // store, it simply closes instead of showing a receipt.
                        if (preferences.getValue("increaseCreditDueToLowCredit").equals("true")){
                            AppUtils.hideKeyboard(activity);
                            IncreaseCreditActivity.this.finish();
                            IncreaseCreditActivity.this.overridePendingTransition(
                                    R.anim.slide_from_top, R.anim.slide_in_top);

                        } else {
                            transparentLayout.setVisibility(View.VISIBLE);

                            // Receipt fields come from the response: 3 is the reference id, 4 the
                            // amount with the currency word appended, 5 the card number, 6 the
                            // date and 7 the trace number. The bank image is found from the first
                            // six characters of the card field.
                            Intent intent = new Intent(context, ReceiptActivity.class);
                            intent.putExtra("originActivity", "EnterAmountIncreaseCreditActivity");
                            intent.putExtra("operationResult", "successfulPayment");
                            intent.putExtra("cardNumber",
                                    result.get(5));
                            intent.putExtra("transDate", result.get(6));
                            intent.putExtra("amount", Integer.parseInt(
                                    result.get(4)) + " تومان");
                            intent.putExtra("traceNumber", result.get(7));
                            intent.putExtra("referenceId", result.get(3));
                            intent.putExtra("sourceCardIdImgUrl", findCardBankImg(cardInfoList,
                                    cardNumberEditText.getText().toString().replace("-", "")
                                            .substring(0, 6)));

                            // Its return, with any result code, is handled in onActivityResult
                            // under INCREASE_CREDIT.
                            startActivityForResult(intent, INCREASE_CREDIT);
                            IncreaseCreditActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                    R.anim.slide_out_up);
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                "unsuccessful", "", getString(R.string.error), result.get(2));
                        IncreaseCreditActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result needs RESULT_OK and data, while the receipt's return is handled whatever
        // its result code.
        if (requestCode == Camera_Capture_Activity && resultCode == RESULT_OK && data != null) {
            handelCardDataResult(data);
        } else if (requestCode == INCREASE_CREDIT) {

            // From the main screen, the main activity is brought to the front, clearing the
            // screens above it, and this one closes. From the wallet cash-in screen, RESULT_OK is
            // passed back before closing. For other origins the screen stays open.
            if (originActivity.equals("MainActivity")) {

                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.startActivity(intent);
                this.onBackPressed();

            } else if (originActivity.equals("TaraWalletCashInActivity")){
                setResult(Activity.RESULT_OK, new Intent());
                this.onBackPressed();

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every close path comes through here. The low-credit flag is reset to "false", so a later
        // opening shows the receipt, and the slide animation is applied.
        super.onBackPressed();
        preferences.setValue("increaseCreditDueToLowCredit", "false");
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * The result comes back under Camera_Capture_Activity and is read by handelCardDataResult.
     */
    private void openCameraCapture() {
        Intent intent = new Intent(this, CameraCaptureActivity.class);
        startActivityForResult(intent, Camera_Capture_Activity);
    }

    /**
     * Returns true when permission was already granted and the camera screen opened, and false
     * when the system prompt was shown; the answer to the prompt arrives in
     * onRequestPermissionsResult.
     */
    public boolean requestCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA};

        int res = ContextCompat.checkSelfPermission(this, permissions[0]);
        if (res != PackageManager.PERMISSION_GRANTED) {
            // permission is not granted
            ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSION_REQUEST);
            return false;
        } else {
            // permission is granted
            openCameraCapture();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled, and the first grant result decides; exceptions are
        // printed and ignored.
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            try {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showMessage(context, "اجازه دسترسی به دوربین داده نشد.");
                } else {
                    openCameraCapture();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the scanned card as JSON from the cardDataJson extra with Gson and fills the number,
     * month and year fields. Each setText runs that field's watcher, so a bare 16-digit number
     * gets dashes and its bank logo, and a month above 12 is clamped. Any failure, such as missing
     * JSON, is swallowed and leaves the fields from that point on unchanged.
     */
    private void handelCardDataResult(Intent data) {
        try {
            String scannedDataJson = data.getStringExtra("cardDataJson");

            ScannedCardData.ScannedCard parsedRes = new Gson().fromJson(scannedDataJson, ScannedCardData.ScannedCard.class);

            String scannedCardNumber = parsedRes.cardNumber;
            String scannedExpirationMonth = parsedRes.expirationMonth;
            String scannedExpirationYear = parsedRes.expirationYear;

            cardNumberEditText.setText(scannedCardNumber);
            expireMonthEditText.setText(scannedExpirationMonth);
            expireYearEditText.setText(scannedExpirationYear);

        } catch (Exception e) {
        }
    }
}
