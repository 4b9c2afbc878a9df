/*
 * Runs the one-time-code step of sign-in. It counts down until a new code may be requested, fills
 * the code from an SMS the user agrees to share, and sends the code for verification. On success
 * it walks a chain of requests before opening SecurityPassActivity: token, key setup if still
 * needed, config, profile poke, version check, slider ads, user profile and services. Each step
 * starts the next from its Retrofit callback or its onPostExecute on the main thread. Some steps
 * stop the chain on failure with a message, while the version and slider steps carry on
 * regardless. The inner tasks and callbacks share the activity's fields (the progress dialog,
 * identity, keyId and the two send flags) and write their results to the shared SessionStore,
 * apart from the slider, version and notification values handed to the next screen as extras.
 */
package com.lantatix.mobilemancard.ui.register;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import androidx.appcompat.app.AppCompatActivity;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.newversion.NewVersionResponse;
import com.lantatix.mobilemancard.services.data.notification.NotificationResponse;
import com.lantatix.mobilemancard.services.data.slider.SliderAdvertiseResponse;
import com.lantatix.mobilemancard.services.data.slider.SlidersList;
import com.lantatix.mobilemancard.services.getConfigPojo;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import updates.AppUpdateFlags;
import fileshare.FileShareUtils;
import analytics.AnalyticsLogger;
import profile.ProfileApi;
import launcher.ActivityLauncher;
import runnables.CarTaxAlertTask;

import gf.TrackerUser;

import ir.beltetra.android.sdk.InTrackPush;
import ir.beltetra.android.sdk.InTrack;
import ir.beltetra.android.sdk.Tracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

import androidx.core.content.ContextCompat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for clicks on the retry row and the edit-number link; the activate button uses its own
 * touch listener instead of this click handler.
 */
public class ActivationActivity extends AppCompatActivity implements View.OnClickListener {

    // Variables :
    public ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.registerActivityForResult(this);
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; it carries both the one-second countdown tick and the delayed auto-submit, and
     * onDestroy removes both from it.
     */
    public Handler checkActivationCodeHandler = new Handler();
    public Activity activity;
    /**
     * Shared by the verify, token, config, profile and services steps: verify shows it only when
     * none exists, and whichever step ends the chain or fails dismisses it and sets it back to
     * null, so the next verify can show a fresh one.
     */
    public CustomProgressDialog progressDialog;
    public Context context;
    /**
     * Built in onCreate and posted five seconds after an SMS fills the code field; a successful
     * verify removes any pending copy so the same code is not sent twice.
     */
    public Runnable autoSubmitRunnable;
    /**
     * Holds the SMS consent receiver from smsReceive until onDestroy, which sets it back to null
     * after unregistering.
     */
    public BroadcastReceiver receiver;
    /**
     * Rebuilt by getSliderAdvertise and handed as a Serializable extra to SecurityPassActivity; it
     * stays empty when the slider request fails or returns an error.
     */
    public List<SlidersList> sliderValues = new ArrayList<>();
    public long createDate;
    /**
     * The shared SessionStore singleton; every step reads the phone number and tokens from it and
     * writes its results back to it, so those values outlive this activity.
     */
    public SessionStore sessionStore = SessionStore.instance;
    /**
     * code receives the value returned by a successful verify and is sent with identity to fetch
     * tokens; identity and keyId come from the launching intent and may be replaced by a new code
     * request; the slider fields from sliderId to deeplink are scratch copies used while building
     * each SlidersList.
     */
    public String sliderId, typeCode, typeTitle, sliderTitle, link, backgroundColor, params, code = "", identity = "", keyId = "", imageUrl, appNewVersion, appNewFeatures, deeplink;
    /**
     * Read from the input field on the main thread just before verifyOTPCustomTask starts, so the
     * background step sends the text as it stood at submit time.
     */
    public String OTP = "";
    /**
     * remainedTime counts down in seconds, one per timer tick; expires_in is its start value from
     * the intent; order is slider scratch like the strings above.
     */
    public int remainedTime = 0, expires_in = 0, order;
    /**
     * sendManually and sendAutomatically keep one code from being verified twice;
     * enteredReferralCode is copied from the intent and stored after a token is issued;
     * isUpdateNeeded is filled by the version check and passed on.
     */
    public boolean sendAutomatically = false, sendManually = false, enteredReferralCode = false, isUpdateNeeded = false;
    /**
     * Filled only by getNotification from the first notification item; when none arrives, these
     * defaults and the -1 values below are what the next screen receives.
     */
    public String notifTitle = "", notifBody = "", notifConfirmTitle = "", notifRejectTitle = "", notifConfirmDeepLink = "";
    public boolean notifHasConfirm = false, notifHasReject = false;
    public int notifDuration = -1;
    public long notifExpireDate = -1;

    public Typeface tf, tf_bold;

    // UI references :
    public EditText otpEditText;
    public ImageView imgRetry, imgPayPodLogo;
    public TextView txtActivateText, txtActivateForNumber, btnEditCellphoneNumber, activationRequest;
    public Button btnActivate;
    public LinearLayout retryGetOTPLayout;
    /**
     * Blur overlay shown while an alert or error screen sits on top; onResume and the network
     * error paths hide it again.
     */
    public RealtimeBlurView transparentLayout;

    /**
     * Replaced from the background thread of getSpecialServicesCustomTask with the
     * special-services response.
     */
    public List<String> menuSpecialResult = new ArrayList<>();

