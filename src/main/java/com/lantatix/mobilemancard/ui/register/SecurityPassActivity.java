/*
 * Gates entry to the app behind a locally stored security password or a biometric prompt, then
 * forwards the launch extras to the next screen. onCreate builds the UI and copies the incoming
 * extras into fields. A password match in checkPassword, or a biometric success whose stored
 * AES-GCM value decrypts to the package name, calls gotoApp. gotoApp opens the offline pay screen
 * for "SOS" callers; for everyone else it shows a progress dialog and, 500 ms later, starts
 * MainActivity with the saved extras. The shared SessionStore prefs holds "loginPass" and
 * "fingerPrintEnter" as strings, and these drive the prompt text, the switch state and both entry
 * paths.
 */
package com.lantatix.mobilemancard.ui.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import updates.AppUpdateFlags;
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.services.data.slider.SlidersList;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.offline_pay.main.OfflinePayMainActivity;
import com.lantatix.mobilemancard.ui.update.UpdateActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.security.Key;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.text.Charsets;
import biometric.BiometricAvailability;
import unnamed.StringHelper;

/**
 * Handles its own clicks through onClick, so every clickable view registered in setOnClickListener
 * must have a case there.
 */
public class SecurityPassActivity extends AppCompatActivity implements View.OnClickListener {

    public Activity activity;
    public Typeface tf, tf_bold;
    public Context context;
    public Button btnEnterApp;
    public TextView txtPassText, btnForgetPass, enterByFingerTitle;
    public EditText passEditText;
    public RealtimeBlurView transparentLayout;
    public ImageView imgPayPodLogo;
    public SwitchCompat enableFingerPrintSwitch;
    /**
     * Process-wide store; onCreate points its context at this activity before initUI reads
     * "loginPass" and "fingerPrintEnter" through it.
     */
    public SessionStore prefs = SessionStore.instance;
    /**
     * This field and the next four are filled from the launch extras in getBundleExtra and passed
     * on unchanged by openMainActivity.
     */
    public List<SlidersList> sliderValues = new ArrayList<>();
    public boolean isUpdateNeeded = false;
    public String appNewVersion, appNewFeatures, type, codeDeeplink, activityName;
    public List<String> result = new ArrayList<>();
    public List<String> menuSpecialResult = new ArrayList<>();
    public CustomProgressDialog progressDialog;

    /**
     * These defaults survive only for "SOS" and "ActivationActivity" callers. Other callers
     * overwrite them from the bundle, where a missing key gives null strings, false booleans and 0
     * for notifDuration and notifExpireDate, not -1.
     */
    public String notifTitle = "";
    public String notifBody = "";
    public String notifConfirmTitle = "";
    public String notifRejectTitle = "";
    public String notifConfirmDeepLink = "";
    public boolean notifHasConfirm = false;
    public boolean notifHasReject = false;
    public int notifDuration = -1;
    public long notifExpireDate = -1;

    /**
     * Read only when the launch extra "type" equals "notification"; otherwise they stay null.
     */
    public String url, has_sound, body, title, code, isOnline, imageURL, expireTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure during setup is only logged, so the activity stays open with whatever views
        // were already initialised.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_security_pass);
            // The portrait lock is requested only below Android O (API 26).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity = this;
            context = this;
            prefs.context = this;
            initUI();
            // Without extras, activityName and the forwarded fields keep their declared defaults.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                getBundleExtra(bundle);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Branches on the caller named in "activityName". "SOS" reads nothing more.
     * "ActivationActivity" reads the slider list, update info, deeplink, result list and type. Any
     * other caller also reads "result2", the notification fields and all notif* keys.
     */
    public void getBundleExtra(Bundle bundle) {

        Intent intent = getIntent();
        activityName = bundle.getString("activityName");
        if (activityName.equals("SOS")) {

        } else {
            // The slider list travels in a nested bundle under the key "BUNDLE"; every other value
            // is read from the top-level extras.
            Bundle bUn = intent.getBundleExtra("BUNDLE");
            if (activityName.equals("ActivationActivity")) {

                sliderValues = (ArrayList<SlidersList>) bUn.getSerializable("sliderValues");
                appNewVersion = bundle.getString("appNewVersion");
                appNewFeatures = bundle.getString("appNewFeatures");
                isUpdateNeeded = bundle.getBoolean("isUpdateNeeded");
                codeDeeplink = bundle.getString("codeDeeplink");
                result = bundle.getStringArrayList("result");
                type = bundle.getString("type");
            } else {
                sliderValues = (ArrayList<SlidersList>) bUn.getSerializable("sliderValues");
                appNewVersion = bundle.getString("appNewVersion");
                appNewFeatures = bundle.getString("appNewFeatures");
                isUpdateNeeded = bundle.getBoolean("isUpdateNeeded");
                codeDeeplink = bundle.getString("codeDeeplink");
                result = bundle.getStringArrayList("result");
                menuSpecialResult = bundle.getStringArrayList("result2");
                type = bundle.getString("type");
                // A missing "type" becomes "" so the equals check below cannot throw.
                type = type == null ? "" : type;

                if (type.equals("notification")) {
                    url = bundle.getString("url");
                    has_sound = bundle.getString("has_sound");
                    body = bundle.getString("body");
                    title = bundle.getString("title");
                    code = bundle.getString("code");
                    isOnline = bundle.getString("isOnline");
                    imageURL = bundle.getString("imageURL");
                    expireTime = bundle.getString("expireTime");
                }

                // Read for every caller in this branch whatever the type, so absent keys replace
                // the field defaults.
                notifTitle = bundle.getString("notifTitle");
                notifBody = bundle.getString("notifBody");
                notifConfirmTitle = bundle.getString("notifConfirmTitle");
                notifRejectTitle = bundle.getString("notifRejectTitle");
                notifConfirmDeepLink = bundle.getString("notifConfirmDeepLink");
                notifHasConfirm = bundle.getBoolean("notifHasConfirm");
                notifHasReject = bundle.getBoolean("notifHasReject");
                notifDuration = bundle.getInt("notifDuration");
                notifExpireDate = bundle.getLong("notifExpireDate");
            }
        }
    }

