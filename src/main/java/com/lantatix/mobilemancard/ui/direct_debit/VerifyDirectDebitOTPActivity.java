/*
 * Drives a screen where a one-time direct-debit code is typed in or read from an SMS, then
 * submitted with the cellphone number held in the session store. onCreate builds the views,
 * registers an SMS user-consent receiver and starts a one-second countdown. When the countdown
 * reaches zero, the retry row becomes active; it starts a background request for a new code and
 * restarts the countdown. A code read from a consented SMS fills the field and is confirmed after
 * five seconds unless the button was pressed first, which the shared sendManually flag tracks.
 * Both background tasks share one progress dialog and treat index 1 of the reply as an error flag,
 * and a successful verification closes the screen with RESULT_OK.
 */
package com.lantatix.mobilemancard.ui.direct_debit;

import androidx.core.content.ContextCompat;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import launcher.ActivityLauncher;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

import java.util.ArrayList;
import java.util.List;

public class VerifyDirectDebitOTPActivity
        extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * context and activity both point at this screen; onCreate sets them before initUI and
     * smsReceive use them.
     */
    public Context context;
    public Activity activity;

    public TextView txtVerifyDirectDebitGuideText;
    public TextView txtVerifyDirectDebitText;
    public TextView txtOTPRequest;
    public EditText otpEditText;
    public Button btnActivate;
    public LinearLayout retryGetOTPLayout;
    public ImageView imgRetry;
    /**
     * Overlay shown while an alert or error screen is open on top, and hidden again in onResume,
     * in onDestroy and on network errors.
     */
    public RealtimeBlurView transparentLayout;

    public Typeface tf;
    public Typeface tf_bold;
    public String originActivity;
    /**
     * Shared by both tasks: a task creates and shows it only when it is null, and the response
     * path dismisses it and sets it back to null so the next request can create a fresh one.
     */
    public CustomProgressDialog progressDialog;

    public SessionStore sessionStore = SessionStore.instance;

    /**
     * Code to submit; it is filled from the SMS text and overwritten from the input field by
     * confirmClickButton just before verification.
     */
    public String OTP;
    /**
     * Countdown length in seconds; remainedTime starts at this value and is reset to it whenever a
     * new code is requested.
     */
    public int WAIT_TIME = 60;
    public int remainedTime = WAIT_TIME;

    /**
     * True once the user has pressed the confirm button, so a queued SMS auto-confirm does
     * nothing; confirmClickButton clears it again when the field is empty.
     */
    public boolean sendManually = false;
    public Runnable autoSubmitRunnable;
    public BroadcastReceiver broadcastReceiver;

    /**
     * Created with the activity on the main thread, so the timer and auto-confirm runnables run on
     * the UI thread and may touch views.
     */
    public Handler handler = new Handler();

    public ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.registerForActivityResult(this);


    /**
     * Sends the entered code with the session's cellphone number off the UI thread, then routes
     * the reply to success, error-screen or network-error handling.
     */
    public class verifyDirectDebitOTPCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Reply list from the web service; index 1 holds the error flag and index 2 the message
         * used on the generic error screen.
         */
        public List<String> result = new ArrayList<>();

        private verifyDirectDebitOTPCustomTask() {
        }

        @Override
        public void onPreExecute() {
            // Any failure while creating the dialog is swallowed, so the request still runs
            // without a spinner.
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.webService.verifyDirectDebitOTP(
                    cellphoneNumber,
                    OTP);
            return null;
        }

        @Override
        public void onPostExecute(Void o) {
            try {

                if (result == null)
                    showNetworkErrorMessage();
                // A reply with fewer than two entries has no usable flag and is reported as a
                // network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                    // other flag value counts as success and closes the screen with RESULT_OK
                    // through onBackPressed.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    } else {
                        // The overlay stays visible under the error screen until onResume hides it
                        // on return.
                        transparentLayout.setVisibility(View.VISIBLE);
                        // If the shared helper does not handle the reply (it returns false), a
                        // generic unsuccessful screen is opened instead, showing the server
                        // message at index 2.
                        boolean ok = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                        if (!ok) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity,
                                    "unsuccessful",
                                    "",
                                    context.getString(R.string.error),
                                    result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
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
     * Requests a new code for the session's cellphone number; on success it only dismisses the
     * dialog, because onClick has already restarted the countdown.
     */
    public class getDirectDebitOTPCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getDirectDebitOTPCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.webService.getDirectDebitOTP(
                    cellphoneNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void o) {
            try {

                if (result == null)
                    showNetworkErrorMessage();
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Same flag rule as verification: only a true flag leads to an error screen.
                    if (Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        boolean ok = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                        if (!ok) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity,
                                    "unsuccessful",
                                    "",
                                    context.getString(R.string.error),
                                    result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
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
     * Called once per second by timerRunnable. It decrements first and then shows minutes and
     * seconds, so 60 becomes 59 and reads "(00:59)", and 1 becomes 0 and reads "(00:00)". At zero,
     * and on every later tick, it re-enables the request text and shows the retry icon, which is
     * what unlocks onClick.
     */
    private void checkTime() {
        String leftTimeString = "";
        if (remainedTime > 0) {
            remainedTime--;
            leftTimeString += "(" +
                    remainedTime(remainedTime / 60) + ":" +
                    remainedTime(remainedTime % 60) + ")";
            txtOTPRequest.setEnabled(false);
            txtOTPRequest.setText(getString(R.string.confirmation_request) + leftTimeString);
        } else {
            txtOTPRequest.setEnabled(true);
            txtOTPRequest.setText(getString(R.string.activation_request));
            imgRetry.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Pads to two digits: 5 gives "05" and 12 gives "12".
     */
    private String remainedTime(int time) {
        return time < 10 ? "0" + time : "" + time;
    }

    // Ticks once per second to update the countdown shown before a new code can be requested
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every second on the screen's handler, until onDestroy removes it.
            handler.postDelayed(timerRunnable, 1000);

            checkTime();
        }
    };

    /**
     * Reads the code from the field rather than from the SMS value, so a user's edit after
     * autofill is what gets verified; each call starts a new verification task.
     */
    public void confirmClickButton() {
        if (otpEditText.getText().length() > 0) {
            OTP = otpEditText.getText().toString();
            new verifyDirectDebitOTPCustomTask().execute();
        } else {
            // Clearing the flag lets a later SMS auto-confirm submit once a code arrives.
            sendManually = false;
            AppUtils.showToast(context, "لطفا کد را وارد کنید.");
        }
    }

    /**
     * Must run after setContentView and after context is set, because it looks up views and loads
     * typefaces through context.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtVerifyDirectDebitGuideText = findViewById(R.id.txtVerifyDirectDebitGuideText);
        txtVerifyDirectDebitText = findViewById(R.id.txtVerifyDirectDebitText);
        txtOTPRequest = findViewById(R.id.txtOTPRequest);
        txtVerifyDirectDebitGuideText.setTypeface(tf);
        txtVerifyDirectDebitText.setTypeface(tf);
        txtOTPRequest.setTypeface(tf);

        otpEditText = findViewById(R.id.otpEditText);
        otpEditText.setTypeface(tf_bold);
        // Limits typed or pasted input to 10 characters.
        otpEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        imgRetry = findViewById(R.id.imgRetry);
        imgRetry.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_gray));
        retryGetOTPLayout = findViewById(R.id.retryGetOTPLayout);

        btnActivate = findViewById(R.id.btnActivate);
        btnActivate.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling and then plays the slide animation; the
        // verify task also takes this path after success, once it has set its result.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_debit_verify_otpactivity);

        // Portrait orientation is forced only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // autoSubmitRunnable is assigned before the timer and receiver can fire it, so the delayed
        // post in the SMS callback never sees null.
        actionBar.hide();

        initUI();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // Must come after context is set; the receiver registered here stays registered until
        // onDestroy.
        smsReceive();

        // Confirms the code read from the SMS unless the user already pressed the button
        autoSubmitRunnable = new Runnable() {
            @Override
            public void run() {
                if (!sendManually)
                    confirmClickButton();
            }
        };

        // The first tick comes after one second, and timerRunnable then keeps rescheduling itself.
        handler.postDelayed(timerRunnable, 1000);

        // The button's position is read once here, when the listener is created, and reused for
        // every release.
        float viewX = btnActivate.getX();
        float viewY = btnActivate.getY();

        btnActivate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        btnActivate.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.shape_button_clicked));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // A release counts only if it lies inside the rectangle that starts at
                        // (viewX, viewY) and has the button's current width and height. With viewX
                        // 0 and width 300, a release at x 150 confirms, while one at x 320 only
                        // restores the background.
                        if (viewX <= x && x <= viewX + btnActivate.getWidth()) {
                            if (viewY <= y && y <= viewY + btnActivate.getHeight()) {
                                // Set before confirming so that a pending SMS auto-confirm run of
                                // autoSubmitRunnable does not submit the code a second time.
                                sendManually = true;
                                confirmClickButton();
                            }
                        }
                        btnActivate.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.shape_button));

                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own handling still
                // receives it.
                return false;
            }
        });

        // Retry taps go through onClick, which dispatches on the view id.
        retryGetOTPLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the SMS receiver and removes a pending auto-confirm and the countdown.
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        handler.removeCallbacks(autoSubmitRunnable);
        handler.removeCallbacks(timerRunnable);
        transparentLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key opens the alert; repeated events go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            transparentLayout.setVisibility(View.VISIBLE);

            // Shows the blur overlay and a two-button exit alert; returning true marks the key as
            // handled here.
            AlertActivity.execAlert2Button(this,
                    getString(R.string.activation_exit_title),
                    getString(R.string.activation_exit_alert),
                    0);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the overlay that error screens and the exit alert leave visible when this screen
        // comes back to the front.
        transparentLayout.setVisibility(View.GONE);
        TextView toolbarText = findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(tf_bold);
    }

    /**
     * Shared failure path for both tasks: it hides the overlay and drops the progress dialog
     * before the toast, so the next request can show a new one.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showToast(context, context.getString(R.string.network_failed));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retryGetOTPLayout:
                // Acts only after the countdown has ended and checkTime has shown the icon. Hiding
                // the icon and resetting remainedTime make the still-running timer count down from
                // 60 again, and taps during that time do nothing.
                if (imgRetry.getVisibility() == View.VISIBLE) {
                    imgRetry.setVisibility(View.INVISIBLE);
                    remainedTime = WAIT_TIME;
                    new getDirectDebitOTPCustomTask().execute();
                }
                break;
        }
    }

    public void smsReceive() {
        // Starts SMS user consent and registers a receiver for the consent broadcast; the consent
        // screen is launched through activityLauncher, and its result is handled in the callback.
        SmsRetrieverClient client = SmsRetriever.getClient(context);
        client.startSmsUserConsent("");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The broadcast carries a consent intent, which is launched so the user can
                    // allow reading that one message.
                    Intent intent2 = intent.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT);
                    activityLauncher.launch(intent2, result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                            // Splits the message into lines using the platform line separator; a
                            // one-line message is ignored.
                            String[] arr = message.split(System.getProperty("line.separator"));
                            // Take the code after ':' on the confirmation-code line and confirm it after a delay
                            if (arr.length >= 2) {
                                for (int i = 0; i < arr.length; i++) {
                                    // A line qualifies when it contains the marker text and still
                                    // has a part after splitting on ':'. For example, "label:
                                    // 48213" gives " 48213", which the field shows as "48213".
                                    if (arr[i].contains("کد تایید") && arr[i].split(":").length > 1) {
                                        // Takes the text after the first ':' on that line; a
                                        // matching line with nothing after a ':' is skipped. OTP
                                        // keeps the untrimmed text until confirmClickButton reads
                                        // it back from the field.
                                        OTP = arr[i].split(":")[1];
                                        otpEditText.setText(OTP.trim());
                                        // Each matching line queues another auto-confirm after
                                        // five seconds; autoSubmitRunnable skips the call if the
                                        // user has pressed the button in the meantime.
                                        handler.postDelayed(autoSubmitRunnable, 5 * 1000);
                                    }
                                }
                            }
                        }
                    });


                } catch (Exception ex) {
                    // Any failure while reading the broadcast or starting the consent launch is
                    // only logged, and the user can still type the code.
                    ex.printStackTrace();
                }
            }
        };
        // The receiver is registered with the SmsRetriever send permission, so only a sender
        // holding it can deliver the broadcast; from API 26 it is also marked exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.registerReceiver(broadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(broadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null);
    }

    /**
     * Reads originActivity from the launching intent's extras; onCreate calls it only when extras
     * exist.
     */
    public void getBundleExtra(Bundle bundle) {
        originActivity = bundle.getString("originActivity");
    }

}
