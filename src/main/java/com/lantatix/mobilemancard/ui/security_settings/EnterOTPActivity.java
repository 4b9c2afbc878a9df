/*
 * Collects a six-digit code that arrives by SMS and sends it with a password to the server, for
 * either enabling or changing the password. Shortly after the screen opens it asks the server for
 * a code and saves the returned identity and keyId. An SMS receiver fills the empty field and
 * schedules an auto-submit five seconds later, which competes with the confirm button through two
 * shared flags. Submitting runs PasswordTask; for enabling it chains into MinimumAmountTask, and
 * either task, on an expired-token reply, runs RefreshTokenTask and then runs again as chosen by a
 * retry flag. Server replies are string lists read by position: index 1 is "false" on success,
 * index 0 is compared with error codes, and index 2 holds the message shown.
 */
package com.lantatix.mobilemancard.ui.security_settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.broadcastreceiver.SMSBroadcastReceiver;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

public class EnterOTPActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    public Activity activity;
    public Typeface typeface;
    public SessionStore store;
    public TextView title;
    public EditText codeedittext;
    public Button confirmbutton;
    public RelativeLayout backlayout;
    public LinearLayout contentlayout;
    /**
     * Overlay made visible before a message screen opens and hidden again in onResume, so it
     * covers this screen only while it is in the background.
     */
    public View showerror;
    /**
     * Last code taken from the SMS or the field; clickConfimLayout reads the field again before
     * validating it.
     */
    public String codestr = "";
    public CustomProgressDialog loadingDialog;
    /**
     * Becomes true only after MinimumAmountTask succeeds, and is sent back to the caller in
     * onActivityResult.
     */
    public boolean enablePassword = false;
    public Handler handler;
    public Runnable runnable;
    /**
     * True once the auto-submit runnable has fired; while true, the confirm button does not submit
     * a second time. PasswordTask and failed validation reset it.
     */
    public boolean isRunnableInMode = false;
    /**
     * True once the user presses confirm with a non-empty field, so the scheduled runnable skips
     * its own submit. It is reset the same way as isRunnableInMode.
     */
    public boolean clickConfirmButton = false;
    // set when a task failed on an expired token and must run again after the refresh
    public boolean passwordRetry = false;
    /**
     * Counterpart of passwordRetry for MinimumAmountTask; RefreshTokenTask checks passwordRetry
     * first.
     */
    public boolean minimumAmountRetry = false;
    public SMSBroadcastReceiver smsBroadcastReceiver;
    public String password;
    /**
     * Read from the extras with getInt, so it is 0 when the caller did not pass it; it is sent to
     * the server multiplied by ten.
     */
    public int minimumAmount;
    public String passwordOperation;

    /**
     * new Handler() binds to the Looper of the thread that builds the activity, so the runnable
     * posted in the SMS callback later runs on that thread.
     */
    public EnterOTPActivity() {
        handler = new Handler();
        store = SessionStore.getInstance();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_otp_code);
        // Portrait is locked only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        context = this;
        Toolbar parent = findViewById(R.id.toolbar_layout);
        Button backbtn = findViewById(R.id.toolbar_back);
        // The back button drawable is set before the null check that follows, so the check does
        // not keep this call from failing when the view is absent.
        backbtn.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_black_24dp));
        if (backbtn != null) {
            backbtn.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        LinearLayout linearlayout_backbtn = findViewById(R.id.toolbar_backbutton);
        linearlayout_backbtn.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(parent);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bindViews();
        // Without extras, password and passwordOperation stay null and minimumAmount stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            readExtras(bundle);
        }
        // The receiver is registered before the code is requested, so an SMS that arrives quickly
        // after the request is not missed.
        registerReceiverSmsBroadcast();
        // submits the code filled in from the SMS unless the user already pressed confirm
        runnable = new Runnable() {
            @Override
            public void run() {
                isRunnableInMode = true;
                if (!clickConfirmButton)
                    clickConfimLayout();
            }
        };
        codeedittext.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Clicking or typing in the field switches the window to resize mode, so the
                // keyboard shrinks the layout rather than covering the confirm button.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
        codeedittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void afterTextChanged(Editable text) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
        confirmbutton.setOnClickListener(this);
        backlayout.setOnClickListener(this);
        contentlayout.setOnClickListener(this);

        // The code request starts 600 ms after onCreate, on a fresh Handler that onDestroy does
        // not cancel.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OtpRequestTask otpRequestTask = new OtpRequestTask();
                otpRequestTask.execute();
            }
        }, 600L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay shown before a message screen was opened, once the user returns here.
        showerror.setVisibility(View.GONE);
        TextView help = findViewById(R.id.helptext);
        help.setTypeface(typeface, Typeface.BOLD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is unregistered here, and a pending auto-submit is
        // removed, so an SMS arriving after the screen is gone is not taken or sent.
        unregisterReceiver(smsBroadcastReceiver);
        handler.removeCallbacks(runnable);
    }

    /**
     * The receiver is an anonymous subclass whose onNewPosition gets the code already pulled from
     * the message. Its registration is undone in onDestroy.
     */
    public void registerReceiverSmsBroadcast() {
        smsBroadcastReceiver = new SMSBroadcastReceiver() {
            @Override
            public void onNewPosition(String OTP) {
                try {
                    // A code is taken only while the field is empty, so it never overwrites what
                    // the user typed, and a second SMS does not schedule a second submit.
                    if (codeedittext.getText().toString().length() == 0) {
                        codestr = OTP;
                        codeedittext.setText(codestr);
                        // Gives the user five seconds to see the filled code before the runnable
                        // submits it, unless confirm was pressed in the meantime.
                        handler.postDelayed(runnable, 5000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Priority 999 asks for this receiver to be called ahead of lower-priority receivers of
        // the same ordered broadcast.
        intentFilter.setPriority(999);
        registerReceiver(smsBroadcastReceiver, intentFilter);
    }

    /**
     * Validates the field and starts PasswordTask. With no connection nothing happens and the
     * flags are left as they were. An empty code or a length other than six shows a toast and
     * clears both flags, so both the button and a later auto-submit can try again. For example
     * "12345" fails the length check, and "123456" starts the task.
     */
    public final void clickConfimLayout() {
        try {
            AppUtils.closeKeyboard(activity, context);
            if (AppUtils.checkingInternetConnection(context)) {
                codestr = codeedittext.getText().toString();
                if (codestr.length() == 0) {
                    AppUtils.showToast(context, getString(R.string.VALIDATION_PASSWORD_IS_EMPTY));
                    clickConfirmButton = false;
                    isRunnableInMode = false;
                } else if (codestr.length() != 6) {
                    AppUtils.showToast(context, getString(R.string.digit_verification_code));
                    clickConfirmButton = false;
                    isRunnableInMode = false;
                } else {
                    PasswordTask passwordTask = new PasswordTask();
                    passwordTask.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed already finishes the activity; the keyboard is then closed and the
     * reverse slide animation applied.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.closeKeyboard(activity, context);
        finish();
        overridePendingTransition(R.anim.slide_in_right_backpressed, R.anim.slide_out_left_backpressed);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a result for request code 100 the screen forwards minimumAmount and enablePassword to
        // its own caller with RESULT_OK and closes.
        if (requestCode == 100) {
            Intent result = new Intent();
            result.putExtra("minimumAmount", minimumAmount);
            result.putExtra("enablePassword", enablePassword);
            setResult(RESULT_OK, result);
            onBackPressed();
        }
    }

    public void bindViews() {
        typeface = AppUtils.getTypeface(context, 0);
        title = findViewById(R.id.title);
        title.setTypeface(typeface);
        codeedittext = findViewById(R.id.codeedittext);
        codeedittext.setTypeface(typeface);
        confirmbutton = findViewById(R.id.confirmbutton);
        confirmbutton.setTypeface(typeface, Typeface.BOLD);
        backlayout = findViewById(R.id.backlayout);
        contentlayout = findViewById(R.id.contentlayout);
        showerror = findViewById(R.id.showerror);
        // Drawable alpha runs from 0 to 255, so 200 leaves the overlay mostly opaque.
        showerror.getBackground().setAlpha(200);
    }

    public void readExtras(Bundle bundle) {
        password = bundle.getString("password");
        minimumAmount = bundle.getInt("minimumAmount");
        passwordOperation = bundle.getString("passwordOperation");
    }

    /**
     * Sends the code with the stored cellphoneNumber and keyId and the password from the extras.
     * What follows success depends on passwordOperation.
     */
    public class PasswordTask extends AsyncTask<Intent, Void, Void> {
        public PasswordTask() {
            result = new ArrayList<>();
        }

        public List<String> result;
        public String otp = "";

        @Override
        public void onPreExecute() {
            try {
                // The dialog is created only if none is showing. This lets a retry after a token
                // refresh reuse the dialog left open by the earlier run.
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
                otp = codeedittext.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // keyId here is the value OtpRequestTask saved from the code request.
            result = store.setPassword(store.getValue("cellphoneNumber"), store.getValue("keyId"), otp, password);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // The code is answered: a refused one can be corrected and sent again, and a pending
            // auto-submit of the same code is dropped.
            handler.removeCallbacks(runnable);
            clickConfirmButton = false;
            isRunnableInMode = false;
            try {
                // Fewer than two entries means no usable reply, so only a connection toast is
                // shown.
                if (this.result.size() > 1) {
                    // Index 1 parsed as a boolean is false on success; any text other than "true",
                    // ignoring case, also counts as success.
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        // When enabling, the dialog stays open because MinimumAmountTask runs next
                        // and dismisses it. A value other than the two handled leaves the dialog
                        // open with no further action.
                        if (passwordOperation.equals("enablePassword")) {
                            MinimumAmountTask minimumAmountTask = new MinimumAmountTask();
                            minimumAmountTask.execute();
                        } else if (passwordOperation.equals("changePassword")) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            showerror.setVisibility(View.VISIBLE);
                            MessageScreen.successfulMessageScreen(context, (Activity) context, "successfulOperation", "", getString(R.string.SUCCEEDED_PASSWORD), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    } else {
                        // Code "21" or "not_active_token" marks an expired token. The dialog stays
                        // up while RefreshTokenTask refreshes the token and runs this task again.
                        if (this.result.get(0).equals("21") || this.result.get(0).equals("not_active_token")) {
                            passwordRetry = true;
                            RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                            refreshTokenTask.execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            showerror.setVisibility(View.VISIBLE);
                            // The remaining errors are sorted into a forced-update prompt, an
                            // incomplete-profile screen (also for code "999" when the message
                            // contains a fixed phrase), a user-not-found screen, or a general
                            // failure screen.
                            if (this.result.get(0).equals("version_is_not_valid")) {
                                String message = this.result.get(2);
                                AppUtils.forceUpdateKipod(activity, context, message);
                            } else if (this.result.get(0).equals("not_complete_pod_profile") || (this.result.get(0).equals("999") && this.result.get(2).contains("اطلاعات کاربر"))) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.OPERATION_FAILED), this.result.get(2));
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else if (this.result.get(0).equals("not_found_user") || this.result.get(0).equals("not_found_wallet") || this.result.get(0).equals("not_matched_token_username") || this.result.get(0).equals("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", getString(R.string.OPERATION_FAILED), this.result.get(2));
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.OPERATION_FAILED), this.result.get(2));
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.CONNECT_ERROR));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.CONNECT_ERROR));
            }
        }
    }

    /**
     * Runs after a successful enable and sends the minimum amount, so the loading dialog left open
     * by PasswordTask is dismissed here.
     */
    public class MinimumAmountTask extends AsyncTask<Intent, Void, Void> {
        public MinimumAmountTask() {
            result = new ArrayList<>();
        }

        public List<String> result;

        @Override
        public Void doInBackground(Intent... params) {
            // The amount is multiplied by ten before sending: for an extra of 5000 the server
            // receives 50000.
            result = store.setMinimumAmount(store.getValue("cellphoneNumber"), password, minimumAmount * 10);
            return null;
        }

        @Override
        public void onPostExecute(Void r) {
            try {
                if (result.size() > 1) {
                    // On success the password is kept under passwordForPay for later payments, and
                    // enablePassword is set for onActivityResult to report.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        store.setValue("passwordForPay", password);
                        enablePassword = true;
                        // A fingerprint choice made earlier is turned on only now, once the
                        // password is active, and the pending flag is cleared so it is not applied
                        // twice.
                        if (Boolean.parseBoolean(store.getValue("isCheckedFingerPrint"))) {
                            store.setValue("enableFingerPrint", "true");
                            store.setValue("isCheckedFingerPrint", "false");
                        }
                        showerror.setVisibility(View.VISIBLE);
                        MessageScreen.successfulMessageScreen(context, (Activity) context, "successfulOperation", "", getString(R.string.SUCCEEDED_PASSWORD), result.get(2));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            minimumAmountRetry = true;
                            RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                            refreshTokenTask.execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            showerror.setVisibility(View.VISIBLE);
                            if (result.get(0).equals("version_is_not_valid")) {
                                String message = result.get(2);
                                AppUtils.forceUpdateKipod(activity, context, message);
                            } else if (result.get(0).equals("not_complete_pod_profile") || (result.get(0).equals("999") && result.get(2).contains("اطلاعات کاربر"))) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.OPERATION_FAILED), result.get(2));
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else if (result.get(0).equals("not_found_user") || result.get(0).equals("not_found_wallet") || result.get(0).equals("not_matched_token_username") || result.get(0).equals("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", getString(R.string.OPERATION_FAILED), result.get(2));
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.OPERATION_FAILED), result.get(2));
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.CONNECT_ERROR));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.CONNECT_ERROR));
            }
        }
    }

    /**
     * Asks the server to send a code, with details of the device and app. onCreate starts it after
     * a short delay.
     */
    public class OtpRequestTask extends AsyncTask<Intent, Void, Void> {
        public OtpRequestTask() {
            result = new ArrayList<>();
        }

        public List<String> result;
        public String deviceUid, deviceName, deviceType, platform, osVersion, appName, appVersion;

        @Override
        public void onPreExecute() {
            try {
                deviceUid = store.getValue("deviceUID");
                // The device id is made once, from the identity plus a random UUID, and saved, so
                // later requests reuse it. The string "null" is treated as absent.
                if (deviceUid.equals("") || deviceUid.equals("null")) {
                    deviceUid = store.getValue("identity") + "_" + UUID.randomUUID().toString();
                    store.setValue("deviceUID", deviceUid);
                }
                deviceName = AppUtils.getDeviceName();
                deviceType = "Mobile Phone";
                platform = "ANDROID";
                osVersion = Build.VERSION.RELEASE;
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appName = "kipod - " + pInfo.packageName;
                // The version string joins versionName and versionCode with " - ", for example
                // "1.2 - 12".
                appVersion = pInfo.versionName + " - " + pInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = store.getOTP(store.getValue("identity"), deviceUid, platform, osVersion, deviceType, deviceName, appName, appVersion);
            return null;
        }

        @Override
        public void onPostExecute(Void r) {
            try {
                // No dialog is opened by this task, so this only closes one that is already
                // showing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // On success the identity and keyId at indexes 3 and 4 are saved; PasswordTask
                // later sends that keyId. A short reply throws here and ends in the connection
                // toast.
                if (result.get(1).equals("false")) {
                    store.setValue("identity", result.get(3));
                    store.setValue("keyId", result.get(4));
                } else {
                    showerror.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.OPERATION_FAILED), result.get(2));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.CONNECT_ERROR));
            }
        }
    }

    /**
     * Trades the stored refresh token for a new access token and then reruns the task that failed.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {
        public RefreshTokenTask() {
            result = new ArrayList<>();
        }

        public List<String> result;

        @Override
        public Void doInBackground(Intent... params) {
            // Both tokens are read and written through the encoded accessors, while expires_in is
            // stored as plain text.
            result = store.getRefreshToken(store.getValue("cellphoneNumber"), store.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void r) {
            try {
                // The new access token, expiry and refresh token are read from indexes 3, 4 and 6
                // of the reply.
                if (result.get(1).equals("false")) {
                    store.setValueEncoded("access_token", result.get(3));
                    store.setValue("expires_in", result.get(4));
                    store.setValueEncoded("refresh_token", result.get(6));
                    // The retry flags are checked in order, password first. They are not cleared
                    // here, so a flag stays set for later refreshes.
                    if (passwordRetry) {
                        PasswordTask passwordTask = new PasswordTask();
                        passwordTask.execute();
                    } else if (minimumAmountRetry) {
                        MinimumAmountTask minimumAmountTask = new MinimumAmountTask();
                        minimumAmountTask.execute();
                    }
                } else if (result.get(0).equals("pod.invalid_grant")) {
                    store.setValue("haveBeenLoggedInBefore", "false");
                    startActivity(new Intent(context, RegisterActivity.class));
                    finish();
                    AppUtils.showToast(context, "لطفا مجددا ورود کنید.");
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.OPERATION_UNSUCCESSFUL));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.CONNECT_ERROR));
            }
        }
    }

    /**
     * Only the back layout and the confirm button are handled; clicks on the content layout fall
     * through with no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backlayout:
                onBackPressed();
                break;
            case R.id.confirmbutton:
                // Pressing confirm records the click even when the runnable has already submitted,
                // so a later runnable run will not submit again.
                if (codeedittext.getText().length() > 0) {
                    clickConfirmButton = true;
                    // When the auto-submit has already fired, the press does not start a second
                    // PasswordTask; PasswordTask resets both flags when it finishes.
                    if (!isRunnableInMode)
                        clickConfimLayout();
                } else
                    AppUtils.showToast(context, "لطفا کد فعالسازی رمز را وارد کنید.");
                break;
        }
    }
}