    /**
     * AppUtils.getTypeface with 0 gives tf, used only for the prompt text; 1 gives tf_bold, used
     * for the input and the buttons.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        enableFingerPrintSwitch = (SwitchCompat) findViewById(R.id.enableFingerPrintSwitch);

        imgPayPodLogo = findViewById(R.id.imgPayPodLogo);

        imgPayPodLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_login_logo));

        txtPassText = findViewById(R.id.txtPassText);
        txtPassText.setTypeface(tf);

        passEditText = findViewById(R.id.passEditText);
        passEditText.setTypeface(tf_bold);

        btnForgetPass = findViewById(R.id.btnForgetPass);
        btnForgetPass.setTypeface(tf_bold);

        btnEnterApp = findViewById(R.id.btnEnterApp);
        btnEnterApp.setTypeface(tf_bold);

        enterByFingerTitle = findViewById(R.id.enterByFingerTitle);
        enterByFingerTitle.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);

        // Order matters. The prompt text is set first, then support decides visibility, then the
        // stored flag sets the switch and may open the prompt. The change listener is attached
        // last, so that programmatic setChecked does not fire it, store the flag again or open a
        // second prompt.
        setOnClickListener();
        setTitleEnterApp(prefs.getString("loginPass"));

        checkFingerPrintSupport();
        // parseBoolean is true only for "true" (any case), so a missing or unexpected stored value
        // leaves biometric entry off.
        checkFingerPrintEnable(Boolean.parseBoolean(prefs.getString("fingerPrintEnter")));
        setUpFingerPrintSwitchClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the "back to login" result from AlertActivity is handled. The logout task is
        // constructed before prefs.clear() because its field initialisers read the phone number
        // and device value at construction. The first-time flag is written after the clear so that
        // it survives.
        if (resultCode == AlertActivity.RESULT_OK_BACK_2_LOGIN) {
            new logOutLocal().execute();
            prefs.clear();
            prefs.putString("pageIsFirstTime", "true");
            Intent intent = new Intent(context, RegisterActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from UpdateActivity, so a pending update is
        // shown again each time.
        checkUpdate();
    }

    private void setOnClickListener() {
        enterByFingerTitle.setOnClickListener(this);
        btnEnterApp.setOnClickListener(this);
        btnForgetPass.setOnClickListener(this);
    }

    /**
     * Takes the stored flag and mirrors it on the switch; when it is true, the prompt opens
     * immediately on screen creation.
     */
    private void checkFingerPrintEnable(Boolean fingerPrintEnabled) {
        if (fingerPrintEnabled) {
            enableFingerPrintSwitch.setChecked(true);
            promptUserForBiometric(this);
        } else {
            enableFingerPrintSwitch.setChecked(false);
        }
    }

