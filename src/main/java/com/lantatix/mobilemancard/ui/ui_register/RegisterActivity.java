/*
 * Runs the phone-number registration screen. The user types an 11-digit number starting with "09"
 * and may add a referral number. Once that reaches 11 digits, a background task checks it and
 * enables or disables the register button. Pressing register validates the input, stores identity
 * and port in the User singleton, and runs getInitialConfigCustomTask. On success that task copies
 * the config list into User and starts getOTPCustomTask, which opens ActivationActivity. The three
 * tasks share progressDialog and the isReferralCodeValid flag.
 */
package com.lantatix.mobilemancard.ui.ui_register;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implementing OnClickListener lets onClick serve the register button, while the toolbar back
 * controls use their own anonymous listeners.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    /**
     * This field is public and static, so it outlives the activity instance; onDestroy clears it
     * only while it still holds this instance's overlay view.
     */
    public static View transparentLayout;

    /**
     * All three tasks share this dialog: onPreExecute creates one only when the field is null, and
     * every dismissal sets it back to null. After a config success it is not dismissed, so the OTP
     * task finds it non-null and keeps the same dialog up across both network calls.
     */
    CustomProgressDialog progressDialog;

    TextView registerTextView;

    /**
     * Singleton store read and written by string key through setValue and getValue; the later
     * screens get identity, keyId and the config values from it.
     */
    User user = User.getInstance();

    EditText portEditText;
    EditText identityEditText;
    /**
     * startRegistration refills both fields from the edit texts on every press.
     */
    String phoneNumber = "";
    String referralCode = "";
    EditText referralCodeEditText;
    Button registerButton;
    ImageView referralCodeStatusImage;

    @Override
    public void onClick(View v) {
        // Only btnRegister is handled; a click from any other view registered with this listener
        // does nothing.
        switch (v.getId()) {
            case R.id.btnRegister:
                startRegistration();
                break;
        }
    }

    /**
     * Arbitrary code that lets onRequestPermissionsResult pick out the answer to this request.
     */
    int smsPermissionRequestCode = 111;
    /**
     * Asks for RECEIVE_SMS only when it is not yet granted; the user's answer arrives later
     * through onRequestPermissionsResult, not as a return value.
     */
    private void requestSMSPermission() {
        String permission = Manifest.permission.RECEIVE_SMS;
        int grant = ContextCompat.checkSelfPermission(this, permission);
        if ( grant != PackageManager.PERMISSION_GRANTED) {
            String[] permission_list = new String[1];
            permission_list[0] = permission;
            ActivityCompat.requestPermissions(this, permission_list, smsPermissionRequestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs in one try block, so an exception in any step is printed and skips every
        // later step, leaving the screen partly wired.
        try {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        context = this;
        // Gives the shared User this activity as its context before anything else uses it.
        user.setContext(context);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);

        Button rightButton = (Button) findViewById(R.id.rightMenu);
        rightButton.setBackground(ContextCompat.getDrawable(this, R.drawable.arrow_back));
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The button is hidden, so the back action is reached through the enclosing rightLayout,
        // which has its own listener below.
        rightButton.setVisibility(View.GONE);

        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // This must run before the watchers and listener below, because they use the view fields
        // it assigns.
        initViews();

            requestSMSPermission();

        // Stored as the text "false", since User stores string values.
        user.setValue("wasSentReferralCode", "false");

        // Caps input at 11 characters, the exact length startRegistration requires.
        identityEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        identityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing the 11th digit hides the keyboard and enables the referral field;
                // deleting one digit, back to 10, disables it again.
                if (s.length() == 11) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(identityEditText.getWindowToken(), 0);

                    referralCodeEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                    referralCodeEditText.setEnabled(true);
                }else{

                    referralCodeEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_disable));
                    referralCodeEditText.setEnabled(false);
                }
            }
        });

        referralCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates an earlier successful check, so a stale result cannot be
                // carried into getOTPCustomTask.
                isReferralCodeValid = false;
                // An empty referral is allowed, so register is enabled; 1 to 10 characters
                // disables it. At exactly 11 the button is left for the validation task to set;
                // above 11 neither the button nor the status image changes.
                if(s.length() == 0){
                    registerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_new_button));
                    registerButton.setEnabled(true);
                }else if(s.length() > 0 && s.length() < 11){
                    registerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_return_new_button));
                    registerButton.setEnabled(false);
                }

                if(s.length() < 11){
                    referralCodeStatusImage.setVisibility(View.INVISIBLE);
                }else if (s.length() == 11) {
                    // Every time the field reaches exactly 11 characters, a new validation task is
                    // started, for example after deleting and retyping the last digit.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(referralCodeEditText.getWindowToken(), 0);

                    (new validateReferralCodeCustomTask()).execute();
                }
            }
        });

        // The activity itself is the listener, so the click goes to onClick and then to
        // startRegistration.
        registerButton.setOnClickListener(this);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored here and only forwarded to super.
        if (requestCode == smsPermissionRequestCode) {
            // grantResults can be empty if the request was interrupted, so it is checked before
            // indexing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Denial only shows a toast; registration still proceeds without the permission.
                Definitions.showToast(context, "اجازه دسترسی به خواندن پیامک داده نشد.");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bold typeface is reapplied to the toolbar title on every resume, not only on
        // creation.
        Typeface typeFaceBold = Definitions.getTypeface(context, 0);

        TextView register = ((TextView) findViewById(R.id.txtToolbarText));
        register.setTypeface(typeFaceBold, Typeface.BOLD);
    }

    @Override
    protected void onDestroy() {
        // The comparison keeps a newer instance's overlay, which may already be in the static
        // field, from being cleared by an older instance being destroyed.
        if (transparentLayout != null && transparentLayout == findViewById(R.id.transparentLayout)) {
            transparentLayout = null;
        }
        super.onDestroy();
    }

    /**
     * Looks up the views and applies the bold typeface. It also assigns the static overlay, so
     * that field refers to the most recently created instance.
     */
    void initViews(){
        Typeface typeFaceBold = Definitions.getTypeface(context, 0);

        referralCodeStatusImage = (ImageView)findViewById(R.id.imgValidateReferralCode);

        registerTextView = (TextView)findViewById(R.id.txtRegisterText);
        registerTextView.setTypeface(typeFaceBold);

        portEditText = (EditText)findViewById(R.id.portEditText);
        portEditText.setTypeface(typeFaceBold);

        identityEditText = (EditText)findViewById(R.id.identityEditText);

        referralCodeEditText = (EditText)findViewById(R.id.referralCodeEditText);
        referralCodeEditText.setTypeface(typeFaceBold);

        identityEditText.setTypeface(typeFaceBold);

        registerButton = (Button)findViewById(R.id.btnRegister);
        registerButton.setTypeface(typeFaceBold, Typeface.BOLD);

        transparentLayout = findViewById(R.id.transparentLayout);
        // Drawable alpha runs from 0 to 255, so 200 makes the overlay background about 78% opaque;
        // this needs the view to have a background.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * The checks run in order, and the first failure shows a toast and stops. For example,
     * "0912345678" (10 digits) fails the phone check, and "19123456789" fails the prefix.
     * "09123456789" with an empty referral passes the first two checks and reaches the equality
     * test.
     */
    void startRegistration(){
        phoneNumber = "";
        referralCode = "";

        phoneNumber = identityEditText.getText().toString();
        referralCode = referralCodeEditText.getText().toString();

        // The || short-circuits, so substring(0, 2) runs only on an 11-character string and cannot
        // go out of range.
        if (phoneNumber.length() != 11 || !phoneNumber.substring(0, 2).equals("09")) {
            Definitions.showToast(context, getString(R.string.enter_correct_phone_number));
        }else {
            // An empty referral skips this check; a non-empty one must follow the same 11-digit
            // "09" rule as the phone number.
            if(referralCode.length() > 0 && (referralCode.length() != 11 || !referralCode.substring(0, 2).equals("09"))){
                Definitions.showToast(context, "لطفا شماره معرف را به درستی وارد نمایید.");
            }else {
                // Both values are digit strings, so ignoring case acts as plain equality. An empty
                // referral cannot match here, because the phone number has already been checked to
                // be 11 characters.
                if(phoneNumber.equalsIgnoreCase(referralCode)){
                    Definitions.showToast(context, "شماره کاربر نمی تواند به عنوان شماره معرف وارد شود.");
                }else{
                    // If there is no connection, nothing further happens in this method and no
                    // task is started.
                    if (Definitions.checkingInternetConnection(context)) {
                        // Identity must be stored before the tasks run, because getOTPCustomTask
                        // reads it back through user.getValue to build the device id and request.
                        user.setValue("identity", phoneNumber);
                        user.setValue("port", portEditText.getText().toString());

                        (new getInitialConfigCustomTask()).execute();
                    }
                }
            }
        }
    }

    /**
     * This flag is read only in getOTPCustomTask, where it decides whether the typed referral
     * number is stored for the next screen.
     */
    boolean isReferralCodeValid = false;

    /**
     * Runs user.validateReferralCode off the UI thread and then shows the success or error icon,
     * toggles the register button, and sets isReferralCodeValid.
     */
    private class validateReferralCodeCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Starting with an empty list means that if the background call throws, size() is 0 and
         * the network-failed toast is shown.
         */
        List<String> validationResponse = new ArrayList<>();

        @Override
        protected void onPreExecute() {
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
        protected Void doInBackground(Intent... params) {
            try {
                validationResponse = user.validateReferralCode(identityEditText.getText().toString(), referralCodeEditText.getText().toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The stored referralCode is cleared after every validation; getOTPCustomTask sets it
            // again only when the check succeeded.
            user.setValue("referralCode", null);

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Index 1 holds a flag in which "true" means failure, and index 2 holds the
                // failure message. If a failing list has only two items, get(2) throws and the
                // catch shows the network-failed toast instead.
                if (validationResponse.size() > 1) {
                    // parseBoolean returns true only for "true" in any letter case, so any other
                    // text at index 1 takes the success branch.
                    if (!Boolean.parseBoolean(validationResponse.get(1))) {
                        referralCodeStatusImage.setVisibility(View.VISIBLE);
                        referralCodeStatusImage.setBackground(ContextCompat.getDrawable(context, R.drawable.is_success));

                        registerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_new_button));
                        registerButton.setEnabled(true);

                        // Only a successful check sets this flag. A failed check or any later
                        // edit of the referral field clears it.
                        isReferralCodeValid = true;
                    } else {
                        referralCodeStatusImage.setVisibility(View.VISIBLE);
                        referralCodeStatusImage.setBackground(ContextCompat.getDrawable(context, R.drawable.is_error));

                        registerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_return_new_button));
                        registerButton.setEnabled(false);

                        isReferralCodeValid = false;

                        Definitions.showToast(context, validationResponse.get(2));
                    }
                } else {
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                // The dismissal is repeated here because the exception may have been thrown before
                // the dialog was closed above.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Fetches the initial configuration, copies it into User, and only on success chains straight
     * into getOTPCustomTask; every failure path dismisses the dialog.
     */
    private class getInitialConfigCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> configResponse = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {
            // The result replaces the empty list, and onPostExecute reads it by index.
            configResponse = user.getInitialConfig();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // This only guarantees index 1. The success branch reads up to index 57, so a
                // shorter list throws IndexOutOfBoundsException, which is caught and shown as a
                // network failure. Values before the missing index are already stored by then.
                if(configResponse.size() > 1) {
                    if (!Boolean.parseBoolean(configResponse.get(1))) {
                        // The mapping is purely positional: index 3 goes to ssoAddress, index 4 to
                        // fileServerAddress, and so on up to 57. These calls must keep the exact
                        // order of the list getInitialConfig returns.
                        user.setValue("ssoAddress", configResponse.get(3));
                        user.setValue("fileServerAddress", configResponse.get(4));
                        user.setValue("testPlatformAddress", configResponse.get(5));
                        user.setValue("privateCallAddress", configResponse.get(6));
                        user.setValue("client_id", configResponse.get(7));
                        user.setValue("token_issuer", configResponse.get(8));
                        user.setValue("token_grant_type", configResponse.get(9));
                        user.setValue("refresh_token_grant_type", configResponse.get(10));
                        user.setValue("access_token_type", configResponse.get(11));
                        user.setValue("scope", configResponse.get(12));
                        user.setValue("response_type", configResponse.get(13));
                        user.setValue("code_challenge_method", configResponse.get(14));
                        user.setValue("host", configResponse.get(15));
                        user.setValue("currencyCode", configResponse.get(16));
                        user.setValue("guildCode", configResponse.get(17));
                        user.setValue("wallet", configResponse.get(18));
                        user.setValue("preferredTaxRate", configResponse.get(19));
                        user.setValue("typeCode", configResponse.get(20));
                        user.setValue("bizEmail", configResponse.get(21));

                        user.setValue("CityUrl", configResponse.get(22));
                        user.setValue("chargeOnline", configResponse.get(23));
                        user.setValue("aioVoucher", configResponse.get(24));
                        user.setValue("sepandar", configResponse.get(25));
                        user.setValue("SupportPhoneNumber", configResponse.get(26));
                        user.setValue("sepandar_postpay", configResponse.get(27));
                        user.setValue("product_code_mci_package", configResponse.get(28));
                        user.setValue("product_code_irancell_package", configResponse.get(29));
                        user.setValue("product_code_rightel_package", configResponse.get(30));
                        // Charges
                        user.setValue("product_code_mci_charge", configResponse.get(31));
                        user.setValue("product_code_irancell_charge", configResponse.get(32));
                        user.setValue("product_code_rightel_charge", configResponse.get(33));
                        // jiring
                        user.setValue("product_code_jiring", configResponse.get(34));
                        // tehran traffic
                        user.setValue("product_code_tehran_traffic_program", configResponse.get(35));
                        user.setValue("product_code_iranian_rcs", configResponse.get(36));
                        user.setValue("product_code_imam_ali", configResponse.get(37));
                        user.setValue("product_code_payam_omid", configResponse.get(38));
                        user.setValue("aio_loginAddress", configResponse.get(39));
                        user.setValue("aio_type", configResponse.get(40));
                        user.setValue("aio_apiVersion", configResponse.get(41));
                        user.setValue("aio_playbackType", configResponse.get(42));
                        user.setValue("aio_format", configResponse.get(43));
                        user.setValue("aio_getUrlAddress", configResponse.get(44));
                        user.setValue("aio_channelListAddress", configResponse.get(45));
                        user.setValue("aio_profilesListAddress", configResponse.get(46));
                        user.setValue("aio_channelType", configResponse.get(47));
                        user.setValue("aio_getPlatformInformationAddress", configResponse.get(48));
                        user.setValue("aio_apiSecret", configResponse.get(49));
                        user.setValue("aio_locale", configResponse.get(50));
                        user.setValue("aio_clientID", configResponse.get(51));
                        user.setValue("aio_address", configResponse.get(52));
                        user.setValue("aio_profilesGetAddress", configResponse.get(53));
                        user.setValue("aio_pingAddress", configResponse.get(54));
                        user.setValue("product_code_bill", configResponse.get(55));
                        user.setValue("product_code_power_bill", configResponse.get(56));
                        user.setValue("bill_credit_title", configResponse.get(57));

                        (new getOTPCustomTask()).execute();
                    } else {
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The dim overlay is shown behind the error screen, which displays the
                        // server message from index 2.
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                "", getString(R.string.error), configResponse.get(2));
                        // The slide animation applies to the transition that the message screen
                        // has just started.
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                else{
                    // A list with fewer than two items is treated as a network failure rather than
                    // a server error.
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Requests a one-time password for the stored identity. On success it stores the returned
     * identity and keyId and moves to ActivationActivity, finishing this screen.
     */
    private class getOTPCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> otpResponse = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... params) {
            // A new id is built on each run from the identity, an underscore and a random UUID,
            // e.g. "09123456789_" followed by 36 UUID characters. It is stored before the request
            // so later screens can read the same value.
            String deviceUID = user.getValue("identity") + "_" + UUID.randomUUID().toString();
            user.setValue("deviceUID", deviceUID);
            String manufacturer = Definitions.getDeviceName();
            String version = Build.VERSION.RELEASE;
            // Along with the new device id, the request sends fixed platform and device-type
            // labels, the OS release version and the device name.
            otpResponse = user.getOTP(user.getValue("identity"), deviceUID, "ANDROID", version, "Mobile Phone", manufacturer);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // There is no size check, so a list that is empty or too short throws here or on
                // the lines below, and the catch shows the network-failed toast. "false" in any
                // letter case means success.
                if (otpResponse.get(1).equalsIgnoreCase("false")) {
                    // The identity from index 3 replaces the number the user typed, and index 4
                    // gives the keyId.
                    user.setValue("identity", otpResponse.get(3));
                    user.setValue("keyId", otpResponse.get(4));

                    // The referral number is stored only when the last validation succeeded and
                    // the field was not edited afterwards.
                    if(isReferralCodeValid)
                        user.setValue("referralCode", referralCodeEditText.getText().toString());

                    Intent intentActivation = new Intent(context, ActivationActivity.class);
                    startActivity(intentActivation);
                    // Finishing removes this screen from the back stack, so back from activation
                    // does not return to registration.
                    finish();
                }else{
                    // The dialog was already dismissed at the top, so this path only shows the
                    // overlay and the error screen with the message at index 2.
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                            getString(R.string.error), otpResponse.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // This matters only when the exception came from the first dismissal block;
                // otherwise the dialog is already null.
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }
}
