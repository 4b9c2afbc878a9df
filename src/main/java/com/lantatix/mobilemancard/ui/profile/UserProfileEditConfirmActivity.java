/*
 * Confirms an edited user profile with a one-time code. The code is typed in or filled from an SMS
 * the user consents to share, and the timer runnable counts down before a resend is allowed.
 * Submitting runs editUserProfileConfirmCustomTask; on success it chains
 * pokeForUpdateProfileCustomTask, which refreshes the session, sets editUserProfile and shows a
 * result screen. A later result with request code 100 closes the activity with RESULT_OK or
 * RESULT_CANCELED depending on that flag. Tapping retry after the countdown runs
 * editUserProfileCustomTask, which resends the profile fields received as extras and stores them
 * in the session.
 */
package com.lantatix.mobilemancard.ui.profile;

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
import android.provider.Settings;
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
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import analytics.AnalyticsLogger;
import launcher.ActivityLauncher;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import gf.TrackerUser;

import ir.beltetra.android.sdk.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the retry layout; the confirm button is driven by a touch
 * listener set in onCreate.
 */
public class UserProfileEditConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both are set to this in onCreate and are read by the inner tasks and the SMS receiver
     * callback.
     */
    public Context context;
    public Activity activity;

    public EditText editProfileConfirmEditText;
    public TextView txtEditProfileConfirm;
    public Button btnEditProfileConfirm;
    public TextView txtConfirmationRequest;
    public RealtimeBlurView transparentLayout;
    /**
     * Shared by all three tasks: onPreExecute creates one only when the field is null, so chained
     * or overlapping tasks reuse one dialog. Every dismissal sets it back to null so that the next
     * task can create a fresh one.
     */
    public CustomProgressDialog progressDialog;

    // Ticks the resend countdown once a second
    public Runnable timerRunnable = new Runnable () {
        @Override
        public void run () {
            // The runnable reschedules itself before doing any work, so it keeps ticking once a
            // second for the life of the activity; onDestroy removes it.
            checkEditProfileConfirmCodeHandler.postDelayed(this, 1000);
            checkTime();
        }
    };
    /**
     * Created with no Looper argument while the activity is constructed, so it posts to the UI
     * thread and both the countdown and the auto-submit runnables may touch views.
     */
    public Handler checkEditProfileConfirmCodeHandler = new Handler();

    public SessionStore profileStore = SessionStore.instance;

    /**
     * Built in onCreate and posted five seconds after an SMS code is filled in; it submits only if
     * the user has not already pressed the button.
     */
    public Runnable autoSubmitRunnable;

    private BroadcastReceiver smsReceiver;

    /**
     * Copied from the launch extras by getBundleExtra. A missing key leaves its field null, and
     * the null value is then passed to updateProfile and stored in the session as it is.
     */
    public String userName, firstName, lastName, nickName, birthDate, nationalCode, sheba, state, city, postalCode, address;

    public Typeface tf_bold, tf;
    /**
     * Holds the code to submit. It is set from the SMS line and overwritten from the edit text in
     * confirmClickButton, then read on the background thread by the confirm task.
     */
    public String OTP = "";
    public ImageView imgRetry;
    public LinearLayout retryGetOTPLayout;

    // Activity Launcher
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);

    /**
     * onClick restores remainedTime from WAIT_TIME on retry. Both start at 60, so the first tick
     * shows (00:59).
     */
    public int WAIT_TIME = 60;
    public int remainedTime = 60;
    /**
     * Set true by a real button release so that a pending auto-submit is skipped;
     * confirmClickButton resets it when the field is empty.
     */
    public boolean sendManually = false;

    /**
     * Set true only by pokeForUpdateProfileCustomTask, on success or on the already_used_referrer
     * error, and read in onActivityResult.
     */
    public boolean editUserProfile = false;

    /**
     * Sends the stored cellphone number, passed twice, and the OTP. In the result list, entry 0 is
     * a code, entry 1 is an error flag parsed as a boolean, and entry 2 is a message.
     */
    public class editUserProfileConfirmCustomTask extends AsyncTask<Intent, Void, Void>
    {
        /**
         * Starts as an empty list, so a run that never assigns it fails the size check. If the API
         * returns null, result.size() throws and the catch shows the network error.
         */
        public List<String> result = new ArrayList<>();

        private editUserProfileConfirmCustomTask() {}

        @Override
        public void onPreExecute()
        {
            try{
                if (progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... arg0) {

            // Runs off the UI thread and reads OTP as left by confirmClickButton or the SMS
            // callback.
            result = profileStore.api.editUserProfileConfirm(profileStore.get("cellphoneNumber"), profileStore.get("cellphoneNumber"), OTP);

            return null;
        }

        @Override
        public void onPostExecute(Void param)
        {
            try
            {
                // A response with fewer than two entries is treated as a network failure.
                if (result.size() > 1) {
                    // A false flag means success. For example, ["ok","false","msg"] starts the
                    // poke task, while ["x","true","Wrong code"] takes the error branch and shows
                    // "Wrong code" when ShowErrorMessage does not handle it.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("nskms", "", "success");

                        // The progress dialog stays open on this path; the poke task dismisses it
                        // when it finishes.
                        pokeForUpdateProfileCustomTask pokeForUpdateProfile_task = new pokeForUpdateProfileCustomTask();
                        pokeForUpdateProfile_task.execute();

                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The generic failure screen with entry 2 appears only when
                        // ShowErrorMessage returns false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Started from the retry tap. It sends every profile field, and on success copies them into
     * the session so the stored profile matches what was submitted.
     */
    public class editUserProfileCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<>();

        private editUserProfileCustomTask() {}

        @Override
        public void onPreExecute()
        {
            try{
                if (progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... arg0) {

            result = profileStore.updateProfile(profileStore.get("cellphoneNumber"), userName, firstName, lastName, nickName, birthDate, nationalCode, sheba, state, city, postalCode
                , address);

            return null;
        }

        @Override
        public void onPostExecute(Void param)
        {
            try
            {
                if (result.size() > 1) {
                    // The dialog is closed for any response with at least two entries, before the
                    // success or error branch runs.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // Fields the user entered are stored as given, while the phone, nickname,
                        // version, name, user id and username are read from fixed response
                        // positions 5 and 8 to 12, so the response must carry at least 13 entries
                        // or the catch block shows a network error.
                        profileStore.put("firstName", firstName);
                        profileStore.put("lastName", lastName);
                        profileStore.put("cellphoneNumber", result.get(5));
                        profileStore.put("nationalCode", nationalCode);
                        // Bank account, user id, postal code and address go through putSecure,
                        // while the other fields use plain put.
                        profileStore.putSecure("sheba", sheba);
                        profileStore.put("version", result.get(9));
                        profileStore.put("name", result.get(10));
                        profileStore.put("nickName", result.get(8));
                        profileStore.putSecure("userId", result.get(11));
                        profileStore.put("username", result.get(12));
                        profileStore.put("birthDate", birthDate);
                        profileStore.put("userState", state);
                        profileStore.put("userCity", city);
                        profileStore.putSecure("userPostalCode", postalCode);
                        profileStore.putSecure("userAddress", address);

                    } else {

                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    public class pokeForUpdateProfileCustomTask extends AsyncTask<Intent, Void, Void>
    {
        /**
         * Read when the task object is constructed, which happens in the confirm task's
         * onPostExecute on the UI thread.
         */
        public String wasSentReferralCode = profileStore.get("wasSentReferralCode");
        public boolean isSentReferralCode = false;
        public List<String> result = new ArrayList<>();
        public String deviceId = "";

        private pokeForUpdateProfileCustomTask() {}

        @Override
        public void onPreExecute()
        {
            // ANDROID_ID is read on the UI thread before doInBackground so that the background
            // call only uses the stored string.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        @Override
        public Void doInBackground(Intent... arg0) {

            // The stored referral code is sent only while the flag is null, "false" or empty;
            // isSentReferralCode records which call was made, for onPostExecute.
            if(wasSentReferralCode == null || wasSentReferralCode.equals("false") || wasSentReferralCode.equals("")){
                result = profileStore.pokeForUpdate(profileStore.get("cellphoneNumber"), App.appInfo, profileStore.get("referralCode"), deviceId);
                isSentReferralCode = true;
            }
            else{
                result = profileStore.pokeForUpdate(profileStore.get("cellphoneNumber"), App.appInfo, null, deviceId);
                isSentReferralCode = false;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void param)
        {
            try
            {
                if (result.size() > 1) {

                    // Send the user profile to the tracking SDK
                    TrackerUser customEvent = new TrackerUser();
                    customEvent.userId = SessionStore.instance.get("paypodUserId");
                    // Takes characters 1 to 10 of the stored number after the fixed prefix; for
                    // example, "09121234567" gives "9121234567". A null number or one shorter than
                    // 11 characters throws into the outer catch, which shows the network error and
                    // skips the rest of this method.
                    customEvent.phone = "+98" + SessionStore.instance.get("cellphoneNumber").substring(1, 11);
                    customEvent.firstName = SessionStore.instance.get("firstName");
                    customEvent.lastName = SessionStore.instance.get("lastName");
                    // Wrapped on its own so that a tracker failure does not stop the flag and
                    // result handling below.
                    try {
                        Tracker.Holder.INSTANCE.users().update(customEvent);
                    }
                    catch (Exception cubeException) {
                        cubeException.getMessage();
                    }

                    // The flag becomes "true" when the code was sent and either the call succeeded
                    // or failed with already_used_referrer, so later pokes send null instead of
                    // the code.
                    if (!Boolean.parseBoolean(result.get(1)) && isSentReferralCode) {

                        profileStore.put("wasSentReferralCode", "true");

                    } else if (Boolean.parseBoolean(result.get(1)) && isSentReferralCode){
                        if (result.get(0).equals("already_used_referrer")){

                            profileStore.put("wasSentReferralCode", "true");
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The overlay stays visible under the result screen; onResume hides it again.
                    transparentLayout.setVisibility(View.VISIBLE);

                    // On success editUserProfile is set before the screen opens, so the later
                    // result with code 100 finishes with RESULT_OK.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        editUserProfile = true;
                        MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "", getString(R.string.attention), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            // already_used_referrer counts as success without showing any screen.
                            if (result.get(0).equals("already_used_referrer")){

                                profileStore.put("wasSentReferralCode", "true");
                                editUserProfile = true;

                            } else{
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }

                }
                else {
                    showNetworkErrorMessage();
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Called once a second by timerRunnable. Above zero it decrements and shows the time left with
     * the resend text disabled; at zero it enables the text and shows the retry icon, repeating
     * this on each later tick until a retry resets the count.
     */
    private void checkTime(){
        if ( remainedTime > 0){
            remainedTime--;
            // For example, a remainedTime of 75 becomes 74 and is shown as "(01:14)".
            String time = "(" + remainedTime(remainedTime/60) + ":" + remainedTime(remainedTime%60) + ")";
            txtConfirmationRequest.setEnabled(false);
            txtConfirmationRequest.setText(getString(R.string.confirmation_request) + time);

        } else{
            txtConfirmationRequest.setEnabled(true);
            txtConfirmationRequest.setText(getString(R.string.activation_request));
            imgRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pads to two digits, so 5 gives "05" and 12 gives "12"; it is only called with values of zero
     * or more.
     */
    private String remainedTime(int time){
        if ( time < 10 )
            return "0" + time;
        return "" + time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_confirm);

        // The portrait lock is requested only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;
        activity = this;

        new ActivityHelper(this).applyTheme();

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initUI();

        // Without extras every profile field stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            getBundleExtra(extras);
        }

        // The SMS listener is registered before the countdown starts.
        smsReceive();

        autoSubmitRunnable = new Runnable() {
            @Override
            public void run() {
                if (!sendManually)
                    confirmClickButton();
            }
        };

        // The first tick comes after one second; from then on timerRunnable reposts itself.
        checkEditProfileConfirmCodeHandler.postDelayed(timerRunnable, 1000);

        final  float x = btnEditProfileConfirm.getX();
        final  float y = btnEditProfileConfirm.getY();

        btnEditProfileConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float mx = event.getX();
                float my = event.getY();

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        btnEditProfileConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if ((mx >= x) && (mx <= x + btnEditProfileConfirm.getWidth()) && (my >= y) &&
                                (my <= y + btnEditProfileConfirm.getHeight())) {

                            // sendManually is set before submitting so that an auto-submit posted
                            // from an SMS does nothing.
                            sendManually = true;
                            confirmClickButton();
                        }

                        btnEditProfileConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                }
                // Returning false lets the button's normal touch and click handling still receive
                // the events.
                return false;
            }
        });

        retryGetOTPLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        // Retry works only while the icon is visible, which happens once the countdown has reached
        // zero. Hiding it and resetting remainedTime restarts the countdown on the next tick.
        if (id == R.id.retryGetOTPLayout && imgRetry.getVisibility() == View.VISIBLE) {
            imgRetry.setVisibility(View.INVISIBLE);
            remainedTime = WAIT_TIME;

            //Code to Send OTP
            editUserProfileCustomTask editUserProfile_task = new editUserProfileCustomTask();
            editUserProfile_task.execute();
        }
    }

    /**
     * Bundle.getString returns null for absent keys, so every field is overwritten, with null
     * where a key is missing.
     */
    public void getBundleExtra(Bundle extras){
        userName    =   extras.getString("userName");
        firstName   =   extras.getString("firstName");
        lastName    =   extras.getString("lastName");
        nickName    =   extras.getString("nickName");
        birthDate   =   extras.getString("birthDate");
        nationalCode=   extras.getString("nationalCode");
        sheba       =   extras.getString("sheba");
        state       =   extras.getString("state");
        city        =   extras.getString("city");
        postalCode  =   extras.getString("postalCode");
        address     =   extras.getString("address");
    }

    /**
     * Must run before getBundleExtra and the listeners, which use the views looked up here; the
     * typefaces are also reused in onResume.
     */
    public void initUI(){

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtEditProfileConfirm = (TextView) findViewById(R.id.txtConfirmEditProfile);
        txtEditProfileConfirm.setTypeface(tf);
        editProfileConfirmEditText = (EditText) findViewById(R.id.confirmEditProfileEditText);
        editProfileConfirmEditText.setTypeface(tf_bold);
        btnEditProfileConfirm = (Button) findViewById(R.id.btnEditProfileConfirm);
        btnEditProfileConfirm.setTypeface(tf_bold);
        txtConfirmationRequest = (TextView) findViewById(R.id.txtConfirmationRequest);
        txtConfirmationRequest.setTypeface(tf);
        imgRetry = (ImageView) findViewById(R.id.imgRetry);
        imgRetry.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_refresh_gray));
        retryGetOTPLayout = (LinearLayout) findViewById(R.id.retryGetOTPLayout);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

    }

    /**
     * Shared fallback for all three tasks, used for short responses and exceptions: it hides the
     * overlay, closes any open dialog, and shows a toast.
     */
    public void showNetworkErrorMessage(){
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delayed auto-submit and the countdown are cancelled here.
        checkEditProfileConfirmCodeHandler.removeCallbacks(autoSubmitRunnable);
        checkEditProfileConfirmCodeHandler.removeCallbacks(timerRunnable);
        if (smsReceiver != null) {
            // The receiver is unregistered at most once, since the field is cleared afterwards.
            context.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        transparentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        // The toolbar title typeface is applied on every resume and depends on tf_bold from
        // initUI.
        TextView txtToolbarText = (TextView)findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // With code 100, the activity finishes with RESULT_OK if the profile update succeeded
            // and RESULT_CANCELED otherwise.
            case (100):
                if (editUserProfile) {
                    setResult(RESULT_OK, new Intent());
                    onBackPressed();
                }
                else {
                    setResult(RESULT_CANCELED, new Intent());
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // After the default back handling, the activity finishes and plays the slide-to-top exit
        // animation.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void smsReceive() {
        // Start the SMS User Consent flow. The user is asked to share a matching SMS message
        // with the app through a bottom sheet UI.
        SmsRetriever.getClient(context).startSmsUserConsent("");

        // Create a BroadcastReceiver for SMS_RETRIEVED_ACTION
        BroadcastReceiver receiver = smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The consent intent comes from the broadcast extras and is launched through
                    // activityLauncher; the lambda receives the user's choice.
                    Intent consentIntent = intent.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT);
                    activityLauncher.launch(consentIntent, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            String message = result.getData().getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                            // The message is split on the platform line separator and its second
                            // line is taken as the code. For example, "Header\n12345\nFooter"
                            // gives "12345".
                            String [] arr = message.split(System.getProperty("line.separator"));
                            // The code is filled in only when the field is empty, so a code the
                            // user has already typed is never overwritten.
                            if (arr.length >= 2 && editProfileConfirmEditText.getText().toString().length() == 0) {
                                OTP = arr[1];
                                editProfileConfirmEditText.setText(OTP.trim());
                                // The code is submitted five seconds later unless the button was
                                // pressed in the meantime; confirmClickButton re-reads the trimmed
                                // field text into OTP.
                                checkEditProfileConfirmCodeHandler.postDelayed(autoSubmitRunnable,5000);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The receiver is registered with the SMS retriever send permission, so only a sender
        // holding that permission can deliver the broadcast; from Android O it is also marked
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)

            context.registerReceiver(receiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(receiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null);
    }

    /**
     * Reads the field into OTP. An empty field shows a toast, and otherwise the confirm task
     * starts; the keyboard is hidden in both cases.
     */
    public void confirmClickButton(){

        OTP = editProfileConfirmEditText.getText().toString();

        if (OTP.length() == 0) {
            // Clearing the flag lets a later SMS auto-submit run after an empty manual attempt.
            sendManually = false;
            AppUtils.showToast(context, "کد را وارد کنید.");
        }
        else {
            editUserProfileConfirmCustomTask editUserProfileConfirm_task = new editUserProfileConfirmCustomTask();
            editUserProfileConfirm_task.execute();

        }
        AppUtils.hideKeyboard((Activity)activity);
    }
}
