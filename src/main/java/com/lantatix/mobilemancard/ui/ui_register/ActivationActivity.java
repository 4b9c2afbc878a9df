/*
 * Runs the one-time-code activation screen. A one-second tick counts down from five minutes, and
 * at zero it shows the retry control. An SMS receiver fills the empty code field and schedules an
 * automatic submit. The user can submit by hand, ask for a new code once the countdown ends, or
 * leave to enter a different number. A six-digit code goes to verifyOTPCustomTask, which on
 * success chains into getTokenCustomTask; that task stores the tokens in the User singleton and
 * opens MainActivity. Server replies are string lists read by position: index 1 equal to "false"
 * is the success branch, and index 2 carries the message shown otherwise.
 */
package com.lantatix.mobilemancard.ui.ui_register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.broadcastreceiver.SMSBroadcastReceiver;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.ui_mainpage.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ActivationActivity extends AppCompatActivity implements View.OnClickListener {
    TextView activationRequestView;
    TextView activateTextView;
    TextView activateForNumberView;
    TextView editCellphoneButton;
    Button activateButton;
    ImageView retryImage;
    LinearLayout retryOTPLayout;
    EditText otpInput;
    /**
     * Static, so it outlives this instance; onDestroy clears it only while it still points at this
     * activity's own overlay.
     */
    public static View transparentLayout;
    Context context;
    User user = User.getInstance();
    Handler handler = new Handler();
    SMSBroadcastReceiver smsReceiver;
    /**
     * Holds the code from an SMS, then is overwritten with the field text on submit;
     * verifyOTPCustomTask reads it on its background thread.
     */
    String otpCode = "";
    CustomProgressDialog progressDialog;
    /**
     * Countdown length in seconds (300 = 5 minutes); remainingSeconds starts here and is reset to
     * it on each retry.
     */
    int timeoutSeconds = 300;
    int remainingSeconds = timeoutSeconds;
    Runnable autoSubmitRunnable;
    /**
     * autoSubmitted and activateClicked let the delayed auto-submit and the button see each other:
     * once one path has started a verification, the other skips it. Both are reset whenever
     * validation or verification fails, so a later tap or SMS can submit again.
     */
    boolean autoSubmitted = false;
    boolean activateClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below runs inside one try, so an exception part way through skips the
        // remaining setup, including posting the first tick.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_activation);
            context = this;

            Toolbar toolbar = findViewById(R.id.toolbar);
            //back to login button
            Button leftIconImage = findViewById(R.id.rightMenu);
            leftIconImage.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
            if (leftIconImage != null) {
                leftIconImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same exit confirmation as the back key and the edit-number button.
                        AlertActivity.execAlert2Button(context, getString(R.string.activation_exit_title), getString(R.string.activation_exit_alert), 0);
                    }
                });
            }
            LinearLayout rightMenuLayout = findViewById(R.id.rightMenuLayout);
            rightMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertActivity.execAlert2Button(context, getString(R.string.activation_exit_title), getString(R.string.activation_exit_alert), 0);
                }
            });
            //set toolbar as actionbar
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            user.setContext(context);
            // Resets the wrong-code counter each time the screen is created, so the escalating
            // messages in verifyOTPCustomTask start again from the first.
            user.setValue("errorCounter", "0");
            user.setValue("errorTime", "0");

            //load components
            initViews();

            //init sms broadcast receiver
            registerSmsReceiver();

            //retry otp
            retryOTPLayout.setOnClickListener(this);
            //activate request
            activateButton.setOnClickListener(this);
            //edit cellphone number
            editCellphoneButton.setOnClickListener(this);
            // Posted with a 5-second delay only when an SMS fills an empty field, which leaves the
            // user time to see the code before it is sent.
            autoSubmitRunnable = new Runnable() {
                @Override
                public void run() {
                    autoSubmitted = true;
                    if (!activateClicked)
                        activationCodeEntered();
                }
            };
            //for timing
            handler.postDelayed(tickRunnable, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reposts itself every second before updating the countdown, so the tick keeps running for the
     * whole life of the activity; onDestroy removes it.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(tickRunnable, 1000);
            checkTime();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerSmsReceiver in onCreate.
        unregisterReceiver(smsReceiver);
        // Pending auto-submit and tick callbacks are removed so they cannot run against a
        // destroyed activity.
        handler.removeCallbacks(autoSubmitRunnable);
        handler.removeCallbacks(tickRunnable);
        if (transparentLayout == findViewById(R.id.transparentLayout))
            transparentLayout = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the bold app typeface to the toolbar title each time the screen returns to the
        // foreground.
        Typeface tfBold = Definitions.getTypeface(context, 0);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tfBold, Typeface.BOLD);
    }

    void initViews() {
        Typeface tf = Definitions.getTypeface(context, 0);
        retryOTPLayout = findViewById(R.id.retryGetOTPLayout);
        activateButton = findViewById(R.id.btnActivate);
        editCellphoneButton = findViewById(R.id.btnEditCellphoneNumber);
        retryImage = findViewById(R.id.imgRetry);
        retryImage.setBackground(ContextCompat.getDrawable(context, R.drawable.refresh));
        otpInput = findViewById(R.id.otpEditText);
        // Allows up to 8 characters, but activationCodeEntered accepts only exactly 6, so 7 or 8
        // characters get the length toast.
        otpInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        activationRequestView = (TextView) findViewById(R.id.activationRequest);
        activateTextView = findViewById(R.id.txtActivateText);
        activateForNumberView = findViewById(R.id.txtActivateForNumber);
        String complateString = "\u0627\u0631\u0633\u0627\u0644 \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0628\u0647 \u0634\u0645\u0627\u0631\u0647 \u0647\u0645\u0631\u0627\u0647 " + user.getValue("identity");
        String colorString = "\u0627\u0631\u0633\u0627\u0644 \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0628\u0647 \u0634\u0645\u0627\u0631\u0647 \u0647\u0645\u0631\u0627\u0647 ";
        Spannable wordtoSpan = new SpannableString(complateString);
        // The colour span runs from the length of the fixed prefix to the end, so only the
        // appended identity value is coloured. For example, with an 11-character identity the span
        // covers the last 11 characters. The prefix in colorString must stay identical to the
        // start of complateString, or the range shifts.
        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.new_button_color)), colorString.length(), complateString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activateForNumberView.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
        activationRequestView.setTypeface(tf);
        otpInput.setTypeface(tf);
        activateTextView.setTypeface(tf);
        activateForNumberView.setTypeface(tf);
        activateButton.setTypeface(tf, Typeface.BOLD);
        editCellphoneButton.setTypeface(tf, Typeface.BOLD);
        //semi-transparent overlay
        transparentLayout = findViewById(R.id.transparentLayout);
        // Alpha 200 on the 0–255 scale makes the overlay mostly opaque.
        transparentLayout.getBackground().setAlpha(200);
    }

    void registerSmsReceiver() {
        smsReceiver = new SMSBroadcastReceiver() {
            @Override
            public void onNewPosition(String position) {
                try {
                    // Fills the field only while it is empty, so a code the user has already typed
                    // is never replaced and no auto-submit is scheduled for it.
                    if (otpInput.getText().toString().length() == 0) {
                        otpCode = position;
                        otpInput.setText(otpCode);
                        handler.postDelayed(autoSubmitRunnable, 5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Receiver priority orders this receiver against others listening for the same broadcast.
        filter.setPriority(999);
        registerReceiver(smsReceiver, filter);
    }

    void showExitAlert() {
        AlertActivity.execAlert2Button(ActivationActivity.this, getString(R.string.activation_exit_title), getString(R.string.activation_exit_alert), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking the repeat count means holding the back key opens the exit alert once instead
        // of for every repeat.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showExitAlert();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code leaves the user on this screen.
        if (resultCode == AlertActivity.RESULT_OK_BACK_2_LOGIN) {
            // Clears the logged-in flag before returning to registration.
            user.setValue("isMainLogin", "false");
            // redirect to RegisterActivity
            Intent intent = new Intent(context, RegisterActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnActivate:
                activateClicked = true;
                if (!autoSubmitted)
                    activationCodeEntered();
                break;
            case R.id.retryGetOTPLayout:
                // The retry image becomes visible only when checkTime reaches zero, so requests
                // are limited to one per countdown. Hiding it and resetting remainingSeconds
                // starts a new 5-minute countdown.
                if (retryImage.getVisibility() == View.VISIBLE && Definitions.checkingInternetConnection(context)) {
                    retryImage.setVisibility(View.INVISIBLE);
                    remainingSeconds = timeoutSeconds;
                    new getOTPCustomTask().execute();
                }
                break;
            case R.id.btnEditCellphoneNumber:
                showExitAlert();
                break;
        }
    }

    /**
     * Reads the field, checks its length and starts verification. Without a connection nothing
     * happens here. For example, "12345" gets the length toast, while "123456" starts
     * verifyOTPCustomTask.
     */
    private void activationCodeEntered() {
        try {
            if (Definitions.checkingInternetConnection(context)) {
                otpCode = otpInput.getText().toString();
                if (otpCode.length() == 0) {
                    Definitions.showToast(context, getString(R.string.enter_activation_code));
                    activateClicked = false;
                    autoSubmitted = false;
                } else if (otpCode.length() != 6) {
                    Definitions.showToast(context, getString(R.string.activation_code_num));
                    activateClicked = false;
                    autoSubmitted = false;
                } else
                    new verifyOTPCustomTask().execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests a new code in the background, then stores the identity and key id returned for the
     * later verify call.
     */
    private class getOTPCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<String>();

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... intent) {
            // A new device id is built for every request as identity, underscore and a random
            // UUID, and it replaces the stored one.
            String deviceUID = user.getValue("identity") + "_" + UUID.randomUUID().toString();
            user.setValue("deviceUID", deviceUID);
            String deviceName = Definitions.getDeviceName();
            String osVersion = Build.VERSION.RELEASE;
            // "ANDROID" and "Mobile Phone" are sent as fixed platform and device-type values
            // alongside the real OS release and device name.
            response = user.getOTP(user.getValue("identity"), deviceUID, "ANDROID", osVersion, "Mobile Phone", deviceName);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // On success, indices 3 and 4 replace identity and keyId; verifyOTPCustomTask
                // sends that keyId.
                if (response.get(1).equalsIgnoreCase("false")) {
                    user.setValue("identity", response.get(3));
                    user.setValue("keyId", response.get(4));
                } else {
                    // The overlay is shown behind the failure message screen.
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (final Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Sends the stored identity, keyId and entered code. On success it stores the returned code
     * and starts getTokenCustomTask; otherwise it shows an error whose wording depends on how many
     * wrong codes have been entered.
     */
    private class verifyOTPCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<String>();
        int errorCount = 0;

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... intent) {
            response = user.verifyOTP(user.getValue("identity"), user.getValue("keyId"), otpCode);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (response.get(1).equalsIgnoreCase("false")) {
                    user.setValue("code", response.get(3));
                    // The progress dialog stays up on success; getTokenCustomTask dismisses it
                    // when the token arrives.
                    new getTokenCustomTask().execute();
                    // Cancels a pending auto-submit so an SMS-scheduled run cannot verify again
                    // after success.
                    handler.removeCallbacks(autoSubmitRunnable);
                } else {

                    activateClicked = false;
                    autoSubmitted = false;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    // A wrong code is recognised only when index 0 is "invalid_request" and index
                    // 2 exactly equals this fixed message, trailing space included. Any other
                    // failure shows the server text unchanged.
                    if (response.get(0).equalsIgnoreCase("invalid_request") && response.get(2).equalsIgnoreCase("\u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0635\u062d\u06cc\u062d \u0646\u0645\u06cc\u0628\u0627\u0634\u062f. ")) {
                        // Worked example: a stored counter of "1" gives errorCount 2, which
                        // selects the second message. From the fourth wrong code on, the server's
                        // own text is shown. errorTime records the moment of the failure in
                        // milliseconds.
                        errorCount = 1 + Integer.valueOf(user.getValue("errorCounter"));
                        user.setValue("errorCounter", String.valueOf(errorCount));
                        user.setValue("errorTime", String.valueOf(new Date().getTime()));
                        if (errorCount == 1) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), getString(R.string.first_error_device_locked_verify_otp));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if (errorCount == 2) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), getString(R.string.second_error_device_locked_verify_otp));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if (errorCount == 3) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), getString(R.string.third_error_device_locked_verify_otp));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // One dialog is shared across tasks, and it is created only if none exists.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exchanges identity and the verified code for tokens. On success it stores the login state
     * and replaces this screen with MainActivity.
     */
    private class getTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<String>();

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... intent) {
            response = user.getToken(user.getValue("identity"), user.getValue("code"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (response.get(1).equalsIgnoreCase("false")) {
                    // Reads the tokens from indices 3, 4 and 6; index 5 is not used.
                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));
                    user.setValue("isMainLogin", "true");
                    // If a different number was stored before, its name fields are cleared so the
                    // previous user's profile is not carried over. For example, with a stored
                    // number different from identity, firstName and lastName become empty before
                    // the number is replaced.
                    if (!user.getValue("cellphoneNumber").equalsIgnoreCase("") && !user.getValue("cellphoneNumber").equalsIgnoreCase(user.getValue("identity"))) {
                        user.setValue("cellphoneNumber", "");
                        user.setValue("firstName", "");
                        user.setValue("lastName", "");
                    }
                    user.setValue("cellphoneNumber", user.getValue("identity"));
                    // redirect to main page
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (final Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    private void checkTime() {
        // Worked example: at 300 the first tick decrements to 299 and shows "(04:59)", and at 75
        // it shows "(01:14)". At zero the label is re-enabled, loses the timer and the retry image
        // appears; every later tick repeats this until a retry resets the count.
        if (remainingSeconds > 0) {
            remainingSeconds--;
            activationRequestView.setEnabled(false);
            String fullSec = "(" + remainedTime((int) remainingSeconds / 60) + ":" + remainedTime((int) remainingSeconds % 60) + ")";
            activationRequestView.setText(getString(R.string.activation_request) + fullSec);
        } else {
            activationRequestView.setEnabled(true);
            activationRequestView.setText(getString(R.string.activation_request));
            retryImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pads to two digits for the mm:ss display, so 7 gives "07" and 12 gives "12".
     */
    private String remainedTime(int n) {
        String time = "";
        if (n < 10)
            time = "0" + n;
        else
            time = "" + n;
        return time;
    }
}
