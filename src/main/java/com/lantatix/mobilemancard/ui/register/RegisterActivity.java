/*
 * Runs the registration screen: the user types a mobile number and may add a referral code, either
 * typed or scanned from a QR code. The referral code is checked against the server as it is typed,
 * and that check decides whether the register button is enabled. Pressing register validates the
 * input in clickConfirmation and starts getInitialConfigCustomTask, which stores configuration in
 * the session and, because registerButtonClick is set, chains getOTPCustomTask. On success that
 * task opens ActivationActivity and finishes this screen. The same config task also serves the
 * rules link and the support call, and a boolean flag tells it which action asked for it. One
 * progressDialog field is shared by all tasks: the first task to start creates it, and the task
 * that ends the chain dismisses it and sets it to null.
 */
package com.lantatix.mobilemancard.ui.register;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.ui.bill.BarcodeScannerActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.AnalyticsLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import helper.ServerPortTester;

/**
 * Handles clicks for the rules link, support, QR scan and web-login views through onClick. The
 * register button uses its own touch listener instead.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * Both fields are set to this in onCreate, so the inner AsyncTask classes and the dialogs can
     * reach the activity through them.
     */
    public Activity activity;
    public Context context;

    /**
     * Shared singleton. onCreate points its context at this activity before anything else uses it,
     * and every task here reads and writes its key/value store and api.
     */
    public SessionStore session = SessionStore.instance;
    public FirebaseAnalytics mFirebaseAnalytics;

    public RealtimeBlurView transparentLayout;
    public TextView txtRulesAddress, txtRegisterText, txtReferralCodeText;
    public TextView txtCallSupport;
    public EditText identityEditText, referralCodeEditText;

    /**
     * clickConfirmation fills both values from the text fields. getOTPCustomTask reads identity
     * both to build the device id and as the number the OTP is requested for.
     */
    public String identity = "", referralCode = "";

    public ImageView imgValidateReferralCode, imgPayPodLogo;
    public Button btnScanQR, btnRegister, imgLoginUsingWeb;

    public String barCodeData = "";
    /**
     * Request code passed to requestPermissions for the camera and matched again in
     * onRequestPermissionsResult.
     */
    public int CAMERA_PERMISSION_REQUEST = 12;

    public Typeface tf, tf_bold;
    public CustomProgressDialog progressDialog;
    public RelativeLayout referralCodeLayout;
    public LinearLayout portLayout;

    /**
     * validateReferrerCode becomes true after the server accepts the referral code, or reports it
     * as already used. It decides whether the code is saved in the session and passed on to
     * ActivationActivity. The other three flags record which action should run when
     * getInitialConfigCustomTask returns, and each is cleared when its action runs.
     */
    public boolean validateReferrerCode = false, registerButtonClick = false,
            rulesAddressButtonClick = false, supportButtonClick = false;

    /**
     * Holds only POST_NOTIFICATIONS. checkNotificationPermission and the permission request in
     * notificationDialog both read element 0.
     */
    public String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
    public int NOTIFICATION_REQUEST_CODE = 101;

    /**
     * Created with the activity context and started in onCreate.
     */
    public ServerPortTester initServerPortTest;

    public int displayPortLayoutCounter = 0;

    /**
     * Logs a Firebase "referral_entered" event. It carries the current date as dd-MM-yyyy and time
     * as HH:mm:ss, both formatted in the default locale, plus the session's cellphoneNumber and
     * the device model. clickConfirmation calls it only when the referral field is non-empty.
     */
    private void referralEnteredAnalyticsMetrics(){
        String currentDate = "", currentTime = "", deviceModel = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        currentDate = simpleDateFormat.format(new Date());
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        currentTime = simpleTimeFormat.format(new Date());
        deviceModel = AppUtils.getDeviceName();
        Bundle data_referral_param = new Bundle();
        data_referral_param.putString("date", currentDate);
        data_referral_param.putString("user_id", session.getValue("cellphoneNumber"));
        data_referral_param.putString("time", currentTime);
        data_referral_param.putString("os", "Android");
        data_referral_param.putString("deviceModel", deviceModel);
        mFirebaseAnalytics.logEvent("referral_entered",data_referral_param);
    }
    /**
     * Shows the permission-request dialog only on Android 13 (TIRAMISU) or later, and only when
     * POST_NOTIFICATIONS is not yet granted. On older releases it does nothing. onCreate calls it
     * only while the session's NotificationPermission value does not parse as true.
     */
    public void checkNotificationPermission(){
        int hasNotificationPermission = checkCallingOrSelfPermission(permissions[0]);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && hasNotificationPermission != PackageManager.PERMISSION_GRANTED)
            notificationDialog(true);
    }
    /**
     * Saves and clears registerButtonClick first, so any failed check leaves it false. It is
     * restored only on the success path, just before the config task starts, because that task's
     * onPostExecute reads the flag to decide whether to request an OTP.
     */
    public void clickConfirmation() {
        boolean registerRequested = registerButtonClick;
        registerButtonClick = false;
        identity = "";
        referralCode = "";

        identity = identityEditText.getText().toString();
        referralCode = referralCodeEditText.getText().toString();

        // The phone number must be exactly 11 characters and start with 09. An empty field gets
        // its own toast, and any other value gets the generic wrong-number message.
        if (identity.length() == 0)
            AppUtils.showToast(context, "لطفا شماره تلفن خود را وارد کنید.");
        else if (identity.length() == 11 && identity.startsWith("09")){
            // A non-empty referral code is rejected if it starts with 09 but is not 11 characters,
            // or if it is 11 characters but does not start with 09. For example, "0912345" is
            // rejected, while a six-character code such as "ABC123" and any 11-character number
            // starting with 09 pass.
            if (referralCode.length() > 0 && ((referralCode.length() != 11 && referralCode.startsWith("09")) || (referralCode.length() == 11 && !referralCode.startsWith("09"))))
                AppUtils.showToast(context, "لطفا شماره معرف را به درستی وارد نمایید.");
            else if (identity.equals(referralCode))
                AppUtils.showToast(context, "شماره کاربر نمی تواند به عنوان شماره معرف وارد شود.");
            else {
                if(!referralCode.equals(""))
                    referralEnteredAnalyticsMetrics();
                // Restoring the flag here is what makes getInitialConfigCustomTask chain into
                // getOTPCustomTask when it succeeds.
                registerButtonClick = registerRequested;
                new getInitialConfigCustomTask().execute ();
            }
        }else
            AppUtils.showToast(context, getString(R.string.enter_correct_phone_number));
        
        
        
        // Runs on every path, whether validation passed or a toast was shown.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Looks up the views and applies the regular typeface (index 0) and the bold typeface (index
     * 1). It must run after setContentView and before onCreate attaches its listeners, because
     * those listeners use the fields assigned here.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        imgPayPodLogo = (ImageView)findViewById(R.id.imgPayPodLogo);
        imgPayPodLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_login_logo));

        imgValidateReferralCode = (ImageView)findViewById(R.id.imgValidateReferralCode);

        imgLoginUsingWeb = (Button)findViewById(R.id.imgLoginUsingWeb);
        imgLoginUsingWeb.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_guide));
        if(session.getValue("sso_login").equals("false"))
            imgLoginUsingWeb.setVisibility(View.GONE);
        else
            imgLoginUsingWeb.setVisibility(View.GONE);

        txtRegisterText = (TextView)findViewById(R.id.txtRegisterText);
        txtReferralCodeText = (TextView)findViewById(R.id.txtReferralCodeText);
        txtRegisterText.setTypeface(tf);
        txtReferralCodeText.setTypeface(tf);

        txtRulesAddress = (TextView)findViewById(R.id.txtRulesAddress);
        txtRulesAddress.setTypeface(tf_bold);

        identityEditText = (EditText)findViewById(R.id.identityEditText);
        referralCodeEditText = (EditText)findViewById(R.id.referralCodeEditText);

        identityEditText.setTypeface(tf_bold);
        referralCodeEditText.setTypeface(tf_bold);

        btnScanQR = (Button)findViewById(R.id.btnScanQR);
        // The scan button starts with the inactive icon. The phone-number watcher swaps it to the
        // active icon and enables it once the number reaches 11 characters.
        btnScanQR.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_qr_deactive));

        referralCodeLayout = (RelativeLayout)findViewById(R.id.referralCodeLayout);
        portLayout = (LinearLayout)findViewById(R.id.portLayout);

        btnRegister = (Button)findViewById(R.id.btnRegister);
        btnRegister.setTypeface(tf_bold);

        txtCallSupport = (TextView)findViewById(R.id.txtCallSupport);
        txtCallSupport.setTypeface(tf_bold);
        txtCallSupport.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_call_center), null);

        transparentLayout = (RealtimeBlurView)findViewById(R.id.transparentLayout);
    }

    /**
     * If the camera permission is missing, it requests it and returns false; the scanner is then
     * launched from onRequestPermissionsResult. If the permission is already granted, it launches
     * BarcodeScannerActivity straight away with request code 100 and returns true.
     */
    public boolean requestCameraPermission() {
        boolean result = false;
        String[] permissions = new String[1];
        permissions[0] = Manifest.permission.CAMERA;

        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            //callback onRequestPermissionsResult
            ActivityCompat.requestPermissions(RegisterActivity.this, permissions, CAMERA_PERMISSION_REQUEST);
        } else {
            result = true;
            Intent i = new Intent(context, BarcodeScannerActivity.class);
            i.putExtra("selectedActivityForCamera", "RegisterActivity");
            startActivityForResult(i, 100);
        }

        return result;
    }

    /**
     * Request code 100 carries the scanner result. Request code 10 with RESULT_OK moves to
     * RegisterUsingWebActivity and finishes this screen, so back navigation does not return here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {
            barCodeData = data.getStringExtra("barcodeData");

            // Setting the text fires the referral field's watcher, which runs the same format
            // checks and server validation as typing would.
            if (!barCodeData.equals(""))
                referralCodeEditText.setText(barCodeData);
        }
        else if (requestCode == 10 && resultCode == RESULT_OK) {
            Intent intent = new Intent(context, RegisterUsingWebActivity.class);
            startActivity(intent);

            finish();
        }
    }

    /**
     * Hides the blur overlay, dismisses the shared dialog and clears it so the next task creates a
     * fresh one, then shows the network-failure toast. When ename is true it also marks the
     * referral code invalid and disables the register button. The referral task passes true; the
     * config and OTP tasks pass false and leave the button as it is.
     */
    public void showNetworkErrorMessage(boolean ename) {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        AppUtils.showToast(context, getString(R.string.network_failed));

        if(ename) {
            validateReferrerCode = false;

            imgValidateReferralCode.setVisibility(View.VISIBLE);
            imgValidateReferralCode.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_faild));
            btnRegister.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_return_button));
            btnRegister.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            btnRegister.setEnabled(false);
        }
    }

    /**
     * validateReferralCode
     * */
    public class validateReferralCodeCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Starts as an empty list, so if doInBackground throws, the size check in onPostExecute
         * treats it as a network failure. Index 1 is read as an error flag, index 0 as a status
         * code and index 2 as the message to show.
         */
        public List<String> result = new ArrayList<>();

        public String identity, referralCode;

        private validateReferralCodeCustomTask() {}

        /**
         * Runs on the UI thread. It reuses a dialog that is already open, and it copies both text
         * fields into this task's own fields so doInBackground never touches the views.
         */
        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                identity = identityEditText.getText().toString();
                referralCode = referralCodeEditText.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            try {
                result = session.api.validateReferralCode(identity, referralCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            // Clears any stored referral code before the outcome is known. getOTPCustomTask writes
            // it again only when validateReferrerCode is true.
            session.setValue("referralCode", "");

            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                // Fewer than two elements means the call failed or threw, so the referral failure
                // UI is shown through showNetworkErrorMessage(true).
                if (result.size() > 1) {
                    // A value of "false" at index 1 means no error. In that case the success icon
                    // is shown and the register button is enabled.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.trackEvent("kvozt", "", "success"); AnalyticsLogger.logEvent(context, "validateReferralCode", "", "success");

                        imgValidateReferralCode.setVisibility(View.VISIBLE);
                        imgValidateReferralCode.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_success));
                        btnRegister.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        btnRegister.setTextColor(ContextCompat.getColor(context, R.color.white));
                        btnRegister.setEnabled(true);

                        validateReferrerCode = true;
                    }
                    else {
                        imgValidateReferralCode.setVisibility(View.VISIBLE);
                        imgValidateReferralCode.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_faild));
                        btnRegister.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_return_button));
                        btnRegister.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                        btnRegister.setEnabled(false);

                        validateReferrerCode = false;

                        // A code the server reports as already used is accepted. The session flag
                        // stored here makes onCreate hide the referral section on later launches.
                        // Clearing the field also fires the referral watcher's empty branch, which
                        // hides the status icon again.
                        if(result.get(0).equals("already_used_referrer")){
                            validateReferrerCode = true;
                            session.setValue("enteredReferralCode_activationCodeChecked", "true");
                            referralCodeEditText.setText("");
                            referralCodeLayout.setVisibility(View.GONE);
                            txtReferralCodeText.setVisibility(View.GONE);
                            btnRegister.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                            btnRegister.setTextColor(ContextCompat.getColor(context, R.color.white));
                            btnRegister.setEnabled(true);
                        }

                        // The server message at index 2 is shown for every rejection, including
                        // the already-used case.
                        AppUtils.showToast(context, result.get(2));
                    }
                } else
                    showNetworkErrorMessage(true);
            } catch (Exception e) {
                // Also catches a rejection response that lacks index 2, which is reported as a
                // network failure.
                e.printStackTrace();

                showNetworkErrorMessage(true);
            }
        }
    }

    /**
     * getOTP
     * */
    public class getOTPCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Holds the device and app details sent with the OTP request. onPreExecute gathers them on
         * the UI thread before doInBackground sends them.
         */
        public List <String> result = new ArrayList<> ();

        public String deviceUID, deviceName, deviceType, deviceOS, deviceOsVersion, appName, appVersion;

        private getOTPCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // The device id is created once and then kept in secure storage under urDvc. When
                // the stored value is empty or the text "null", a new one is built as the phone
                // number, an underscore and a random UUID, and later requests reuse it.
                deviceUID = session.getSecureValue("urDvc");
                if(deviceUID.equals("") ||deviceUID.equals("null")){
                    deviceUID = identity + "_" + java.util.UUID.randomUUID().toString();
                    session.setSecureValue("urDvc", deviceUID);
                }
                deviceName = AppUtils.getDeviceName();
                deviceType = "Mobile Phone";
                deviceOS = "ANDROID";
                deviceOsVersion = Build.VERSION.RELEASE;
                // Package info supplies the package name for appName and "versionName -
                // versionCode" for appVersion. If the lookup fails, the exception is printed and
                // those fields stay null.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appName = "kipod - " + pInfo.packageName;
                appVersion = String.valueOf(pInfo.versionName)+" - "+String.valueOf(pInfo.versionCode);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            result = session.getOTP(identity, deviceUID, deviceOS, deviceOsVersion, deviceType, deviceName, appName, appVersion);

            return null;
        }

        /**
         * Dismisses the dialog that getInitialConfigCustomTask left open when it chained into this
         * task.
         */
        @Override
        public void onPostExecute(Void param) {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                // The value "false" at index 1 means the OTP was sent. Indices 3, 4 and 5 give the
                // phone number, the key id and the expiry. A missing index or a non-numeric expiry
                // lands in the catch below.
                if (result.get(1).equals("false")) {

                    AnalyticsLogger.trackEvent("rwxxx", "", "success");
                    AnalyticsLogger.logEvent(context, "getOTP", "", "success");

                    // The referral code is kept for the next screen only after it was validated.
                    // Otherwise any earlier value is cleared.
                    if (validateReferrerCode)
                        session.setValue("referralCode", referralCodeEditText.getText().toString());
                    else
                        session.setValue("referralCode", "");

                    Intent intent = new Intent(context, ActivationActivity.class);
                    intent.putExtra("cellphoneNumber", result.get(3));
                    intent.putExtra("keyId", result.get(4));
                    intent.putExtra("expires_in", Integer.parseInt(result.get(5)));
                    intent.putExtra("enteredReferralCode", validateReferrerCode);
                    startActivity(intent);

                    // Finishing here removes the registration screen from the back stack once
                    // ActivationActivity has started.
                    finish();
                } else {
                    // The blur overlay stays behind the error message screen until onResume hides
                    // it when the user returns.
                    transparentLayout.setVisibility(View.VISIBLE);

                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error),
                            result.get(2));

                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Passing false keeps the referral icon and the register button as they were.
                showNetworkErrorMessage(false);
            }
        }
    }

    /**
     * Fetches the app configuration and, on success, stores the values at indices 3, 4, 6 and 7 in
     * the session. It then checks the flags in a fixed order (register, then rules, then support)
     * and acts only on the first one that is set, clearing just that flag.
     */
    public class getInitialConfigCustomTask extends AsyncTask<Intent, Void, Void> {

        public List <String> result = new ArrayList<> ();

        private getInitialConfigCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    // Opened here only if no dialog is showing yet. It stays open when the
                    // register path hands over to getOTPCustomTask.
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            result = session.api.getInitialConfig();

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {

                if(result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        session.setValue("typeCode", result.get(3));
                        session.setValue("SupportPhoneNumber", result.get(4));
                        session.setValue("is_check_vpn",result.get(6));
                        session.setValue("get_refresh_token_version",result.get(7));

                        // The dialog is deliberately not dismissed on this path; getOTPCustomTask
                        // dismisses it in its onPostExecute.
                        if(registerButtonClick) {
                            registerButtonClick = false;

                            new getOTPCustomTask().execute();
                        }
                        else if(rulesAddressButtonClick) {
                            // The rules and support paths end here, so they close the shared
                            // dialog themselves before leaving the screen.
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            rulesAddressButtonClick = false;

                            // Index 5 holds the rules address, which is opened with ACTION_VIEW.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(result.get(5)));
                            startActivity(i);
                        }
                        else if(supportButtonClick) {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            supportButtonClick = false;

                            // Uses the support number just stored from index 4. ACTION_DIAL only
                            // fills in the dialer and does not place the call.
                            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + session.getValue("SupportPhoneNumber")));
                            startActivity(i);
                        }
                    }
                    else {
                        // Server-reported failure: the dialog is closed and the index 2 message is
                        // shown on the message screen above the blur overlay.
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error),
                                result.get(2));

                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else
                    showNetworkErrorMessage(false);
            } catch (Exception e) {
                e.printStackTrace();

                showNetworkErrorMessage(false);
            }
        }
    }

    /**
     * Everything runs inside one try block, so an exception at any step is only printed and leaves
     * the screen partly set up. The order matters: the session context and initUI come before any
     * code that uses the session or the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_register);

            // The orientation is locked to portrait only on releases older than Android 8.0 (O).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //noinspection SourceLockedOrientationActivity
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            activity = this;
            context = this;
            session.context = context;

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            initServerPortTest = new ServerPortTester(context);
            initServerPortTest.start();

            initUI();

            boolean notifchecked = Boolean.parseBoolean(session.getValue("NotificationPermission"));
            if(!notifchecked)
                checkNotificationPermission();

            // Resets the wasSentReferralCode session value to "false" each time the screen is
            // created.
            session.setValue("wasSentReferralCode", "false");

            // Caps the phone number at 11 characters, so the watcher's length-11 branch means the
            // number is complete.
            identityEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

            identityEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // The referral field and the QR button are enabled only while the phone number has
                // exactly 11 characters. Any other length disables them and clears the referral
                // text, which in turn fires the referral watcher's empty branch.
                @Override
                public void afterTextChanged(Editable s) {
                    if(s.length() == 11) {
                        btnScanQR.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_qr));
                        referralCodeEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_with_shadow));
                        referralCodeEditText.setEnabled(true);
                        btnScanQR.setEnabled(true);
                    } else {
                        btnScanQR.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_qr_deactive));
                        referralCodeEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_disable_with_shadow));
                        referralCodeEditText.setEnabled(false);
                        referralCodeEditText.setText("");
                        btnScanQR.setEnabled(false);
                    }
                }
            });

            referralCodeEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // First sets the register button state. Empty text enables it, because a referral
                // code is optional. One to ten characters disable it until the code is validated.
                // Eleven or more leave it unchanged. After that, a chain of format checks runs,
                // and only the first matching branch acts.
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        btnRegister.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        btnRegister.setTextColor(ContextCompat.getColor(context, R.color.white));
                        btnRegister.setEnabled(true);

                        imgValidateReferralCode.setVisibility(View.GONE);
                    } else if (s.length() > 0 && s.length() < 11) {
                        btnRegister.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_return_button));
                        btnRegister.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                        btnRegister.setEnabled(false);
                    }

                    // Matches only ASCII digits and '+', so text containing Persian digits or
                    // letters counts as non-numeric.
                    final boolean isNumericRegExpPattern = Pattern.matches("[0-9+]+", s.toString());

                    // A numeric code is checked for the 09 prefix only when exactly two characters
                    // are present. For example, typing "08" shows the invalid-code toast at the
                    // second keystroke.
                    if(isNumericRegExpPattern && s.length() == 2 && !s.toString().startsWith("09")) {
                        imgValidateReferralCode.setVisibility(View.GONE);

                        AppUtils.showToast(context, "کد معرف وارد شده نامعتبر است.");
                    }
                    else if(s.toString().contains(" ")) {
                        imgValidateReferralCode.setVisibility(View.GONE);

                        AppUtils.showToast(context, "کد معرف وارد شده نامعتبر است.");
                    }
                    else if(s.toString().length() > 11) {
                        imgValidateReferralCode.setVisibility(View.GONE);

                        AppUtils.showToast(context, "کد معرف وارد شده نامعتبر است.");
                    }
                    else if(s.toString().length() == 11 && !s.toString().startsWith("09")) {
                        // An 11-character code that does not start with 09 is rejected without
                        // calling the server.
                        imgValidateReferralCode.setVisibility(View.GONE);

                        AppUtils.showToast(context, "کد معرف وارد شده نامعتبر است.");
                    }
                    else if(!isNumericRegExpPattern && (s.length() >= 6 && !(s.length() >= 11))) {
                        // Persian digits are converted to Latin digits before checking the code format
                        String englishValue = s.toString();

                        if(englishValue.contains("۰"))
                            englishValue = englishValue.replace("۰", "0");
                        if(englishValue.contains("۱"))
                            englishValue = englishValue.replace("۱", "1");
                        if(englishValue.contains("۲"))
                            englishValue = englishValue.replace("۲", "2");
                        if(englishValue.contains("۳"))
                            englishValue = englishValue.replace("۳", "3");
                        if(englishValue.contains("۴"))
                            englishValue = englishValue.replace("۴", "4");
                        if(englishValue.contains("۵"))
                            englishValue = englishValue.replace("۵", "5");
                        if(englishValue.contains("۶"))
                            englishValue = englishValue.replace("۶", "6");
                        if(englishValue.contains("۷"))
                            englishValue = englishValue.replace("۷", "7");
                        if(englishValue.contains("۸"))
                            englishValue = englishValue.replace("۸", "8");
                        if(englishValue.contains("۹"))
                            englishValue = englishValue.replace("۹", "9");

                        // Short codes must be three characters from letters, space, underscore,
                        // dot or hyphen, followed by three digits or '+'. The branch is reached
                        // only at 6 to 10 characters, so substring(3, 6) is always in range. For
                        // example, "ABC123" passes and is sent for validation, while "ABC12X" or
                        // "ABC1234" is cleared.
                        final boolean isAlphabeticRegExpPattern = Pattern.matches("[a-zA-Z _.-]+", englishValue.substring(0, 3));
                        final boolean isNumericRegExpPattern2 = Pattern.matches("[0-9+]+", englishValue.substring(3, 6));

                        // Only an exact six-character match is validated. The keyboard is closed
                        // first, and the request runs only when a network is available.
                        if(isAlphabeticRegExpPattern && isNumericRegExpPattern2 && englishValue.length() == 6) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(referralCodeEditText.getWindowToken(), 0);

                            if (AppUtils.isNetworkAvailable(context, ""))
                                new validateReferralCodeCustomTask().execute();
                        }
                        else if((isAlphabeticRegExpPattern && !isNumericRegExpPattern2) || (!isAlphabeticRegExpPattern && isNumericRegExpPattern2) || (!(englishValue.length() == 6))) {
                            // Clearing the field fires this watcher again with empty text, which
                            // re-enables the register button and hides the icon.
                            referralCodeEditText.setText("");

                            imgValidateReferralCode.setVisibility(View.GONE);

                            AppUtils.showToast(context, "کد معرف وارد شده نامعتبر است.");
                        }
                    }
                    else if(s.length() == 11 ) {
                        // Reached by 11-character text that starts with 09 and contains no spaces.
                        // clickConfirmation reads identity again from the phone field before any
                        // OTP request, which replaces this value.
                        identity = s.toString();

                        if (AppUtils.isNetworkAvailable(context, ""))
                            new validateReferralCodeCustomTask().execute();
                    }

                    // Hides the status icon while a purely numeric code is still shorter than 11
                    // characters.
                    if(isNumericRegExpPattern && (s.length() < 11))
                        imgValidateReferralCode.setVisibility(View.GONE);
                }
            });

            // Read once while onCreate runs. The touch listener compares them with event
            // coordinates, which are relative to the button.
            final float viewX = btnRegister.getX ();
            final float viewY = btnRegister.getY ();
            // Returns false, so the button's default touch handling still runs after this custom
            // handling.
            btnRegister.setOnTouchListener(new View.OnTouchListener ()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    float eventX = event.getX ();
                    float eventY = event.getY ();

                    switch(event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                            btnRegister.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));

                            break;

                        // A release inside the button bounds counts as a click and runs
                        // clickConfirmation. A release outside only restores the normal
                        // background.
                        case MotionEvent.ACTION_UP:
                            if (eventX >= viewX
                                    && eventX <= viewX + btnRegister.getWidth ()
                                    && eventY >= viewY
                                    && eventY <= viewY + btnRegister.getHeight ())
                            {
                                // Must be set before clickConfirmation, which takes the flag and
                                // clears it.
                                registerButtonClick = true;
                                clickConfirmation();
                            }

                            btnRegister.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                            break;
                    }
                    return false;
                }
            });

            txtRulesAddress.setOnClickListener(this);
            txtCallSupport.setOnClickListener(this);
            btnScanQR.setOnClickListener(this);
            imgLoginUsingWeb.setOnClickListener(this);
            imgPayPodLogo.setOnClickListener(this);

            // Restores the state saved by the referral task when the server reported the code as
            // already used. Both an empty value and the text "null" count as unset.
            if(!session.getValue("enteredReferralCode_activationCodeChecked").equals("") && !session.getValue("enteredReferralCode_activationCodeChecked").equals("null")) {
                if(Boolean.parseBoolean(session.getValue("enteredReferralCode_activationCodeChecked"))) {
                    validateReferrerCode = true;
                    referralCodeLayout.setVisibility(View.GONE);
                    txtReferralCodeText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the blur overlay that was shown behind a message screen when this activity comes back
     * to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no network is available. The logo is registered as a click target but has
     * no case below.
     */
    @Override
    public void onClick(View v) {
        if (!AppUtils.isNetworkAvailable(context, ""))
            return;

        switch (v.getId()) {
            case R.id.imgLoginUsingWeb:
                transparentLayout.setVisibility(View.VISIBLE);

                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "registerUsingWeb",
                        getString(R.string.error), "نام کاربری و رمز عبور خود را وارد نمایید.");

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            case R.id.btnScanQR:
                requestCameraPermission();
                break;

            case R.id.txtRulesAddress:
                // The flag is set before the task starts, because onPostExecute reads it to open
                // the rules address.
                rulesAddressButtonClick = true;
                new getInitialConfigCustomTask().execute ();
                break;

            case R.id.txtCallSupport:
                supportButtonClick = true;
                new getInitialConfigCustomTask().execute ();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Camera denial shows a toast. When the permission is granted, the scanner opens with the
        // same request code 100 that onActivityResult expects.
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            try {
                // An empty grantResults array throws here and is caught and printed, so nothing
                // else happens.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    AppUtils.showToast(context, "اجازه دسترسی به دوربین داده نشد.");
                else {
                    Intent i = new Intent(context, BarcodeScannerActivity.class);
                    i.putExtra("selectedActivityForCamera", "RegisterActivity");
                    startActivityForResult(i, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode == NOTIFICATION_REQUEST_CODE){
            // Only a denial is handled; it shows the dialog in its settings mode.
            if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                notificationDialog(false);
            }
        }
    }
    // Function to handle notification dialog
    public void notificationDialog(boolean askPermission) {
        // Shows a full-screen transparent dialog in one of two modes. In ask mode, confirm
        // requests POST_NOTIFICATIONS with NOTIFICATION_REQUEST_CODE, and the answer returns
        // through onRequestPermissionsResult. In denied mode, confirm opens the app's notification
        // settings.
        Dialog dialog = new Dialog (this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_notification);
        dialog.setCancelable(true);

        TextView notiTitle = dialog.findViewById(R.id.notiTitle);
        TextView notiDesc = dialog.findViewById(R.id.notiDesc);
        TextView closeText = dialog.findViewById(R.id.closetxt);
        TextView confirmtext = dialog.findViewById(R.id.confirmtxt);

        ImageView icon_notif = dialog.findViewById(R.id.icon_notif);

        ConstraintLayout confirmLayout = dialog.findViewById(R.id.confirmLayout);
        ConstraintLayout closeLayout = dialog.findViewById(R.id.closeLayout);

        notiTitle.setTypeface(tf_bold);
        notiDesc.setTypeface(tf);
        confirmtext.setTypeface(tf);
        closeText.setTypeface(tf);

        if(askPermission){
            notiTitle.setText(getString(R.string.notif_title));
            notiDesc.setText(getString(R.string.notif_desc));
            confirmtext.setText(getString(R.string.notif_confirm_permission));
            icon_notif.setImageResource(R.drawable.icon_permissions);
        }else{
            notiTitle.setText(getString(R.string.notif_title_denied));
            notiDesc.setText(getString(R.string.notif_desc_denied));
            confirmtext.setText(getString(R.string.notif_setting));
            icon_notif.setImageResource(R.drawable.icon_close);

        }
        confirmLayout.setOnClickListener(view ->{
            // In ask mode the NotificationPermission session value is not written, so the next
            // onCreate checks again, and that check shows nothing once the permission has been
            // granted.
            if(askPermission) {
                ActivityCompat.requestPermissions(this,permissions,NOTIFICATION_REQUEST_CODE);
            }else{
                // Opens the system notification settings for this package and passes MY_CHANNEL_ID
                // as the channel extra. It then records the preference as handled so the dialog is
                // not offered again.
                Intent intent = new Intent( Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra( Settings.EXTRA_APP_PACKAGE, getPackageName())
                        .putExtra( Settings.EXTRA_CHANNEL_ID, "MY_CHANNEL_ID");
                startActivity(intent);
                session.setValue("NotificationPermission","true");
            }
            dialog.dismiss();
        });

        // Closing the dialog also records the preference as handled, so onCreate stops calling
        // checkNotificationPermission.
        closeLayout.setOnClickListener(view ->{
            session.setValue("NotificationPermission","true");
            dialog.dismiss();
        });

        dialog.show();
    }

}