    /**
     * getBundleExtra must run before remainedTime is copied from expires_in, or the countdown
     * would start at zero; initUI must run before both, since they use the views it assigns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_activation);

            // Only below API 26 is portrait requested here.
            if(Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Adding the non-fullscreen flag and clearing the fullscreen flag keeps the status bar
            // showing.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            activity = this;
            context = this;

            // Points the shared store at this activity before any step below uses it.
            sessionStore.context = this;

            // Resets the wrong-code counter that verifyOTPCustomTask increments, so its stepped
            // messages start over each time this screen opens.
            sessionStore.setValue("errorCounter", "0");
            sessionStore.setValue("errorTime", "0");

            initUI();

            // Without extras identity and keyId keep their empty defaults and expires_in stays
            // zero, so the countdown starts at zero and the retry icon shows on the first tick.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                getBundleExtra(bundle);
            }

            smsReceive();

            // Marks an automatic submit and verifies only if the user has not already pressed the
            // button for this code.
            autoSubmitRunnable = new Runnable() {
                @Override
                public void run() {
                    sendAutomatically = true;
                    if (!sendManually) {
                        activationCodeEntered();
                    }
                }
            };

            // The first tick fires one second later and decrements this value before showing it.
            remainedTime = expires_in;
            checkActivationCodeHandler.postDelayed(timerRunnable, 1000);

            // The position is read once, at this point in onCreate, and used as the fixed
            // reference for every later lift.
            final float viewX = btnActivate.getX();
            final float viewY = btnActivate.getY();

            // Handles press feedback and the submit itself; returning false lets the button's
            // normal touch handling run as well.
            btnActivate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float eventX = event.getX();
                    float eventY = event.getY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            btnActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // A lift counts as a press only when the lift point falls inside the
                            // rectangle from the stored position to that position plus the
                            // button's current width and height; a lift outside just restores the
                            // normal look.
                            if (eventX >= viewX && eventX <= viewX + btnActivate.getWidth() && eventY >= viewY && eventY <= viewY + btnActivate.getHeight()) {
                                // Whichever path fires first (this manual press or the delayed
                                // autoSubmitRunnable) sets its flag, and that blocks the other from
                                // sending a second verify request. Both flags are cleared again on
                                // an empty code, a verify failure or a network error, so the user
                                // can try again.
                                sendManually = true;
                                if (!sendAutomatically) {
                                    activationCodeEntered();
                                }
                            }

                            // when button is not clicked, normal status is set
                            btnActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                            break;
                        }
                    }
                    return false;
                }
            });

            retryGetOTPLayout.setOnClickListener(this);
            btnEditCellphoneNumber.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each view and applies typeface 0 as tf and typeface 1 as tf_bold.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        imgPayPodLogo = findViewById(R.id.imgPayPodLogo);
        imgPayPodLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_login_logo));

        txtActivateText = findViewById(R.id.txtActivateText);
        txtActivateText.setTypeface(tf);

        otpEditText = findViewById(R.id.otpEditText);
        otpEditText.setTypeface(tf_bold);

        txtActivateForNumber = findViewById(R.id.txtActivateForNumber);
        txtActivateForNumber.setTypeface(tf);

        btnEditCellphoneNumber = findViewById(R.id.btnEditCellphoneNumber);
        btnEditCellphoneNumber.setTypeface(tf_bold);

        btnActivate = findViewById(R.id.btnActivate);
        btnActivate.setTypeface(tf_bold);

        retryGetOTPLayout = findViewById(R.id.retryGetOTPLayout);

        imgRetry = findViewById(R.id.imgRetry);
        imgRetry.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_gray));

        activationRequest = findViewById(R.id.activationRequest);
        activationRequest.setTypeface(tf);
        // The timer icon is on the left of the request text from the start; checkTime removes it
        // once the countdown ends.
        activationRequest.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_timer), null, null, null);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Reads the phone number, keyId, expiry seconds and referral flag from the launching intent; a
     * missing int or boolean key reads as 0 or false. It then builds the label with the number
     * appended.
     */
    public void getBundleExtra(Bundle bundle) {
        identity = bundle.getString("cellphoneNumber");
        keyId = bundle.getString("keyId");
        expires_in = bundle.getInt("expires_in");
        enteredReferralCode = bundle.getBoolean("enteredReferralCode");

        String text = "\u0627\u0631\u0633\u0627\u0644 \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0628\u0647 \u0634\u0645\u0627\u0631\u0647 \u0647\u0645\u0631\u0627\u0647 " + identity;
        Spannable spannable = new SpannableString(text);
        // The colour span runs from the fixed offset 33 to the full length of the built text, so
        // it always reaches the end, where identity is appended; its start does not move when
        // identity's length changes.
        spannable.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.button_color)), 33,
                ("\u0627\u0631\u0633\u0627\u0644 \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0628\u0647 \u0634\u0645\u0627\u0631\u0647 \u0647\u0645\u0631\u0627\u0647 " + identity).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtActivateForNumber.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Shared entry point for manual and automatic submit. With a connection and a non-empty field
     * it starts verifyOTPCustomTask; an empty field shows a prompt and clears both flags so either
     * path can submit again. The keyboard is hidden after a send or a failed connection check, but
     * not on the empty-field return.
     */
    private void activationCodeEntered() {
        try {
            if (AppUtils.checkConnection(context, "")) {

                OTP = otpEditText.getText().toString();
                if (OTP.length() == 0){
                    AppUtils.showToast(context, getString(R.string.enter_activation_code));
                    sendManually = false;
                    sendAutomatically = false;
                    return;
                }

                new verifyOTPCustomTask().execute();
            } else {
                // Nothing was sent, so the next press or auto-submit is not blocked.
                sendManually = false;
                sendAutomatically = false;
            }

            AppUtils.hideKeyboard(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts SMS User Consent listening and registers a receiver for its broadcast. When a
     * matching message arrives, the receiver launches the consent screen through activityLauncher,
     * and the message text comes back only after the user allows it.
     */
    public void smsReceive() {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(context);

        client.startSmsUserConsent("");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                try {
                    Intent messageIntent = intent.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT);
                    // A refusal returns a result other than RESULT_OK, and the field is left as it
                    // is.
                    ActivationActivity.this.activityLauncher.launch(messageIntent, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            String message = result.getData().getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                            // The code is taken as everything after the first "code:" marker,
                            // trimmed. A message without that marker yields one element and is
                            // ignored.
                            String[] temp = message.split("code:");

                            // An SMS never overwrites text already typed. Example: a message
                            // ending in "code: 48213 " splits into two parts; the second trims to
                            // 48213, which is filled in and scheduled for submit in 5000 ms.
                            if (otpEditText.length() == 0 && temp.length > 1) {
                                otpEditText.setText(temp[1].trim());

                                checkActivationCodeHandler.postDelayed(autoSubmitRunnable, 5000);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        IntentFilter intentFilter;
        // The receiver is registered with the retriever's send permission, so only a holder of
        // that permission can deliver this broadcast; from API 26 it is also marked exported.
        if (Build.VERSION.SDK_INT >= 26) {
            intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        }
    }

    /**
     * Reschedules itself before doing any work, so it ticks once a second for as long as the
     * handler's looper runs. onDestroy removes it.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            checkActivationCodeHandler.postDelayed(timerRunnable, 1000);

            // check time
            checkTime();
        }
    };

    /**
     * Runs each second. While time remains it decrements, shows mm:ss after the request text,
     * disables the request view and hides the retry icon. At zero it enables the view, drops the
     * timer icon and shows the retry icon, which onClick checks before sending a new request.
     * Example: remainedTime 125 becomes 124; 124/60 = 2 and 124%60 = 4, shown as (02:04).
     */
    private void checkTime() {
        if (remainedTime > 0) {
            remainedTime -= 1;

            String temp = remainedTime(remainedTime / 60) + ":";
            temp += remainedTime(remainedTime % 60);

            temp = "(" + temp + ")";

            activationRequest.setEnabled(false);
            activationRequest.setText(getString(R.string.activation_request) + temp);
            activationRequest.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_timer), null, null, null);
            imgRetry.setVisibility(View.GONE);
        } else {
            activationRequest.setEnabled(true);
            activationRequest.setText(getString(R.string.activation_request));
            activationRequest.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            imgRetry.setVisibility(View.VISIBLE);
        }
    }

    // ui interactions :
    public void editPhoneNumber() {
        transparentLayout.setVisibility(View.VISIBLE);

        AlertActivity.execAlert2Button(activity, getString(R.string.activation_exit_title), getString(R.string.activation_exit_alert), 0);

        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Only the back-to-login result code is acted on, whatever the request code: login is marked
     * false and the register screen replaces this one, while any other result leaves the user
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == AlertActivity.RESULT_OK_BACK_2_LOGIN) {
            sessionStore.setValue("login", "false");

            Intent signInIntent = new Intent(context, RegisterActivity.class);
            startActivity(signInIntent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEditCellphoneNumber: {
                editPhoneNumber();
                break;
            }
            // A new code is requested only with a connection and while the retry icon is visible,
            // which checkTime allows only after the countdown reaches zero. Hiding the icon at
            // once blocks a second tap until a tick shows it again; a successful reply resets
            // remainedTime, so the countdown resumes.
            case R.id.retryGetOTPLayout: {
                if (AppUtils.checkConnection(context, "")) {
                    if (imgRetry.getVisibility() == View.VISIBLE) {
                        imgRetry.setVisibility(View.GONE);

                        new getOTPCustomTask().execute();
                    }
                }

                break;
            }
        }
    }

    /**
     * Pads to two digits: 7 gives 07 and 42 gives 42. Values of 100 or more keep all their digits,
     * so 100 minutes shows as 100.
     */
    private String remainedTime(int time) {
        String temp;

        if (time < 10) {
            temp = "0" + time;
        } else {
            temp = "" + time;
        }

        return temp;
    }

    /**
     * Only the first back event, with no repeat, opens the exit alert instead of closing the
     * screen, and returning true consumes it; held-key repeats and other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            editPhoneNumber();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the blur overlay that editPhoneNumber and the error paths show before opening another
     * screen on top.
     */
    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the SMS receiver and stops a pending auto-submit and the countdown so they
        // cannot run after the activity is gone.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        checkActivationCodeHandler.removeCallbacks(autoSubmitRunnable);
        checkActivationCodeHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Hands the current activity to the tracker SDK each time the screen becomes visible; any
     * exception from it is dropped so the screen still starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        try {

            Tracker.Holder.INSTANCE.setActivity(this);
        } catch (Exception e) {
            /* Ignored */
            e.getMessage();
        }
    }

    /**
     * Asks for a new code for identity along with device details. onPreExecute gathers those
     * details on the main thread and the request runs in the background. onPostExecute then either
     * takes the new identity, keyId and seconds left, which restarts the countdown on the next
     * tick, or shows the server's error screen.
     */
    public class getOTPCustomTask extends AsyncTask<Intent, Void, Void> {

        public String deviceUID, deviceName, deviceOS, deviceType, deviceOsVersion, appName, appVersion;

        public List<String> result = new ArrayList<>();

        /**
         * Private constructor: only the enclosing activity creates these tasks, and each task
         * object runs once.
         */
        private getOTPCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // The device ID is made once and kept in secure storage. When the stored value is
                // empty or the text null, identity, an underscore and a random UUID form a new
                // one, which later requests reuse.
                deviceUID = sessionStore.getSecureValue("urDvc");

                if (deviceUID.equals("") || deviceUID.equals("null")) {
                    deviceUID = identity + "_" + UUID.randomUUID().toString();
                    sessionStore.setSecureValue("urDvc", deviceUID);
                }

                deviceName = AppUtils.getDeviceName();
                deviceType = "Mobile Phone";
                deviceOS = "ANDROID";
                deviceOsVersion = Build.VERSION.RELEASE;

                // The app name is a fixed prefix plus the package name; appVersion is versionName,
                // a dash and versionCode from the same package info.
                String packageName = getPackageName();
                PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
                appName = "kipod - " + info.packageName;

                int versionCode = info.versionCode;
                String versionName = info.versionName;
                appVersion = versionName + " - " + versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            result = sessionStore.requestOtp(identity, deviceUID, deviceOS, deviceOsVersion, deviceType, deviceName, appName, appVersion);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Index 1 is the text false when the request succeeded; indexes 3, 4 and 5 then
                // hold the identity, keyId and seconds until expiry. Otherwise index 2 is the
                // message shown. A short list or a non-numeric seconds value throws and is
                // reported as a network error.
                if (result.get(1).equals("false")) {
                    identity = result.get(3);
                    keyId = result.get(4);
                    remainedTime = Integer.parseInt(result.get(5));
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);

                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));

                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Checks the entered code against identity and keyId. On success it keeps the progress dialog
     * open and passes to getTokenCustomTask. On failure it clears both send flags, closes the
     * dialog and shows an error screen, with stepped messages for a wrong code.
     */
    public class verifyOTPCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * Each submit builds a new task, so the count between attempts is carried by the stored
         * errorCounter value, not by this field.
         */
        public int errorCounter = 0;

        private verifyOTPCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // Reuses an open dialog, so one still up from an earlier step is not doubled.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            // Reads identity, keyId and OTP as they stand when the background thread runs.
            result = sessionStore.services.verifyOTP(identity, keyId, OTP);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.get(1).equals("false")) {
                    AnalyticsLogger.trackEventToken("uobzw","","success");
                    AnalyticsLogger.logEvent(context,"verifyOTP","","success");

                    // Index 3 of a successful verify is the code that the token step exchanges
                    // along with identity.
                    code = result.get(3);
                    new getTokenCustomTask().execute();

                    // Drops a pending auto-submit so a verified code is not sent a second time
                    // while the token chain runs.
                    checkActivationCodeHandler.removeCallbacks(autoSubmitRunnable);
                } else {
                    sendManually = false;
                    sendAutomatically = false;

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);

                    // Only an invalid_request status with one fixed message text counts toward the
                    // stored counter; any other failure shows the server's own message without
                    // counting.
                    if (result.get(0).equals("invalid_request") && result.get(2).equals("\u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0635\u062d\u06cc\u062d \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. ")){
                        // The count is kept as text in the store, together with the time of this
                        // failure. Example: after two wrong codes the store holds 2, so a third
                        // makes 3 and shows the third message, while the fourth and later show the
                        // server's message.
                        errorCounter = Integer.valueOf(sessionStore.getValue("errorCounter")) + 1;
                        sessionStore.setValue("errorCounter",String.valueOf(errorCounter));
                        sessionStore.setValue("errorTime",String.valueOf(new Date().getTime()));
                        if (errorCounter == 1){
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), getString(R.string.first_error_device_locked_verify_otp));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }else if (errorCounter == 2){
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), getString(R.string.second_error_device_locked_verify_otp));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }else if (errorCounter == 3){
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), getString(R.string.third_error_device_locked_verify_otp));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }else {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }else {
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Exchanges identity and the verified code for tokens in the background, then stores them and
     * moves on to checkConfig. On failure it closes the dialog and shows the server message.
     */
    public class getTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getTokenCustomTask() {}

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... intent) {
            result = sessionStore.services.getToken(identity, code, true);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.get(1).equals("false")) {
                    // Index 3 is kept as the access token, 4 as its lifetime and 6 as the refresh
                    // token.
                    sessionStore.setSecureValue("access_token", result.get(3));
                    sessionStore.setValue("expires_in", result.get(4));
                    sessionStore.setSecureValue("refresh_token", result.get(6));

                    // When the store already holds a different, non-empty phone number, the old
                    // name fields are cleared before the new number is saved, so they are not left
                    // paired with the new number.
                    if (!sessionStore.getValue("cellphoneNumber").equals("") && !sessionStore.getValue("cellphoneNumber").equals(identity)) {
                        sessionStore.setValue("cellphoneNumber", "");
                        sessionStore.setValue("firstName", "");
                        sessionStore.setValue("lastName", "");
                    }

                    AnalyticsLogger.trackEventToken("rgltz","","success");
                    AnalyticsLogger.logEvent(context,"getToken","","success");
                    sessionStore.setValue("cellphoneNumber", identity);

                    // Records the intent's referral flag as the text true or false under its own
                    // key.
                    if(enteredReferralCode) {
                        sessionStore.setValue("enteredReferralCode_activationCodeChecked", "true");
                    } else {
                        sessionStore.setValue("enteredReferralCode_activationCodeChecked", "false");
                    }

                    checkConfig();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);

                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));

                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Decides whether key setup is still needed. With masterKeyDone set in the cipher prefs it
     * starts the contact and config tasks at once. Otherwise getConfig and sosKeyConfig run first
     * and set the flag, so setup is skipped on later logins while that pref persists. Any
     * exception ends the chain with the generic network message.
     */
    private void checkConfig() {
        try {
            if (App.storage.cipherPrefs.getBoolean("masterKeyDone", false)) {
                // Both tasks use AsyncTask's default serial executor, so the contact call runs in
                // the background before the config fetch and sends the bizEmail and typeCode
                // already in the store.
                new addContactCustomTask().execute();
                new getInitialConfigCustomTask().execute();
            } else {
                getConfig();
            }
        } catch (Exception e) {
            showNetworkErrorMessage("");
        }
    }

    /**
     * Fetches key material through ProfileApi. The callback's first value is success, the second a
     * message shown on failure, and the third the keys handed to sosKeyConfig.
     */
    private void getConfig() {
        try {
            ProfileApi.fetchConfig((x, y, res) -> {
                if (x) {
                    sosKeyConfig(res);
                } else {
                    showNetworkErrorMessage(y);
                }
                return null;
            });
        } catch (Exception e) {
            showNetworkErrorMessage();
        }
    }

    /**
     * Registers the fetched keys. Only on success is masterKeyDone set and the contact and config
     * tasks started; otherwise the chain stops with the returned message.
     */
    private void sosKeyConfig(String keys) {
        try {
            ProfileApi.registerSosKey(this, keys, (x, y) -> {
                if (x) {
                    App.storage.cipherPrefs.setBoolean("masterKeyDone", true);

                    new addContactCustomTask().execute();
                    new getInitialConfigCustomTask().execute();
                } else {
                    showNetworkErrorMessage(y);
                }
                return null;
            });
        } catch (Exception e) {
            showNetworkErrorMessage();
        }
    }

    /**
     * Sends the stored phone number, business email and type code, with the same number as both
     * the first and fifth argument. The chain goes on through getInitialConfigCustomTask whatever
     * this returns.
     */
    public class addContactCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private addContactCustomTask() {}

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Intent... intent) {
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");
            String bizEmail = sessionStore.getValue("bizEmail");
            String mobile = sessionStore.getValue("cellphoneNumber");
            String typeCode = sessionStore.getValue("typeCode");

            result = sessionStore.services.addContact(cellphoneNumber, " ", "", bizEmail, mobile, typeCode);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Requests the configuration keys listed in params. When the reply has a status at index 0 and
     * values at index 1 with no error, it stores them through setInitialParamsValues; any other
     * outcome closes the dialog with a toast and ends the chain.
     */
    public class getInitialConfigCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<getConfigPojo> result = new ArrayList<>();

        private getInitialConfigCustomTask() {}

        @Override
        public void onPreExecute() {
            // Key names sent as one comma-separated string. Each needs a matching getter on
            // getConfigPojo and a line in setInitialParamsValues, where some are saved under other
            // names: dots become underscores, shaparak_address becomes shaparakAddress and ocr_key
            // becomes card_ocr_key.
            params = "get_refresh_token_version," +
                    "token_expires_in," +
                    "is_check_vpn," +
                    "currencyCode," +
                    "wallet," +
                    "typeCode," +
                    "bizEmail," +
                    "avand_business_id," +

                    "card2CardAddress," +
                    "shaparak_address," +
                    "card_to_card_other_limit," +
                    "card_to_card_other_max," +
                    "card_to_card_pasargad_limit," +
                    "card_to_card_pasargad_max," +
                    "paymentGateway," +
                    "cashInDefaultAmounts," +

                    "ipgAddress," +
                    "mpgAddress," +
                    "mpgMinAmount," +

                    "mehrBroker.is_off_cancel_order_service," +
                    "mehrBroker.max_percent_of_order," +
                    "mehrBroker.is_off_delete," +
                    "harimServiceEnabled," +
                    "charity_terminal_id," +
                    "charity_instituted_id," +
                    "download_address_site," +
                    "download_address_google," +
                    "download_address_bazar," +
                    "download_address_mayket," +
                    "download_address_charkhune," +
                    "paypod_tv," +
                    "education_box_rules," +
                    "show.irantic.ticket.cancel.option," +
                    "ghabzino.inquiry.car.trafficFine.amount," +
                    "maximum_amount_taxi_fare," +
                    "connectionTimeout," +

                    "sso_login," +
                    "complete_profile_guide," +
                    "customer_club_address," +
                    "new_festival_address," +
                    "complete_profile_type," +
                    "gata_address," +
                    "gata_key," +
                    "man_card_guide," +
                    "citizen_card_guide," +
                    "directdebit_enable," +
                    "default_festival_banner," +
                    "arpa_icon_enable," +
                    "new_arpa_icon_enable," +
                    "ocr_key," +
                    "shaparak_unitId," +
                    "terminal_bill," +
                    "terminal_increase," +
                    "call_for_help," +
                    "gifcode_message_sucess," +
                    "gifcode_image_sucess," +
                    "directdebit_enable_Violation," +
                    "directdebit_enable_Irancell," +
                    "directdebit_enable_municipality," +
                    "directdebit_enable_rightel," +
                    "directdebit_enable_TC," +
                    "directdebit_enable_EL," +
                    "directdebit_enable_mci," +
                    "directdebit_enable_gaz," +
                    "directdebit_enable_water";
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");

            result = sessionStore.getConfig(cellphoneNumber, params);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A list of one element or none means no values came back, which is treated as a
                // network failure.
                if (result.size() > 1) {
                    if (!result.get(0).isHasError()) {
                        setInitialParamsValues(result);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        AppUtils.showToast(context, result.get(0).getMessage());
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    AppUtils.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                AppUtils.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Copies each value from index 1 into the store. The address values, the gata key and the OCR
     * key go through the secure setter, the rest as plain values. It then starts the profile poke
     * and special-services tasks.
     */
    public void setInitialParamsValues(List<getConfigPojo> result) {
        sessionStore.setValue("get_refresh_token_version", result.get(1).getGet_refresh_token_version());
        sessionStore.setValue("token_expires_in", result.get(1).getToken_expires_in());
        sessionStore.setValue("is_check_vpn", result.get(1).getIs_check_vpn());
        sessionStore.setValue("currencyCode", result.get(1).getCurrencyCode());
        sessionStore.setValue("wallet", result.get(1).getWallet());
        sessionStore.setValue("typeCode", result.get(1).getTypeCode());
        sessionStore.setValue("bizEmail", result.get(1).getBizEmail());
        sessionStore.setValue("avand_business_id", result.get(1).getAvand_business_id());
        sessionStore.setSecureValue("card2CardAddress", result.get(1).getCard2CardAddress());
        sessionStore.setSecureValue("shaparakAddress", result.get(1).getShaparak_address());
        sessionStore.setValue("card_to_card_other_limit", result.get(1).getCard_to_card_other_limit());
        sessionStore.setValue("card_to_card_other_max", result.get(1).getCard_to_card_other_max());
        sessionStore.setValue("card_to_card_pasargad_limit", result.get(1).getCard_to_card_pasargad_limit());
        sessionStore.setValue("card_to_card_pasargad_max", result.get(1).getCard_to_card_pasargad_max());
        sessionStore.setValue("paymentGateway", result.get(1).getPaymentGateway());
        sessionStore.setValue("cashInDefaultAmounts", result.get(1).getCashInDefaultAmounts());
        sessionStore.setSecureValue("ipgAddress", result.get(1).getIpgAddress());
        sessionStore.setSecureValue("mpgAddress", result.get(1).getMpgAddress());
        sessionStore.setValue("mpgMinAmount", result.get(1).getMpgMinAmount());
        sessionStore.setValue("mehrBroker_is_off_cancel_order_service", result.get(1).getMehrBroker_is_off_cancel_order_service());
        sessionStore.setValue("mehrBroker_max_percent_of_order", result.get(1).getMehrBroker_max_percent_of_order());
        sessionStore.setValue("mehrBroker_is_off_delete", result.get(1).getMehrBroker_is_off_delete());
        sessionStore.setValue("harimServiceEnabled", result.get(1).getHarimServiceEnabled());
        sessionStore.setValue("charity_terminal_id", result.get(1).getCharity_terminal_id());
        sessionStore.setValue("charity_instituted_id", result.get(1).getCharity_instituted_id());
        sessionStore.setSecureValue("download_address_site", result.get(1).getDownload_address_site());
        sessionStore.setSecureValue("download_address_google", result.get(1).getDownload_address_google());
        sessionStore.setSecureValue("download_address_bazar", result.get(1).getDownload_address_bazar());
        sessionStore.setSecureValue("download_address_mayket", result.get(1).getDownload_address_mayket());
        sessionStore.setSecureValue("download_address_charkhune", result.get(1).getDownload_address_charkhune());
        sessionStore.setValue("paypod_tv", result.get(1).getPaypod_tv());
        sessionStore.setValue("education_box_rules", result.get(1).getEducation_box_rules());
        sessionStore.setValue("show_irantic_ticket_cancel_option", result.get(1).getShow_irantic_ticket_cancel_option());
        sessionStore.setValue("ghabzino_inquiry_car_trafficFine_amount", result.get(1).getGhabzino_inquiry_car_trafficFine_amount());
        sessionStore.setValue("maximum_amount_taxi_fare", result.get(1).getMaximum_amount_taxi_fare());
        sessionStore.setValue("connectionTimeout", result.get(1).getConnectionTimeout());
        sessionStore.setValue("sso_login", result.get(1).getSso_login());
        sessionStore.setValue("complete_profile_guide", result.get(1).getComplete_profile_guide());
        sessionStore.setSecureValue("customer_club_address", result.get(1).getCustomer_club_address());
        sessionStore.setSecureValue("new_festival_address", result.get(1).getNew_festival_address());
        sessionStore.setValue("complete_profile_type", result.get(1).getComplete_profile_type());
        sessionStore.setSecureValue("gata_address", result.get(1).getGata_address());
        sessionStore.setSecureValue("gata_key", result.get(1).getGata_key());
        sessionStore.setValue("man_card_guide", result.get(1).getMan_card_guide());
        sessionStore.setValue("citizen_card_guide", result.get(1).getCitizen_card_guide());
        sessionStore.setValue("directdebit_enable", result.get(1).getDirectdebit_enable());
        sessionStore.setValue("directdebit_enable_Violation", result.get(1).getDirectdebit_enable_Violation());
        sessionStore.setValue("directdebit_enable_Irancell", result.get(1).getDirectdebit_enable_Irancell());
        sessionStore.setValue("directdebit_enable_municipality", result.get(1).getDirectdebit_enable_municipality());
        sessionStore.setValue("directdebit_enable_rightel", result.get(1).getDirectdebit_enable_rightel());
        sessionStore.setValue("directdebit_enable_TC", result.get(1).getDirectdebit_enable_TC());
        sessionStore.setValue("directdebit_enable_EL", result.get(1).getDirectdebit_enable_EL());
        sessionStore.setValue("directdebit_enable_mci", result.get(1).getDirectdebit_enable_mci());
        sessionStore.setValue("directdebit_enable_gaz", result.get(1).getDirectdebit_enable_gaz());
        sessionStore.setValue("directdebit_enable_water", result.get(1).getDirectdebit_enable_water());
        sessionStore.setValue("default_festival_banner", result.get(1).getDefault_festival_banner());
        sessionStore.setValue("arpa_icon_enable", result.get(1).getArpa_icon_enable());
        sessionStore.setValue("new_arpa_icon_enable", result.get(1).getNew_arpa_icon_enable());
        sessionStore.setSecureValue("card_ocr_key", result.get(1).getOcr_key());
        sessionStore.setValue("shaparak_unitId", result.get(1).getShaparak_unitId());
        sessionStore.setValue("terminal_bill", result.get(1).getTerminal_bill());
        sessionStore.setValue("terminal_increase", result.get(1).getTerminal_increase());
        sessionStore.setValue("call_for_help", result.get(1).getCall_for_help());
        sessionStore.setValue("gifcode_message_sucess", result.get(1).getGifcode_message_sucess());
        sessionStore.setValue("gifcode_image_sucess", result.get(1).getGifcode_image_sucess());

        // Both queue on the serial executor; the poke task's onPostExecute carries the chain to
        // the version check, while the special-services task only fills menuSpecialResult.
        new pokeForUpdateProfileCustomTask().execute();
        new getSpecialServicesCustomTask().execute();
    }

    /**
     * Reports the phone number, app version and device ID, adding the stored referral code only
     * while it has not been accepted. The result decides whether wasSentReferralCode becomes true,
     * then the version check runs; an empty result stops the chain with the network message.
     */
    public class pokeForUpdateProfileCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        /**
         * Read when the task is constructed on the main thread, before any of its steps run.
         */
        public String wasSentReferralCode = sessionStore.getValue("wasSentReferralCode");
        public boolean isSentReferralCode = false;
        public String deviceId = "";

        private pokeForUpdateProfileCustomTask() {}

        @Override
        public void onPreExecute() {
            // The system's ANDROID_ID setting is what gets sent as the device ID.
            deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

            FileShareUtils.readString("token");
            // The push token saved under the key token is registered with the tracker SDK for FCM;
            // failures are ignored so the chain still continues.
            String registerationKey = FileShareUtils.readString("token");

            try {
                InTrackPush.registerPushToken(registerationKey, InTrack.PushProvider.FCM);
            } catch (Exception e) {
                /* Ignored */
                e.getMessage();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            // A stored false or empty value means the referral code still needs sending; any other
            // value sends null in its place.
            if (wasSentReferralCode.equals("false") || wasSentReferralCode.equals("") || wasSentReferralCode == null) {
                String cellphoneNumber = sessionStore.getValue("cellphoneNumber");
                String referralCode = sessionStore.getValue("referralCode");

                result = sessionStore.pokeForUpdateProfile(cellphoneNumber, App.appVersion, referralCode, deviceId);

                isSentReferralCode = true;
            } else {
                String cellphoneNumber = sessionStore.getValue("cellphoneNumber");

                result = sessionStore.pokeForUpdateProfile(cellphoneNumber, App.appVersion, null, deviceId);

                isSentReferralCode = false;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (result.size() > 0) {
                // Index 1 parsed as true means the server reported an error. The code is marked
                // sent when the request carrying it succeeded, or when it failed with
                // already_used_referrer; any other failure leaves it unsent so the next login
                // tries again.
                if (Boolean.parseBoolean(result.get(1))) {
                    if (isSentReferralCode) {
                        if (result.get(0).equals("already_used_referrer")) {
                            sessionStore.setValue("wasSentReferralCode", "true");
                        }
                    }
                } else {
                    if (isSentReferralCode) {
                        sessionStore.setValue("wasSentReferralCode", "true");
                    }
                }

                // Takes the Retrofit Api from the shared client; the version check passes the same
                // instance on to the slider step.
                Api api = RetrofitClient.getInstance().getMyApi();

                // get new version
                getNewVersion(api);
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Looks up notifications for the stored phone number with the access token. Only the first
     * item of a successful, error-free, non-empty reply is copied into the notif fields. Whatever
     * happens, including an exception while building the call, it goes on to getNewVersion.
     */
    public void getNotification(Api api) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", sessionStore.getValue("cellphoneNumber"));
            Call<NotificationResponse.Response> respond = api.getNotification(sessionStore.getSecureValue("access_token"), map);

            okhttp3.HttpUrl raw = respond.request().url();

            Objects.toString(map);
            respond.enqueue(new Callback<NotificationResponse.Response>() {
                @Override
                public void onResponse(Call<NotificationResponse.Response> call, Response<NotificationResponse.Response> response) {
                    if (response.isSuccessful() && !response.body().isHasError() && response.body().getData().size() > 0) {
                        notifTitle = response.body().getData().get(0).getTitle();
                        notifBody = response.body().getData().get(0).getBody();
                        notifConfirmTitle = response.body().getData().get(0).getConfirmTitle();
                        notifRejectTitle = response.body().getData().get(0).getRejectTitle();
                        notifConfirmDeepLink = response.body().getData().get(0).getConfirmDeepLink();
                        notifHasConfirm = response.body().getData().get(0).isHasConfirm();
                        notifHasReject = response.body().getData().get(0).isHasReject();
                        notifDuration = response.body().getData().get(0).getDuration();
                        notifExpireDate = response.body().getData().get(0).getExpireDate();
                    }

                    getNewVersion(api);
                }

                @Override
                public void onFailure(Call<NotificationResponse.Response> call, Throwable t) {
                    AppUtils.showToast(context, t.getMessage());

                    getNewVersion(api);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            getNewVersion(api);
        }
    }

    /**
     * Posts the phone number, App.appVersion and the OS type as a JSON body. A successful,
     * error-free reply sets the version fields passed to the next screen and the global
     * AppUpdateFlags. Success, failure and an exception all continue to getSliderAdvertise.
     */
    public void getNewVersion(Api api) {
        try {
            JSONObject json = new JSONObject();
            json.put("userName", sessionStore.getValue("cellphoneNumber"));
            json.put("appVersion", App.appVersion);
            json.put("osType", "ANDROID");

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            Call<NewVersionResponse.Response> respond = api.getNewVersion(sessionStore.getSecureValue("access_token"), body);

            okhttp3.HttpUrl raw = respond.request().url();

            Objects.toString(json);
            respond.enqueue(new Callback<NewVersionResponse.Response>() {
                @Override
                public void onResponse(Call<NewVersionResponse.Response> call, Response<NewVersionResponse.Response> response) {
                    Objects.toString(response);
                    boolean isSuccessful = response.isSuccessful();
                    Objects.toString(response.body());
                    if (response.body() != null) Objects.toString(response.body().getData());
                    if (isSuccessful) {
                        // The update flags are written only here, so on an error reply they keep
                        // whatever values they already had.
                        if(!response.body().isHasError()) {
                            appNewVersion = response.body().getData().getLatestVersion().getVersion();
                            appNewFeatures = response.body().getData().getLatestVersion().getFeatures();
                            isUpdateNeeded = response.body().getData().isUpdateNeeded();

                            AppUpdateFlags.updateNeeded = response.body().getData().isUpdateNeeded();
                            AppUpdateFlags.forceUpdate = response.body().getData().isForceUpdate();
                        }
                        NewVersionResponse.Response body = response.body();
                        new Gson().toJson(body);
                    }

                    getSliderAdvertise(api);
                }

                @Override
                public void onFailure(Call<NewVersionResponse.Response> call, Throwable t) {
                    AppUtils.showToast(context, t.getMessage());

                    getSliderAdvertise(api);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            getSliderAdvertise(api);
        }
    }

    /**
     * Fetches the slider list for the fixed advertise-paypod group and rebuilds sliderValues from
     * it, then starts getInitialUserProfileCustomTask on success, failure or exception alike.
     */
    public void getSliderAdvertise(Api api) {
        try {
            Call<SliderAdvertiseResponse.Response> respond = api.getSliderAdvertise(sessionStore.getSecureValue("access_token"), "advertise-paypod");

            okhttp3.HttpUrl raw = respond.request().url();

            respond.enqueue(new Callback<SliderAdvertiseResponse.Response>() {
                @Override
                public void onResponse(Call<SliderAdvertiseResponse.Response> call, Response<SliderAdvertiseResponse.Response> response) {
                    // Cleared before anything is added, so a repeat call replaces the list rather
                    // than growing it; on an unsuccessful or error reply it stays empty.
                    sliderValues.clear();

                    if (response.isSuccessful()) {
                        if(!response.body().isHasError()) {
                            if (response.body().getData().getSliders().size() > 0) {
                                for (int i = 0; i < response.body().getData().getSliders().size(); i++) {
                                    // Each slider is copied through the shared scratch fields into
                                    // a new SlidersList in server order, so afterwards the fields
                                    // hold the last slider's values.
                                    sliderId = response.body().getData().getSliders().get(i).getSliderId();
                                    createDate = response.body().getData().getSliders().get(i).getCreateDate();
                                    backgroundColor = response.body().getData().getSliders().get(i).getBackgroundColor();
                                    imageUrl = response.body().getData().getSliders().get(i).getImageUrl();
                                    typeCode = response.body().getData().getSliders().get(i).getTypeCode();
                                    typeTitle = response.body().getData().getSliders().get(i).getTypeTitle();
                                    order = response.body().getData().getSliders().get(i).getOrder();
                                    sliderTitle = response.body().getData().getSliders().get(i).getTitle();
                                    link = response.body().getData().getSliders().get(i).getLink();
                                    deeplink = response.body().getData().getSliders().get(i).getDeepLink();

                                    SlidersList slider = new SlidersList(sliderId, createDate, backgroundColor, imageUrl, typeCode, typeTitle, order, sliderTitle, link, deeplink);

                                    sliderValues.add(slider);
                                }
                            }
                        }
                    }

                    new getInitialUserProfileCustomTask().execute();
                }

                @Override
                public void onFailure(Call<SliderAdvertiseResponse.Response> call, Throwable t) {
                    AppUtils.showToast(context, t.getMessage());

                    new getInitialUserProfileCustomTask().execute();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            new getInitialUserProfileCustomTask().execute();
        }
    }

    /**
     * Fetches the special services for the stored phone number on Android and stores the list in
     * menuSpecialResult from the background thread; with no onPostExecute, it starts nothing
     * further.
     */
    public class getSpecialServicesCustomTask extends AsyncTask<Intent, Void, Void> {

        private getSpecialServicesCustomTask() {}

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");

            menuSpecialResult = sessionStore.services.getSpecialServices(cellphoneNumber, "android");

            return null;
        }
    }

    /**
     * Loads the stored user's profile and chooses between the complete-profile screen and the last
     * step, getServicesCustomTask; a failed or empty reply still goes to the services step.
     */
    public class getInitialUserProfileCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getInitialUserProfileCustomTask() {}

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");

            result = sessionStore.services.getUser(cellphoneNumber);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (result.size() > 0) {
                // Index 1 parsed as false means no error. Indexes 3 to 10 are first name, last
                // name, level, nickname, national code, user ID, sign and sheba; the last is kept
                // in secure storage.
                if (!Boolean.parseBoolean(result.get(1))) {
                    sessionStore.setValue("firstName", result.get(3));
                    sessionStore.setValue("lastName", result.get(4));
                    sessionStore.setValue("userLevel", result.get(5));
                    sessionStore.setValue("nickName", result.get(6));
                    sessionStore.setValue("nationalCode", result.get(7));
                    sessionStore.setValue("paypodUserId", result.get(8));
                    sessionStore.setValue("paypodSign", result.get(9));
                    sessionStore.setSecureValue("sheba", result.get(10));

                    // Level text null, or a number below 3, together with complete_profile_type
                    // mandatory opens CompleteProfileDataActivity with the names and ends this
                    // screen. Example: level 2 with mandatory goes there, while level 3, or any
                    // level when the type is not mandatory, goes to the services step.
                    if (result.get(5).equals("null") && sessionStore.getValue("complete_profile_type").equals("mandatory")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        Intent intent = new Intent(context, CompleteProfileDataActivity.class);
                        intent.putExtra("firstName", result.get(3));
                        intent.putExtra("lastName", result.get(4));
                        intent.putExtra("nickName", result.get(6));

                        startActivity(intent);
                        finish();
                    } else {
                        if (!result.get(5).equals("null")) {
                            if (Integer.parseInt(result.get(5)) < 3 && sessionStore.getValue("complete_profile_type").equals("mandatory")) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                Intent intent = new Intent(context, CompleteProfileDataActivity.class);
                                intent.putExtra("firstName", result.get(3));
                                intent.putExtra("lastName", result.get(4));
                                intent.putExtra("nickName", result.get(6));

                                startActivity(intent);
                                finish();
                            } else {
                                new getServicesCustomTask().execute();
                            }
                        } else {
                            new getServicesCustomTask().execute();
                        }
                    }
                } else {
                    new getServicesCustomTask().execute();
                }
            } else {
                new getServicesCustomTask().execute();
            }
        }
    }

    /**
     * Last step: fetches the services list and closes the dialog. On success it marks the login,
     * logs it to Firebase Analytics and the tracker SDK, then opens SecurityPassActivity with the
     * collected results and finishes. On failure it shows the server message and stays.
     */
    public class getServicesCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getServicesCustomTask() {}

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");

            result = sessionStore.services.getServices(cellphoneNumber, "android");

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (result.get(1).equals("false")) {
                    sessionStore.setValue("login", "true");
                    sessionStore.setValue("loginType", "otp");

                    FirebaseAnalytics mFirebaseAnalytics;
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.METHOD, "login");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

                    // The tracker user is built from stored values; its phone is +98 followed by
                    // characters 1 to 10 of the stored number, so an 11-character number starting
                    // with 0 loses that 0.
                    TrackerUser user = new TrackerUser();
                    //Set Paypod UserId
                    user.userId = SessionStore.instance.getValue("paypodUserId");
                    //Set PhoneNumber
                    user.phone = "+98"+SessionStore.instance.getValue("cellphoneNumber").substring(1, 11);
                    //Set Firstname
                    user.firstName = SessionStore.instance.getValue("firstName");
                    //Set Lastname
                    user.lastName = SessionStore.instance.getValue("lastName");

                    // A tracker failure is ignored so the screen change still happens.
                    try {
                         Tracker.Holder.INSTANCE.users().login(user);
                    } catch (Exception e) {
                        /* Ignored */
                        e.getMessage();
                    }

                    Intent intent = new Intent(context, SecurityPassActivity.class);
                    Bundle bundle0 = new Bundle();

                    bundle0.putStringArrayList("result", (ArrayList<String>) result);
                    bundle0.putSerializable("sliderValues", (Serializable) sliderValues);

                    intent.putExtra("appNewVersion", appNewVersion);
                    intent.putExtra("appNewFeatures", appNewFeatures);
                    intent.putExtra("isUpdateNeeded", isUpdateNeeded);
                    intent.putExtra("activityName", "ActivationActivity");
                    intent.putExtra("codeDeeplink", "");

                    // The same bundle is attached as the BUNDLE extra and also merged into the
                    // top-level extras, so result and sliderValues can be read either way.
                    intent.putExtra("BUNDLE", bundle0);
                    intent.putExtras(bundle0);

                    /*
                        notification
                    */
                    intent.putExtra("notifTitle", notifTitle);
                    intent.putExtra("notifBody", notifBody);
                    intent.putExtra("notifConfirmTitle", notifConfirmTitle);
                    intent.putExtra("notifRejectTitle", notifRejectTitle);
                    intent.putExtra("notifConfirmDeepLink", notifConfirmDeepLink);
                    intent.putExtra("notifHasConfirm", notifHasConfirm);
                    intent.putExtra("notifHasReject", notifHasReject);
                    intent.putExtra("notifDuration", notifDuration);
                    intent.putExtra("notifExpireDate", notifExpireDate);
                    /*
                        end notification
                    */

                    startActivity(intent);
                    // finish only schedules the close, so the event lines below still run in this
                    // call.
                    finish();

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("RegisterDone", "SuccessFull");
                    o3.TrackerEvent event = new o3.TrackerEvent("Registering", hashMap, null);
                    // Carefull Thread Pool
                    o3.EventWorker.executor.execute(new CarTaxAlertTask(event, 12));

                } else {
                    AppUtils.showToast(context, result.get(2));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Common failure exit: hides the overlay, closes the dialog and clears both send flags so the
     * user can submit the code again, then shows the generic network toast.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        sendManually = false;
        sendAutomatically = false;
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Same as the version without arguments but shows the given message, falling back to the
     * generic text when it is empty; checkConfig passes an empty string to get that fallback.
     */
    public void showNetworkErrorMessage(String message) {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        sendManually = false;
        sendAutomatically = false;
        if(message.equals("")) {
            AppUtils.showToast(context, getString(R.string.network_failed));
        }else{
            AppUtils.showToast(context, message);
        }
    }
}