    /**
     * Only NO_HARDWARE and HW_UNAVAILABLE count as unsupported; any other result, including no
     * enrolled biometrics, passes this first check. The controls are shown only when all three
     * checks pass: support, BiometricAvailability.isAvailable, and a password already stored. For
     * example, on a first launch with no password they stay hidden.
     */
    private void checkFingerPrintSupport() {

        boolean canAuthenticate = false;
        BiometricManager biometricManager = BiometricManager.from(context);
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                canAuthenticate = false;
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                canAuthenticate = false;
                break;
            default:
                canAuthenticate = true;
        }


        if (canAuthenticate) {
            if (BiometricAvailability.isAvailable(context, false)) {
                if (!prefs.getString("loginPass").equals("")) {
                    enableFingerPrintSwitch.setVisibility(View.VISIBLE);
                    enterByFingerTitle.setVisibility(View.VISIBLE);
                } else {
                    enableFingerPrintSwitch.setVisibility(View.GONE);
                    enterByFingerTitle.setVisibility(View.GONE);
                }
            } else {
                enableFingerPrintSwitch.setVisibility(View.GONE);
                enterByFingerTitle.setVisibility(View.GONE);
            }
        } else {
            enableFingerPrintSwitch.setVisibility(View.GONE);
            enterByFingerTitle.setVisibility(View.GONE);
        }
    }

    private void setUpFingerPrintSwitchClick() {
        // Biometric entry cannot be turned on before a password exists. In that case the switch is
        // forced back off and "false" is stored.
        enableFingerPrintSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (prefs.getString("loginPass").equals("")) {
                AppUtils.showToast(context, getString(R.string.enter_pass_to_enable_biometrik));
                enableFingerPrintSwitch.setChecked(false);
                prefs.putString("fingerPrintEnter", "false");
            } else {
                // Turning the switch on stores "true" and asks for a biometric at once, so a
                // success also enters the app.
                if (isChecked) {
                    prefs.putString("fingerPrintEnter", "true");
                    promptUserForBiometric(context);
                } else {
                    prefs.putString("fingerPrintEnter", "false");
                }
            }
        });
    }

    /**
     * Casts the context to FragmentActivity; every caller here passes this activity. The error and
     * failure callbacks only call super, so a cancel or a failed match leaves the user on this
     * screen.
     */
    private void promptUserForBiometric(Context context) {
        Executor executor = ContextCompat.getMainExecutor(context);
        BiometricPrompt biometricPrompt = new BiometricPrompt((FragmentActivity) context,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(
                    int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // A biometric match alone does not open the app. The stored value must also
                // decrypt with the keystore key and equal the package name, and "fingerPrintEnter"
                // must still be "true".
                Boolean isVerify = false;
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // An AndroidKeyStore instance must be loaded, with a null parameter, before
                    // keys can be read from it.
                    keyStore.load(null);
                    Key key = keyStore.getKey("MyBiometricKey", null);
                    // A missing alias or a key of another type leaves secretKey null, and
                    // verification fails.
                    SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
                    if (secretKey != null) {
                        // Read from App.storage rather than prefs; a missing entry falls back to
                        // the default, which cannot decrypt.
                        String encryptedBase64 = App.storage.preferences.getString("encryptBiometric", "");
                        Objects.requireNonNull(encryptedBase64);
                        String string = null;
                        try {
                            // Stored value is the 12-byte GCM IV followed by the ciphertext
                            byte[] combinedData = android.util.Base64.decode(encryptedBase64, android.util.Base64.DEFAULT);

                            // Example: 40 decoded bytes give a 12-byte IV and 28 encrypted bytes,
                            // of which the last 16 are the GCM tag. Fewer than 12 bytes makes the
                            // length negative; the inner catch swallows that, string stays null
                            // and verification fails.
                            byte[] iv = new byte[12];
                            byte[] encryptedData = new byte[combinedData.length - iv.length];
                            System.arraycopy(combinedData, 0, iv, 0, iv.length);
                            System.arraycopy(combinedData, iv.length, encryptedData, 0, encryptedData.length);

                            Cipher cipher = null;
                            cipher = Cipher.getInstance("AES/GCM/NoPadding");
                            // 128 is the tag length in bits. If the tag does not match, doFinal
                            // throws, the inner catch leaves string null and isVerify ends false.
                            GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
                            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec);

                            byte[] decryptedBytes = cipher.doFinal(encryptedData);

                            string = new String(decryptedBytes, Charsets.UTF_8);

                        } catch (Exception ignored) {

                        }
                        // Objects.equals treats a null string as no match, so every decryption
                        // failure ends here as false.
                        isVerify = Objects.equals(string, context.getPackageName());
                    } else {
                        isVerify = false;
                    }
                } catch (Exception e) {
                    StringHelper.getResourceString(App.appContext, R.string.Security_checkBiometricKey_Exception, "getAppContext().resources.getString(id)");
                    // Any keystore or lookup failure denies entry instead of crashing the
                    // callback.
                    isVerify = false;
                }


                // The flag is checked again because the user may have turned the switch off while
                // the prompt was open.
                if (isVerify && Boolean.parseBoolean(prefs.getString("fingerPrintEnter"))) {
                    gotoApp();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });

        // androidx BiometricPrompt requires a negative button text when device-credential fallback
        // is not allowed; build() throws without it.
        BiometricPrompt.PromptInfo promptInfo =
                new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(getString(R.string.fingerPrintTitle))
                        .setDescription(getString(R.string.fingerPrintDesc))
                        .setNegativeButtonText("Cancel")
                        .build();

        biometricPrompt.authenticate(promptInfo);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on view id. The fingerprint title opens the prompt only when the switch is
        // on, so tapping it while off does nothing.
        switch (v.getId()) {
            case R.id.btnEnterApp:
                checkPassword();
                break;

            case R.id.btnForgetPass:
                forgetPass();
                break;

            case R.id.enterByFingerTitle:
                if (enableFingerPrintSwitch.isChecked()) {
                    promptUserForBiometric(context);
                }
                break;
        }
    }

    /**
     * Shows the blur overlay behind an AlertActivity confirmation started with request code 0; a
     * "back to login" answer comes back through onActivityResult.
     */
    private void forgetPass() {
        transparentLayout.setVisibility(View.VISIBLE);
        AlertActivity.execAlert2Button(SecurityPassActivity.this, getString(R.string.exit),
                getString(R.string.forget_pass_desc), 0);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Input is trimmed before checking. Empty input only shows a hint that depends on whether a
     * password exists. With no stored password, the first non-empty entry is saved as the password
     * and enters the app. Otherwise an exact match is required: stored "1234" with typed " 1234 "
     * trims to a match. Any exception is swallowed.
     */
    private void checkPassword() {
        try {
            String textEntered = passEditText.getText().toString().trim();
            String loginPass = prefs.getString("loginPass");
            if (textEntered.length() == 0) {
                if (prefs.getString("loginPass").equals("")) {
                    AppUtils.showToast(context, getString(R.string.enter_security_pass_first));
                } else {
                    AppUtils.showToast(context, getString(R.string.enter_security_pass_second));
                }
            } else {
                if (prefs.getString("loginPass").equals("")) {
                    prefs.putString("loginPass", textEntered);
                    gotoApp();
                } else {
                    if (prefs.getString("loginPass").equals(textEntered)) {
                        gotoApp();
                    } else {
                        AppUtils.showToast(context, getString(R.string.incorrect_pass));
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * "SOS" callers go straight to offline pay and skip the progress dialog and the forwarded
     * extras; all others go through enterApp.
     */
    private void gotoApp() {
        try {
            if (activityName.equals("SOS")) {
                Intent intent = new Intent(context, OfflinePayMainActivity.class);
                startActivity(intent);
                finish();
            } else {
                new enterApp().execute();

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Forgot-password is offered only once a password has been stored, since there is nothing to
     * reset before that.
     */
    private void setTitleEnterApp(String loginPass) {
        if (loginPass.equals("")) {
            txtPassText.setText(getString(R.string.enter_security_pass_first));
            btnForgetPass.setVisibility(View.GONE);
        } else {
            txtPassText.setText(getString(R.string.enter_security_pass_second));
            btnForgetPass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * forceUpdate takes precedence; updateNeeded opens UpdateActivity only when a forced update is
     * not pending.
     */
    private void checkUpdate() {
        try {
            if (AppUpdateFlags.forceUpdate) {
                AppUtils.showForceUpdate(this);
            } else if (AppUpdateFlags.updateNeeded) {
                Intent intent = new Intent(this, UpdateActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * doInBackground does no work. The task shows the dialog in onPreExecute and then, back on the
     * UI thread, schedules openMainActivity. The null check keeps a second call to gotoApp, say
     * biometric and password together, from stacking a second dialog.
     */
    public class enterApp extends AsyncTask<Intent, Void, Void> {

        private enterApp() {}

        @Override
        public void onPreExecute() {

            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // onPostExecute runs on the main thread, so this Handler posts to the main looper,
                // and openMainActivity runs there 500 ms later.
                new Handler().postDelayed(() -> openMainActivity(activityName), 500);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The two branches differ. "ActivationActivity" sends an empty deeplink and no "result2",
     * "activityName" or notification data. Others send activityName "SplashScreenActivity", the
     * real deeplink and the notif* values. The same bundle is attached under "BUNDLE" and also
     * merged into the top-level extras, so MainActivity can read the values either way.
     */
    private void openMainActivity(String value) {

        if (value.equals("ActivationActivity")) {
            Intent intentToMainActivity = new Intent(context, MainActivity.class);
            Bundle b = new Bundle();
            b.putStringArrayList("result", (ArrayList<String>) result);
            b.putSerializable("sliderValues", (Serializable) sliderValues);
            intentToMainActivity.putExtra("appNewVersion", appNewVersion);
            intentToMainActivity.putExtra("appNewFeatures", appNewFeatures);
            intentToMainActivity.putExtra("isUpdateNeeded", isUpdateNeeded);
            intentToMainActivity.putExtra("codeDeeplink", "");
            intentToMainActivity.putExtra("BUNDLE", b);
            intentToMainActivity.putExtras(b);
            startActivity(intentToMainActivity);
            finish();
        } else {
            Intent intentToMainActivity = new Intent(context, MainActivity.class);
            Bundle b = new Bundle();
            b.putStringArrayList("result", (ArrayList<String>) result);
            b.putStringArrayList("result2", (ArrayList<String>) menuSpecialResult);
            b.putSerializable("sliderValues", (Serializable) sliderValues);
            intentToMainActivity.putExtra("appNewVersion", appNewVersion);
            intentToMainActivity.putExtra("appNewFeatures", appNewFeatures);
            intentToMainActivity.putExtra("isUpdateNeeded", isUpdateNeeded);
            intentToMainActivity.putExtra("activityName", "SplashScreenActivity");
            intentToMainActivity.putExtra("codeDeeplink", codeDeeplink);
            intentToMainActivity.putExtra("BUNDLE", b);
            intentToMainActivity.putExtras(b);

            // The notification fields are read again from the launch intent, and "type" is
            // forwarded only when it equals "notification".
            Bundle bExtras = getIntent().getExtras();
            if (bExtras != null) {
                type = bExtras.getString("type");
                type = type == null ? "" : type;

                if (type.equals("notification")) {
                    url = bExtras.getString("url");
                    has_sound = bExtras.getString("has_sound");
                    body = bExtras.getString("body");
                    title = bExtras.getString("title");
                    code = bExtras.getString("code");
                    isOnline = bExtras.getString("isOnline");
                    imageURL = bExtras.getString("imageURL");
                    expireTime = bExtras.getString("expireTime");


                    intentToMainActivity.putExtra("type", type);
                    intentToMainActivity.putExtra("url", url);
                    intentToMainActivity.putExtra("has_sound", has_sound);
                    intentToMainActivity.putExtra("body", body);
                    intentToMainActivity.putExtra("title", title);
                    intentToMainActivity.putExtra("code", code);
                    intentToMainActivity.putExtra("isOnline", isOnline);
                    intentToMainActivity.putExtra("imageURL", imageURL);
                    intentToMainActivity.putExtra("expireTime", expireTime);
                }
            }

            intentToMainActivity.putExtra("notifTitle", notifTitle);
            intentToMainActivity.putExtra("notifBody", notifBody);
            intentToMainActivity.putExtra("notifConfirmTitle", notifConfirmTitle);
            intentToMainActivity.putExtra("notifRejectTitle", notifRejectTitle);
            intentToMainActivity.putExtra("notifConfirmDeepLink", notifConfirmDeepLink);
            intentToMainActivity.putExtra("notifHasConfirm", notifHasConfirm);
            intentToMainActivity.putExtra("notifHasReject", notifHasReject);
            intentToMainActivity.putExtra("notifDuration", notifDuration);
            intentToMainActivity.putExtra("notifExpireDate", notifExpireDate);

            startActivity(intentToMainActivity);
            finish();
        }
        // The dialog is dismissed after the next screen starts, and cleared only if it was
        // showing, so a later gotoApp can create a fresh one.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Captures the phone number and device value from prefs when constructed, then calls the
     * logout web service off the main thread in doInBackground and keeps its response in this
     * task's own result list.
     */
    public class logOutLocal extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        private final String cellphoneNumber = prefs.getString("cellphoneNumber");
        private final String urDvc = prefs.getStoredString("urDvc");

        private logOutLocal() {}

        @Override
        public Void doInBackground(Intent... params) {
            result = prefs.webService.logOutLocal(cellphoneNumber, urDvc);
            return null;
        }
    }

}
