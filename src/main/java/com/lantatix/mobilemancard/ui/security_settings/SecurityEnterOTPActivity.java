/*
 * Verifies a one-time code sent by SMS before a new password takes effect on the server. On
 * creation it copies the intent extras into fields and starts listening for the SMS consent
 * broadcast. 600 ms later it asks the server for a code and keeps the key id that comes back. The
 * code reaches the field by typing or from an approved SMS, and is submitted by the button or by a
 * delayed auto-submit; the two send flags skip the later trigger until the server replies.
 * setPasswordCustomTask sends key id, code and password, then chains setMinimumAmountCustomTask
 * for "enablePassword" or stores the password for "changePassword". All tasks share the progress
 * dialog and the blur overlay.
 */
package com.lantatix.mobilemancard.ui.security_settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

import helpers.ActivityHelper;
import launcher.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressLint("ClickableViewAccessibility")
public class SecurityEnterOTPActivity extends AppCompatActivity {

    /**
     * Both are set to this activity in onCreate, and the tasks, listeners and message screens use
     * them.
     */
    public Activity activity;
    public Context context;
    /**
     * Regular and bold typefaces, loaded in initUI through AppUtils.getTypeface with 0 and 1.
     */
    public Typeface tf, tf_bold;
    /**
     * Password from the "password" extra; it is sent by both server tasks and stored locally under
     * "urPss" only after the server accepts it.
     */
    public String password;
    /**
     * From the "minimumAmount" extra (0 when absent); sent in the enable flow and handed back to
     * the caller in onActivityResult.
     */
    public int minimumAmount;
    /**
     * Blur overlay shown under each message screen; onResume and showNetworkErrorMessage hide it
     * again.
     */
    public RealtimeBlurView transparentLayout;
    public TextView txtActivateText;
    public EditText otpEditText;
    public Button btnActivate;
    /**
     * The same Handler instance must schedule and cancel autoSubmitRunnable, so every
     * removeCallbacks goes through this field.
     */
    public Handler handler = new Handler();
    public Runnable autoSubmitRunnable;
    public BroadcastReceiver smsVerificationReceiver;
    /**
     * Shared by all three tasks: only setPasswordCustomTask creates it, and every dismissal resets
     * it to null so the next submission builds a new one.
     */
    public CustomProgressDialog progressDialog;
    public SessionStore sessionStore = SessionStore.INSTANCE;
    public String OTP = "";
    /**
     * Key id taken from index 4 of the requestOtp reply and sent with the code; it stays "" if
     * that request fails.
     */
    public String keyId = "";
    /**
     * Chooses what happens once the code is accepted: "enablePassword" chains the minimum-amount
     * call, "changePassword" stores the password and shows success.
     */
    public String passwordOperation;
    // The security question's code and its answer, when the question screen opens this one.
    public String question, answer;
    /**
     * Becomes true only when the minimum-amount call succeeds; returned to the caller in
     * onActivityResult.
     */
    public boolean enablePassword = false;
    /**
     * Registered during field initialisation, before onCreate runs; used in smsReceive to launch
     * the consent screen and receive its result.
     */
    public ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);

    /**
     * Each trigger sets its own flag and submits only while the other is false, so one code is
     * sent once; both are cleared when the reply arrives or the field turns out empty.
     */
    public boolean sendAutomatically = false;
    public boolean sendManually = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otp);

        //prevent the screen from rotating when the user is using the app
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //keep the keyboard hidden and resize the layout when it appears
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.context = this;
        activity = this;

        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        initUI();

        // Extras are optional; without them the string fields stay null and minimumAmount stays 0.
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // Listening starts here, before the code is requested 600 ms later, so the SMS cannot
        // arrive before the receiver exists.
        smsReceive();

        // submits the received code unless the user already pressed the button
        autoSubmitRunnable = new Runnable() {
            @Override
            public void run() {
                sendAutomatically = true;
                if(!sendManually)
                    activationCodeEntered();
            }
        };

        // Replaces the mode set above, dropping the always-hidden flag, so the keyboard may appear
        // once the field is tapped.
        otpEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        // Does the same on every text change, including text filled in from the SMS.
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        // The button's position inside its parent, read once here and compared against on each
        // release.
        final float viewX = btnActivate.getX();
        final float viewY = btnActivate.getY();

        // Swaps to the pressed background on touch-down; returning false leaves the event
        // unconsumed so normal click handling still runs.
        btnActivate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        btnActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        // A release counts when the point lies within the stored position plus the
                        // current size; with viewX 0 and width 300, x = 150 is in range and x =
                        // 320 is not.
                        Boolean inRange = (x >= viewX) && (x <= (viewX + btnActivate.getWidth()))
                                && (y >= viewY) && (y <= (viewY + btnActivate.getHeight()));
                        if (inRange)
                            if (otpEditText.getText().length() > 0){
                                sendManually = true;
                                if(!sendAutomatically)
                                    activationCodeEntered();
                            }
                            else {
                                // Empty field: a toast is shown and neither flag changes.
                                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0631\u0645\u0632 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                            }
                            // Runs on every release, in range or not, because the if above covers
                            // only the inner if-else.
                            btnActivate.setBackground(ContextCompat.getDrawable(SecurityEnterOTPActivity.this.context, R.drawable.shape_button));
                }
                return false;
            }
        });

        // Delays the code request by 600 ms on a fresh Handler; the request runs as an AsyncTask.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new getOTPCustomTask().execute();
            }
        }, 600);
    }

    /**
     * Missing keys leave null strings and 0 for minimumAmount, as Bundle getters return those
     * defaults.
     */
    public void getBundleExtra(Bundle bundle) {
        this.password = bundle.getString("password");
        this.minimumAmount = bundle.getInt("minimumAmount");
        this.passwordOperation = bundle.getString("passwordOperation");
        this.question = bundle.getString("question");
        this.answer = bundle.getString("answer");
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtActivateText = findViewById(R.id.txtActivateText);
        txtActivateText.setTypeface(tf);

        otpEditText = findViewById(R.id.otpEditText);
        otpEditText.setTypeface(tf_bold);
        // Caps the field at 10 characters; text set from the SMS passes through the same filter
        // and is cut to that length.
        otpEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        btnActivate = findViewById(R.id.btnActivate);
        btnActivate.setTypeface(tf, Typeface.BOLD);


        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled: it returns minimumAmount and enablePassword with
        // RESULT_OK and closes the screen; other codes are ignored.
        switch (requestCode) {
            case 100:
                Intent confirm = new Intent();
                confirm.putExtra("minimumAmount", minimumAmount);
                confirm.putExtra("enablePassword", enablePassword);
                setResult(RESULT_OK, confirm);
                onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // slide transition when leaving this screen
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @SuppressLint("StaticFieldLeak")
    public class getOTPCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String deviceUID;
        public String deviceName;
        public String deviceType;
        public String deviceOS;
        public String deviceOsVersion;
        public String appName;
        public String appVersion;

        private getOTPCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // The device id lives in secure storage under "urDvc"; when it is empty or "null"
                // a new one, phone number + "_" + random UUID, is made once and reused afterwards.
                deviceUID = sessionStore.getSecureValue("urDvc");
                if (deviceUID.equals("") || deviceUID.equals("null")) {
                    deviceUID = sessionStore.getValue("cellphoneNumber") + "_" + UUID.randomUUID().toString();
                    sessionStore.setSecureValue("urDvc", deviceUID);
                }

                deviceName = AppUtils.getDeviceName();
                deviceType = "Mobile Phone";
                deviceOS = "ANDROID";
                deviceOsVersion = Build.VERSION.RELEASE;
                // Any failure here is caught and printed, so later fields can stay null and are
                // sent that way.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appName = "kipod - " + packageInfo.packageName;
                appVersion = packageInfo.versionName + " - " + packageInfo.versionCode;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... args) {
            // Runs off the UI thread; onPostExecute reads the reply as index 1 "false" on success,
            // index 2 the message and index 4 the key id.
            result = sessionStore.requestOtp(sessionStore.getValue("cellphoneNumber"),
                    deviceUID, deviceOS, deviceOsVersion,
                    deviceType, deviceName, appName, appVersion);

            return null;
        }

        @Override
        public void onPostExecute(Void a) {
            try {

                // This task never creates the dialog; it only closes one left open.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // A reply too short for these indexes throws, and the catch below reports it as a
                // network failure.
                if (result.get(1).equals("false")) {
                    keyId = result.get(4);
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, SecurityEnterOTPActivity.this, "unsuccessful",
                            "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class setMinimumAmountCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private setMinimumAmountCustomTask() {}

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... args) {
            result = sessionStore.webService.setMinimumAmount(sessionStore.getValue("cellphoneNumber"), password, minimumAmount);
            return null;
        }

        @Override
        public void onPostExecute(Void a) {
            try {

                // A reply with fewer than two entries is treated as a network failure.
                if (result.size() > 1) {

                    // Index 1 is an error flag: only "true" in any case takes the error branch,
                    // and every other value counts as success.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        sessionStore.setSecureValue("urPss", password);
                        enablePassword = true;

                        // A pending fingerprint choice becomes enabled and the pending flag is
                        // cleared, so it is applied once.
                        if (Boolean.parseBoolean(sessionStore.getValue("isCheckedFingerPrint"))) {
                            sessionStore.setValue("enableFingerPrint", "true");
                            sessionStore.setValue("isCheckedFingerPrint", "false");
                        }

                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.successfulMessageScreen(context, SecurityEnterOTPActivity.this, "successfulOperation",
                                "", getString(R.string.attention), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The generic error screen, with the message at index 2, appears only when
                        // ShowErrorMessage returns false.
                        if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)){
                            MessageScreen.unsuccessfulMessageScreen(context, SecurityEnterOTPActivity.this, "unsuccessful",
                                    "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    @SuppressLint("StaticFieldLeak")
    public class setPasswordCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String otp = "";

        private setPasswordCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                // Creates the dialog only if none exists, so it is not opened twice.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // The code is read here on the UI thread, since views must not be touched from
                // doInBackground.
                otp = otpEditText.getText().toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Intent... args) {
            // A null question selects the shorter call; otherwise question and answer are sent as
            // well.
            result = question == null ? sessionStore.webService.setPassword(sessionStore.getValue("cellphoneNumber"), keyId, otp, password)
                    : sessionStore.webService.setPassword(sessionStore.getValue("cellphoneNumber"), keyId, otp, password, question, answer);
            return null;
        }

        @Override
        public void onPostExecute(Void a) {
            // The code is answered: a refused one can be corrected and sent again, and a pending
            // auto-submit of the same code is dropped.
            handler.removeCallbacks(autoSubmitRunnable);
            sendManually = false;
            sendAutomatically = false;

            try {

                if (result.size() > 1) {

                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (passwordOperation.equals("enablePassword")) {

                            // The dialog is left open here; setMinimumAmountCustomTask dismisses
                            // it when it finishes.
                            new setMinimumAmountCustomTask().execute();

                        }else if (passwordOperation.equals("changePassword")) {

                            // The new password is kept locally, as the enabled one is, once the server accepts it.
                            sessionStore.setSecureValue("urPss", password);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.successfulMessageScreen(context, SecurityEnterOTPActivity.this, "successfulOperation",
                                    "", getString(R.string.attention), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }

                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);

                        // As in the minimum-amount task, the generic screen is shown only when
                        // ShowErrorMessage does not handle the reply.
                        if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)){
                            MessageScreen.unsuccessfulMessageScreen(context, SecurityEnterOTPActivity.this, "unsuccessful",
                                    "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay whenever the screen comes back to the front, for example after a
        // message screen closes.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the SMS receiver registered in onCreate, and drops a pending auto-submit so
        // it cannot fire after the activity is gone.
        unregisterReceiver(smsVerificationReceiver);
        handler.removeCallbacks(autoSubmitRunnable);
        transparentLayout.setVisibility(View.GONE);
    }

    /**
     * Shared by the button and the auto-submit; a task starts only when the connection check
     * passes and the field is not empty.
     */
    private void activationCodeEntered() {
        try {

            if (AppUtils.checkConnection(context, "")) {

                if (otpEditText.getText().length() == 0) {
                    AppUtils.showToast(context, getString(R.string.enter_activation_code));
                    // Clearing both flags lets the next trigger submit again.
                    sendManually = false;
                    sendAutomatically = false;
                    return;
                }

                new setPasswordCustomTask().execute();
            }

            // Runs whether or not a request was started.
            AppUtils.hideKeyboard(activity);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used for short or failed server replies: it hides the overlay, closes any dialog and shows a
     * toast.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, context.getString(R.string.network_failed));
    }

    public void smsReceive() {
        // Starts SMS User Consent listening; a matching SMS arrives as a broadcast carrying a
        // consent intent.
        final SmsRetrieverClient client = SmsRetriever.getClient(context);

        client.startSmsUserConsent("");

        smsVerificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The consent intent opens the system prompt; the launcher callback receives
                    // the message text only if the user approves.
                    final Intent consentIntent = intent.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT);

                    activityLauncher.launch(consentIntent, result -> {

                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent intent2 = result.getData();
                            String data = intent2.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                            // The code is the text after the first "code:"; for "Your code: 12345"
                            // the parts are "Your " and " 12345", and trimming gives "12345".
                            String[] d = data.split("code:");

                            // Fills the field only while it is empty, so typed text is never
                            // overwritten, then waits 5000 ms before auto-submitting, leaving time
                            // to press the button first.
                            if (otpEditText.length() == 0 && d.length > 1) {
                                otpEditText.setText(d[1].trim());
                                handler.postDelayed(autoSubmitRunnable, 5000);
                            }
                        }
                    });
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        };

        // Both overloads pass the SmsRetriever send permission so only a holder of it can deliver
        // the broadcast; from API 26 the extended overload also marks the receiver exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(smsVerificationReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(smsVerificationReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null);
    }

}
