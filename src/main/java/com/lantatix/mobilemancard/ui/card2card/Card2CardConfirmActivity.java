/*
 * Runs the last step of a card-to-card transfer. onCreate shows the masked card numbers, the
 * holder name, the amount and the bank icons from the launching Intent's extras, and the user
 * enters a second password and CVV2. The dynamic-password button starts SMS user consent,
 * registers a receiver that copies the code from the SMS, and runs getDynamicPasswordCustomTask;
 * on success that task starts a two-minute countdown kept in SessionStore, so onResume can pick it
 * up again. The confirm button runs card2CardCustomTask, which sends the transfer with plain
 * fields or, for the shaparak gateway, with an RSA-encrypted bundle. When the receipt it opens
 * returns, the user goes back to MainActivity.
 */
package com.lantatix.mobilemancard.ui.card2card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import analytics.AnalyticsLogger;
import launcher.ActivityLauncher;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Both buttons are driven from onTouch rather than click listeners, so one handler swaps the
 * pressed drawable and starts the action; onClick only handles the mainLayout id.
 */
public class Card2CardConfirmActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Raw card numbers from the extras; after each "-X-" becomes six asterisks they must have at
     * least 16 characters, because getBundleExtra cuts them into four groups of four.
     */
    public String sourceCardNumber, destinationCardNumber;
    public EditText sourceCardNumberEditText, destinationCardNumberEditText, passwordEditText, cvv2EditText;
    public Button btnHarim, btnConfirmCard2Card;
    public ImageView imgSourceCardBankIcon, imgDestinationCardBankIcon;
    public TextView txtDestinationCardOwner, txtDestinationCardOwnerText, txtCard2CardAmount, txtCard2CardAmountText, txtSourceCardDataText, txtCVV2Text, txtHarimText;
    /**
     * Transfer amount from the extras, shown in the amount label, passed to both API calls and
     * written into the encrypted data string.
     */
    public int card2CardAmount;
    public JsonCustomProgressDialog progressDialog;
    /**
     * Filled from the extras. gateway chooses the request form in both tasks and must be non-null
     * because equals is called on it. transactionId is used only in the non-shaparak transfer, and
     * trackingNumber and approvalCode only in the shaparak one.
     */
    public String cardHolder, transactionId, trackingNumber, approvalCode, destinationCardNumberPlain, card2CardDescription, gateway, sourceCardIdImgUrl, destinationCardIdImgUrl, sourceCardId, destinationCardId;
    /**
     * Only used to store the 120-second reset value; the running count lives in the
     * "card2card-remainedTime" preference as a string.
     */
    public int remainedTime;
    public Context context;
    public Activity activity;
    public Typeface tf,tf_bold;
    public RealtimeBlurView transparentLayout;
    /**
     * Launches the SMS consent screen from the receiver and hands its ActivityResult to the
     * callback that reads the message.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);

    /**
     * Created while the activity is constructed on the main thread, so timerRunnable runs there
     * and may update btnHarim.
     */
    public Handler timerHandler = new Handler();
    /**
     * Holds string settings and the api object used by both tasks; numbers such as the countdown
     * and click time are stored as text and parsed back.
     */
    public SessionStore preferences = SessionStore.DEFAULT;
    private BroadcastReceiver smsVerificationReceiver;

    /**
     * Request codes checked in onActivityResult: CARD2CARD marks a return from the receipt,
     * CARD2CARD_ERROR a return that closes this screen only after a transfer was started.
     */
    public int CARD2CARD = 100, CARD2CARD_ERROR = 10;
    /**
     * Set in card2CardCustomTask.onPreExecute and cleared in onActivityResult, so a
     * CARD2CARD_ERROR result closes this screen only after a transfer attempt.
     */
    public boolean startTransfer = false;
    @SuppressLint({"RestrictedApi", "ApplySharedPref"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_2_card_confirm);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The keyboard starts hidden and the layout resizes when it opens, so the fields and the
        // confirm button stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;
        new ActivityHelper(this).init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Must run before getBundleExtra, which writes into the views found here, and before the
        // filters and listeners below.
        initUI();

        // Without extras all card fields stay null and the labels stay empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // Caps the second password at 20 characters and the CVV2 at 8.
        passwordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        cvv2EditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

        btnHarim.setOnTouchListener(this);
        btnConfirmCard2Card.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay that the task callbacks show before opening the receipt or
        // message screen, so coming back shows the form.
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);

        // parseBoolean gives false for null or any text other than "true" in any case, so the
        // button is hidden unless the setting is exactly that; the password field then takes
        // another background.
        if (!Boolean.parseBoolean(preferences.getString("harimServiceEnabled"))) {
            btnHarim.setVisibility(View.GONE);
            passwordEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_card_2_card_details));
        }

        // Resume the dynamic password countdown if it was requested less than two minutes ago
        if (!preferences.getString("card2card-btnHarimClickTime").equals("") &&
                !preferences.getString("card2card-btnHarimClickTime").equals("null")) {
            // Example: a request 30000 ms ago gives 90000 ms left, so 90 seconds is stored; the
            // first tick lowers it to 89 and shows 01:29. Requests 120000 ms or more ago leave the
            // countdown stopped.
            long diff = new Date().getTime() - Long.parseLong(preferences.getString("card2card-btnHarimClickTime"));
            if (diff < 120000) {
                preferences.put("card2card-remainedTime", (120000 - diff) / 1000 + "");
                timerHandler.post(timerRunnable);
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // The stored count does not move while paused; onResume rebuilds it from the stored click
        // time, so paused time still counts.
        timerHandler.removeCallbacks(timerRunnable);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SMS receiver of the last dynamic password request lives as long as the screen.
        if (smsVerificationReceiver != null) {
            unregisterReceiver(smsVerificationReceiver);
            smsVerificationReceiver = null;
        }
    }
    private void initUI() {
        // tf goes to labels and tf_bold to field values and the confirm button; onResume also
        // applies tf_bold to the toolbar title.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        sourceCardNumberEditText = findViewById(R.id.sourceCardNumberEditText);
        destinationCardNumberEditText = findViewById(R.id.destinationCardNumberEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        cvv2EditText = findViewById(R.id.cvv2EditText);
        destinationCardNumberEditText.setTypeface(tf_bold);
        sourceCardNumberEditText.setTypeface(tf_bold);
        cvv2EditText.setTypeface(tf_bold);
        passwordEditText.setTypeface(tf_bold);

        txtDestinationCardOwner = findViewById(R.id.txtDestinationCardOwner);
        txtDestinationCardOwnerText = findViewById(R.id.txtDestinationCardOwnerText);
        txtCard2CardAmount = findViewById(R.id.txtCard2CardAmount);
        txtCard2CardAmountText = findViewById(R.id.txtCard2CardAmountText);
        txtSourceCardDataText = findViewById(R.id.txtSourceCardDataText);
        txtDestinationCardOwnerText.setTypeface(tf);
        txtDestinationCardOwner.setTypeface(tf_bold);
        txtCard2CardAmountText.setTypeface(tf);
        txtCard2CardAmount.setTypeface(tf_bold);
        txtSourceCardDataText.setTypeface(tf);

        imgSourceCardBankIcon = findViewById(R.id.imgSourceCardBankIcon);
        imgDestinationCardBankIcon = findViewById(R.id.imgDestinationCardBankIcon);
        txtCVV2Text = findViewById(R.id.txtCVV2Text);
        txtHarimText = findViewById(R.id.txtHarimText);
        txtCVV2Text.setTypeface(tf);
        txtHarimText.setTypeface(tf);
        btnHarim = findViewById(R.id.btnHarim);
        btnHarim.setTypeface(tf);
        btnConfirmCard2Card = findViewById(R.id.btnConfirmCard2Card);
        btnConfirmCard2Card.setTypeface(tf_bold);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    public void getBundleExtra(Bundle extras) {
        // Missing string keys give null and a missing amount gives 0.
        sourceCardNumber = extras.getString("sourceCardNumber");
        sourceCardId = extras.getString("sourceCardId");
        destinationCardNumber = extras.getString("destinationCardNumber");
        destinationCardId = extras.getString("destinationCardId");
        card2CardAmount = extras.getInt("card2CardAmount");
        card2CardDescription = extras.getString("card2CardDescription");
        cardHolder = extras.getString("cardHolder");
        transactionId = extras.getString("transactionId");
        trackingNumber = extras.getString("trackingNumber");
        approvalCode = extras.getString("approvalCode");
        destinationCardNumberPlain = extras.getString("destinationCardNumberPlain");
        gateway = extras.getString("gateway");
        sourceCardIdImgUrl = extras.getString("sourceCardIdImgUrl");
        destinationCardIdImgUrl = extras.getString("destinationCardIdImgUrl");

        txtDestinationCardOwner.setText(cardHolder);
        // The amount is shown through AppUtils.formatNumber with a currency suffix after it.
        txtCard2CardAmount.setText(AppUtils.formatNumber(card2CardAmount) + " ریال");

        // Glide loads both bank icons from their URLs in the background and sets them when they
        // arrive.
        Glide.with(context).load(destinationCardIdImgUrl).into(imgDestinationCardBankIcon);
        Glide.with(context).load(sourceCardIdImgUrl).into(imgSourceCardBankIcon);

        // Example: "123456-X-7890" becomes "123456******7890" and is shown as
        // "1234-56**-****-7890"; a shorter value throws from substring.
        destinationCardNumberEditText.setText(destinationCardNumber.replace("-X-", "******").substring(0, 4) + "-" +
                destinationCardNumber.replace("-X-", "******").substring(4, 8) + "-" +
                destinationCardNumber.replace("-X-", "******").substring(8, 12) + "-" +
                destinationCardNumber.replace("-X-", "******").substring(12, 16));

        // Same masking and grouping as the destination number above.
        sourceCardNumberEditText.setText(sourceCardNumber.replace("-X-", "******").substring(0, 4) + "-" +
                sourceCardNumber.replace("-X-", "******").substring(4, 8) + "-" +
                sourceCardNumber.replace("-X-", "******").substring(8, 12) + "-" +
                sourceCardNumber.replace("-X-", "******").substring(12, 16));
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For each button, ACTION_DOWN shows the pressed drawable and ACTION_UP restores the
        // normal one and runs the action.
        switch (v.getId()) {
            case R.id.btnHarim:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnHarim.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnHarim.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));

                        // Asks Play services to watch for an incoming SMS; a matching message
                        // arrives as the SMS_RETRIEVED_ACTION broadcast handled by the receiver
                        // below.
                        SmsRetriever.getClient(context).startSmsUserConsent("");

                        // The receiver of an earlier release is dropped, so one SMS opens one
                        // consent prompt.
                        if (smsVerificationReceiver != null) {
                            unregisterReceiver(smsVerificationReceiver);
                        }
                        // Fills the password field with the first number of an SMS line mentioning the password
                        smsVerificationReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                try {
                                    // The broadcast carries only a consent intent; the message
                                    // text comes back only after the user approves it on that
                                    // screen (RESULT_OK).
                                    Intent smsRetrieverIntent = intent.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT);
                                    activityLauncher.launch(smsRetrieverIntent, result -> {
                                        if (result.getResultCode() == RESULT_OK) {
                                            String smsMessage = result.getData().getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                                            // Messages are split on the platform line separator,
                                            // and only messages with three or more lines are
                                            // scanned.
                                            String newLineChar = System.getProperty("line.separator");
                                            String[] parts = smsMessage.split(newLineChar);
                                            if (parts.length > 2) {
                                                for (int i = 0; i < parts.length; i++) {
                                                    // Only lines with the keyword are used, and only
                                                    // while the field is empty, so the first match wins.
                                                    // The first run of digits in that line is taken: in
                                                    // a line "... 2 ... 482913" the field gets "2".
                                                    if (parts[i].contains("رمز") && passwordEditText.length() == 0) {
                                                        Pattern p = Pattern.compile("([0-9]+)");
                                                        Matcher m = p.matcher(parts[i]);
                                                        if (m.find()) {
                                                            passwordEditText.setText(m.group(0).trim());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    // Any failure here is only printed, and the user can still
                                    // type the password by hand.
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Only a sender holding the SmsRetriever send permission can deliver the
                        // broadcast; on O and later the receiver is also marked exported.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            registerReceiver(smsVerificationReceiver,
                                    new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                                    SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
                        } else {
                            registerReceiver(smsVerificationReceiver,
                                    new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                                    SmsRetriever.SEND_PERMISSION, null);
                        }

                        // Focuses the password field so the code can be typed if no SMS arrives.
                        passwordEditText.requestFocus();
                        // Sends the dynamic password request for this card pair and amount; its
                        // result starts or refuses the countdown.
                        new getDynamicPasswordCustomTask().execute();
                        break;
                }
                break;
            case R.id.btnConfirmCard2Card:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmCard2Card.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnConfirmCard2Card.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                        // Validates the two fields and starts the transfer.
                        confirmClickButton();
                        break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs after the drawable swap.
        return false;
    }
    private void confirmClickButton() {
        // The password is checked before the CVV2, and only one toast shows. The transfer starts
        // only when both are non-empty, and the keyboard is hidden in every case.
        if (passwordEditText.getText().length() == 0)
            AppUtils.showToast(context, "لطفا رمزدوم خود را وارد کنید.");
        else if (cvv2EditText.getText().length() == 0)
            AppUtils.showToast(context, "لطفا cvv2 کارت را وارد کنید.");
        else {
            new card2CardCustomTask().execute();
        }
        AppUtils.hideKeyboard(activity);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the main layout acts like Back.
            case R.id.mainLayout: {
                onBackPressed();
            }
            break;
        }
    }
    /**
     * Requests a dynamic password. In the returned list, index 1 is an error flag ("true" means
     * refused) and index 2 is the message shown on refusal.
     */
    public class getDynamicPasswordCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Hides the onPostExecute parameter of the same name, which is why the callback reads
         * this.result.
         */
        public List<String> result = new ArrayList<>();

        private getDynamicPasswordCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // progressDialog is shared with the transfer task and showNetworkErrorMessage. A
                // new one is made only when none exists, and each path that dismisses it sets it
                // back to null.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }
            } catch (Exception ignored) {}
        }

        @Override
        public Void doInBackground(Void... params) {

            String cellPhoneNumber;
            // Both branches send the same phone number and cards; only the shaparak gateway also
            // sends approvalCode, and the other sends an empty string.
            if (!gateway.equals("shaparak")) {
                cellPhoneNumber = preferences.getString("cellphoneNumber");
                result = preferences.api.getDynamicPassword(cellPhoneNumber, sourceCardId, destinationCardId, card2CardAmount, "");
            } else {
                cellPhoneNumber = preferences.getString("cellphoneNumber");
                result = preferences.api.getDynamicPassword(cellPhoneNumber, sourceCardId, destinationCardId, card2CardAmount, approvalCode);
            }
            return null;
        }
        @Override
        public void onPostExecute(Void result) {
            try {
                if (this.result == null) {
                    showNetworkErrorMessage();
                }
                // A list with fewer than two entries is treated as a network failure, and the
                // catch below gives the same message for other exceptions.
                if (this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // An accepted request resets the count to 120 seconds and stores the click
                    // time for onResume; the 10 ms delay starts the first tick almost at once.
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        remainedTime = 120;
                        preferences.put("card2card-remainedTime", remainedTime + "");
                        preferences.put("card2card-btnHarimClickTime", new Date().getTime() + "");
                        preferences.put("bankId", sourceCardNumber);
                        timerHandler.postDelayed(timerRunnable, 10);
                        AppUtils.showToast(context, "درخواست رمز پویا با موفقیت ارسال شد.");
                    } else {
                        // The overlay is shown before the failure screen opens with the server
                        // message from index 2.
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), this.result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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
     * Each run schedules the next tick before checkTime, so the removeCallbacks in checkTime also
     * cancels that tick and stops the loop.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            timerHandler.postDelayed(this, 1000);
            checkTime();
        }
    };
    @SuppressLint({"ApplySharedPref", "SetTextI18n"})
    private void checkTime() {
        // The count must already be stored as a number, as onResume and onPostExecute do before
        // posting, or parseInt throws. Example: "90" becomes 89, giving 1 minute 29 seconds and
        // "01:29"; at "1" the display reaches "00:00", and the next tick restores the button and
        // stores 120.
        if (Integer.parseInt(preferences.getString("card2card-remainedTime")) > 0) {
            int v = Integer.parseInt(preferences.getString("card2card-remainedTime"));
            v = v - 1;
            preferences.put("card2card-remainedTime", v + "");

            int min = Integer.parseInt(preferences.getString("card2card-remainedTime")) / 60;
            int sec = Integer.parseInt(preferences.getString("card2card-remainedTime")) % 60;
            String remainedTime = remainedTime(min) + ":" + remainedTime(sec);

            // The button stays unclickable and shows the time left until the count reaches zero.
            btnHarim.setClickable(false);
            btnHarim.setText(remainedTime);
        } else {
            btnHarim.setClickable(true);
            btnHarim.setText("دریافت رمز پویا");
            timerHandler.removeCallbacks(timerRunnable);
            remainedTime = 120;
            preferences.put("card2card-remainedTime", remainedTime + "");
        }
    }
    /**
     * Pads to two digits for the mm:ss display: 5 gives "05" and 29 gives "29".
     */
    private String remainedTime(int value) {
        String time = "";
        if (value < 10) {
            time = "0" + value;
        } else {
            time = "" + value;
        }
        return time;
    }

    /**
     * Sends the transfer. In the returned list, index 1 is the error flag and index 6 the success
     * flag; indexes 3, 4, 5, 7, 11, 12 and 13 fill the receipt, and index 2 holds the failure
     * message.
     */
    public class card2CardCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        /**
         * The inputs are copied here on the main thread in onPreExecute, so doInBackground works
         * only from these strings and fields, not from views.
         */
        public String cvv2 = "", password = "", shaparakKeyData = "", encryptedData = "", data = "";

        private card2CardCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }

                cvv2 = cvv2EditText.getText().toString();
                password = passwordEditText.getText().toString();
                // Example: CVV2 "123", password "456789", amount 50000 and card "1234567890123456"
                // give "123|456789|50000|1234567890123456|" with a trailing separator.
                data = cvv2 + "|" + password + "|" + card2CardAmount + "|" + destinationCardNumberPlain + "|";

                // The data is encrypted for every gateway, but encryptedData is sent only in the
                // shaparak branch; encryptData returns "" when it fails.
                encryptedData = encryptData(data, preferences.getString("shaparakKeyData"));

                // Set only if reading and encrypting finished without an exception; the flag
                // decides whether a CARD2CARD_ERROR result closes the screen.
                startTransfer = true;
            } catch (Exception ignored) {}
        }

        @Override
        public Void doInBackground(Void... params) {
            // Non-shaparak sends cvv2 and password as separate fields with transactionId; shaparak
            // sends trackingNumber and the encrypted bundle through the other card2Card overload.
            if (!gateway.equals("shaparak")) {
                result = preferences.api.card2Card(sourceCardId, destinationCardId, transactionId, "", "", cvv2, password, card2CardDescription, "", card2CardAmount, "1");
            } else {
                result = preferences.api.card2Card(sourceCardId, destinationCardId, trackingNumber, card2CardAmount, encryptedData, card2CardDescription, "");
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            try {
                if (this.result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    AppUtils.showToast(context, getString(R.string.network_failed));
                }

                if (this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Success needs index 1 not "true" and index 6 "true"; an error flag or a
                    // false success flag both lead to the failure screen with the message from
                    // index 2.
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        if (Boolean.parseBoolean(this.result.get(6))) {
                            // A success is logged with the server's amount from index 7, and a
                            // failure with card2CardAmount.
                            AnalyticsLogger.logEvent("lbrfk", this.result.get(7), "success");
                            AnalyticsLogger.logTransaction(context, "card_to_card_transaction",
                                    this.result.get(7), "success");
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, ReceiptActivity.class);
                            intent.putExtra("originActivity", "ConfirmCard2CardActivity");
                            intent.putExtra("operationResult", "successfulPayment");
                            intent.putExtra("sourceCardNumber", this.result.get(3));
                            intent.putExtra("destinationCardNumber", this.result.get(4));
                            intent.putExtra("transDate", this.result.get(5));
                            // Index 7 must parse as an int; otherwise the catch shows the
                            // network-failure toast and no receipt opens.
                            intent.putExtra("amount", Integer.parseInt(this.result.get(7)) + " تومان" );
                            intent.putExtra("traceNumber", this.result.get(11));
                            intent.putExtra("referenceId", this.result.get(12));
                            intent.putExtra("sourceComment", this.result.get(13));
                            intent.putExtra("cardHolder", cardHolder);
                            intent.putExtra("destinationCardIdImgUrl", destinationCardIdImgUrl);
                            intent.putExtra("sourceCardIdImgUrl", sourceCardIdImgUrl);
                            // Started with CARD2CARD, so closing the receipt with any result code
                            // sends the user to MainActivity.
                            startActivityForResult(intent, CARD2CARD);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            AnalyticsLogger.logEvent("lbrfk", String.valueOf(card2CardAmount), "unsuccess");
                            AnalyticsLogger.logTransaction(context, "card_to_card_transaction",
                                    String.valueOf(card2CardAmount), "unsuccess");
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        AnalyticsLogger.logEvent("lbrfk", String.valueOf(card2CardAmount), "unsuccess");
                        AnalyticsLogger.logTransaction(context, "card_to_card_transaction",
                                String.valueOf(card2CardAmount), "unsuccess");
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), this.result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    // A list with fewer than two entries is reported as a network failure.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    AppUtils.showToast(context, getString(R.string.network_failed));
                }

            } catch (Exception e) {
                // Any exception while reading the list ends here: the dialog is dismissed and a
                // network-failure toast is shown.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                AppUtils.showToast(context, getString(R.string.network_failed));
            }
        }
    }
    // RSA-encrypts the data with the Base64-encoded public key and returns it Base64-encoded, or "" on failure
    public String encryptData(String data, String keyData) {
        // The key must be a Base64 X.509 RSA public key. java.util.Base64 exists only from API 26,
        // so older versions decode and encode with android.util.Base64, where NO_WRAP gives the
        // same single-line output.
        String encrypted = "";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(java.util.Base64.getDecoder().decode(keyData.getBytes())));
            } else {
                publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(keyData.getBytes(), Base64.NO_WRAP)));
            }
            // PKCS#1 padding limits the plaintext to the key size in bytes minus 11 (245 bytes for
            // a 2048-bit key); longer data throws and "" is returned.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                encrypted = java.util.Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes()));
            } else {
                encrypted = Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }
    public void showNetworkErrorMessage() {
        // Used by the dynamic-password task: hides the overlay, dismisses the shared dialog and
        // shows the network-failure toast.
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, context.getString(R.string.network_failed));
    }

    @Override
    public void onBackPressed() {
        // After closing, the screen leaves with the slide-from-top animation pair.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the receipt, MainActivity is started with CLEAR_TOP and SINGLE_TOP, so an existing
        // instance comes forward with the screens above it cleared, and this screen then closes.
        if (requestCode == CARD2CARD) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

            onBackPressed();
        } else if (requestCode == CARD2CARD_ERROR) {
            // With no transfer started, as after a dynamic-password refusal, the user stays on the
            // form.
            if (startTransfer) {
                startTransfer = false;
                onBackPressed();
            }
        }
    }
}
