/*
 * Confirms a pending profile edit with a code that the user types or that an incoming SMS fills
 * in, and can resubmit the same profile fields once the resend countdown ends. onCreate binds
 * views, copies the profile fields from the intent extras, registers the SMS receiver and starts a
 * one-second countdown on the main-thread handler. A confirmed code chains ConfirmCodeTask into
 * ReferralTask, which shows the result screen, while resend runs EditProfileTask. When one of
 * these three tasks sees an expired token it sets its retry flag and starts RefreshTokenTask,
 * which stores new tokens and reruns the flagged task; all of them share one loadingDialog.
 */
package com.lantatix.mobilemancard.ui.main_page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorredex.push.AdpPushClient;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.broadcastreceiver.SMSBroadcastReceiver;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;
import androidx.core.content.ContextCompat;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.profile.UserProfileActivity;

public class UserProfileEditConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public Activity activity;
    /**
     * Created while the activity is constructed on the main thread, so the countdown and
     * auto-confirm runnables posted here run on the UI thread and may touch views directly.
     */
    public Handler handler = new Handler();
    public SessionStore session = SessionStore.getInstance();
    /**
     * enteredCode starts empty. The profile fields stay null until loadProfileFromBundle fills
     * them, and a key missing from the extras stays null and is sent that way by EditProfileTask.
     */
    public String enteredCode = "", userName, firstName, lastName, nickName, birthDate, nationalCode, sheba,
            state, city, postalCode, address;
    /**
     * Set by the confirm button so that a pending autoConfirmTask does not submit a second time.
     * submitConfirmationCode clears it again when the input is empty, so a later SMS can still
     * auto-submit.
     */
    public boolean manualSubmit = false;
    /**
     * One progress dialog shared by the tasks. A task creates it only when it is null, and the end
     * states dismiss it and set it back to null, so a chained or retried task reuses the dialog
     * that is already showing.
     */
    public CustomProgressDialog loadingDialog;
    /**
     * Each flag records which task hit an expired token; RefreshTokenTask reads them to decide
     * what to rerun.
     */
    public boolean retryConfirm = false, retryReferral = false, retryEditProfile = false;
    public SMSBroadcastReceiver smsReceiver;
    public EditText codeInput;
    public TextView titleText, resendText;
    public ImageView resendIcon;
    public LinearLayout resendLayout;
    public Button confirmButton;
    public Typeface typeface;
    public int resendTimeout = 300;    // تایمر به ثانیه (۵ دقیقه)
    /**
     * Copied from resendTimeout once, at construction. After that only the resend click resets it,
     * so changing resendTimeout alone does not restart the countdown.
     */
    public int remainingSeconds = resendTimeout;
    public View transparentLayout;

    // متد کمکی برای اعداد دو رقمی
    public final String twoDigitString(int number) {
        if (number < 10) {
            return "0" + number;
        } else {
            return "" + number;
        }
    }

    /**
     * Decrements before formatting, so the first tick after start shows 299 seconds as (04:59):
     * 299 / 60 = 4 minutes and 299 % 60 = 59 seconds. At zero it stops counting, enables the
     * resend text and shows the resend icon, and onClick checks that icon before it allows a
     * resend.
     */
    public final void updateCountdown() {
        if (remainingSeconds > 0) {
            remainingSeconds--;
            resendText.setEnabled(false);
            int minutes = remainingSeconds / 60;
            int seconds = remainingSeconds % 60;
            String timeString = "(" + twoDigitString(minutes) + ":" + twoDigitString(seconds) + ")";
            resendText.setText(getString(R.string.retry_code_text) + timeString);
        } else {
            resendText.setEnabled(true);
            resendText.setText(getString(R.string.resend_code));
            resendIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reschedules itself before each update, so it keeps firing every second even after the count
     * reaches zero; only onDestroy removes it. Because it never stops on its own, resetting
     * remainingSeconds is enough to restart the countdown.
     */
    public Runnable countdownTicker = new Runnable() {
        public void run() {
            handler.postDelayed(countdownTicker, 1000);
            updateCountdown();
        }
    };

    public void submitConfirmationCode() {
        // خواندن کد وارد شده
        enteredCode = codeInput.getText().toString();
        // An empty input shows a toast and clears manualSubmit, so pressing confirm with nothing
        // typed does not stop a later SMS code from being auto-confirmed.
        if (enteredCode.length() == 0) {
            manualSubmit = false;
            AppUtils.showToast(context, "کد را وارد کنید.");
            return;
        }

        // The task reads enteredCode in the background, so this field must hold the code before
        // execute is called.
        new ConfirmCodeTask().execute();
    }

    /**
     * Needs context set and the layout inflated first, because it loads the typeface through
     * context and looks up each view by id.
     */
    public void bindViews() {
        typeface = AppUtils.getTypeface(context, 0);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setTypeface(typeface);

        codeInput = (EditText) findViewById(R.id.code_input);
        codeInput.setTypeface(typeface);

        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setTypeface(typeface, Typeface.BOLD);

        resendText = (TextView) findViewById(R.id.resend_text);
        resendText.setTypeface(typeface);

        resendIcon = (ImageView) findViewById(R.id.resend_icon);
        resendIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_refresh));

        resendLayout = (LinearLayout) findViewById(R.id.resend_layout);

        // لایه شفاف که هنگام نمایش صفحه پیام روی صفحه قرار می‌گیرد
        transparentLayout = (View) findViewById(R.id.transparentLayer);
        // Alpha 200 of 255 makes the overlay mostly opaque. The layout must give this view a
        // background, because getBackground() returns null otherwise.
        transparentLayout.getBackground().setAlpha(200);
    }

    public void registerSmsReceiver() {
        smsReceiver = new SMSBroadcastReceiver() {
            @Override
            public void onNewPosition(String code) {
                try {
                    String entryCode = codeInput.getText().toString();
                    // Fills the field only when it is empty, so a code the user has already typed
                    // is never replaced. The auto-confirm then runs three seconds later unless the
                    // confirm button was pressed in between.
                    if (entryCode.length() == 0) {
                        enteredCode = code;
                        codeInput.setText(enteredCode);
                        // autoConfirmTask is read here when the SMS arrives, not when the receiver
                        // is built. onCreate assigns it right after registration, and a receiver
                        // registered without a handler gets its callbacks on the main thread, so
                        // they run only after onCreate has returned.
                        handler.postDelayed(autoConfirmTask, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // ثبت گیرنده با فیلتر SMS_RECEIVED
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // SMS_RECEIVED is an ordered broadcast, so a high priority places this receiver among the
        // first to get it.
        filter.setPriority(999); // اولویت بسیار بالا
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(smsReceiver, filter);
    }

    /**
     * Assigned in onCreate. It submits the code only while manualSubmit is false, so an SMS code
     * does not trigger a second request after a manual confirm.
     */
    public Runnable autoConfirmTask;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 100 closes this screen whatever the result code is.
        if (requestCode == 100) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the profile screen is started fresh, and finish() makes
        // sure this screen does not stay on the stack.
        super.onBackPressed();

        Intent intent = new Intent(context, UserProfileActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Both actions call the server, so clicks are ignored when AppUtils reports no connection.
        if (!AppUtils.checkingInternetConnection(context)) {
            return;
        }

        switch (view.getId()) {
            case R.id.confirm_button:
                // Set before submitting, so a pending SMS auto-confirm skips its own submission.
                manualSubmit = true;
                submitConfirmationCode();
                break;
            case R.id.resend_layout:
                // The icon becomes visible only when the countdown reaches zero, so it acts as the
                // gate for resending. Hiding it at once blocks repeated taps.
                if (resendIcon.getVisibility() == View.VISIBLE) {
                    resendIcon.setVisibility(View.INVISIBLE);

                    // countdownTicker is still running, so resetting the counter starts a new
                    // 300-second wait.
                    remainingSeconds = resendTimeout;

                    // Resubmits the profile fields loaded from the extras. The countdown has
                    // already restarted here, whatever the task's result.
                    new EditProfileTask().execute();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, and activity and context
        // must be set before bindViews, which uses context.
        setContentView(R.layout.activity_user_profile_edit_confirm);
        activity = this;
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.register_toolbar);

        Button button = (Button) findViewById(R.id.btn_back);
        button.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_login_background));
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Both the toolbar button and this layout lead to onBackPressed, so back from either one
        // opens the profile screen.
        LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back2);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bindViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Fills the profile fields that EditProfileTask resubmits; without extras they stay
            // null.
            loadProfileFromBundle(extras);
        }

        registerSmsReceiver();

        autoConfirmTask = new Runnable() {
            @Override
            public void run() {
                // فقط اگر کاربر دستی تایید نکرده باشد، ارسال را انجام بده
                if (!manualSubmit) {
                    submitConfirmationCode();
                }
            }
        };

        // The first tick comes one second after creation, and the ticker keeps rescheduling itself
        // after that.
        handler.postDelayed(countdownTicker, 1000);

        // Clicks on both views go to onClick, which tells them apart by id.
        confirmButton.setOnClickListener(this);
        resendLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate and removes both pending runnables, so neither
        // the countdown nor a delayed auto-confirm touches the views of a destroyed activity.
        unregisterReceiver(smsReceiver);
        handler.removeCallbacks(autoConfirmTask);
        handler.removeCallbacks(countdownTicker);
        transparentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the dimming layer that is shown before each message screen, so it is gone when the
        // user comes back to this screen.
        transparentLayout.setVisibility(View.GONE);

        // Styles the toolbar title on each resume, using the typeface that bindViews loaded in
        // onCreate.
        TextView tv = (TextView) findViewById(R.id.register_title_text);
        tv.setTypeface(typeface, Typeface.BOLD);
    }

    /**
     * Sends the entered code to editUserProfileConfirm and branches on the positional list it
     * returns.
     */
    public class ConfirmCodeTask extends AsyncTask<Intent, Void, Void> {
        public List<String> results = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                //اگه لوديگ آماده نشده بود، برش كن
                if (loadingDialog == null) {
                    // When RefreshTokenTask starts this task again, the dialog from the first run
                    // is still open, so no second one is created.
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Runs off the UI thread. The access token, issuer and phone number are read from the
            // shared session at this point, so a retry uses a token that RefreshTokenTask has just
            // stored.
            results = session.editUserProfileConfirm(
                    session.getValueEncoded("access_token"),
                    session.getValue("token_issuer"),
                    session.getValue("cellphoneNumber"),
                    enteredCode
            );

            return null;
        }

        @Override
        public void onPostExecute(Void args) {
            try {
                // A list with one item or none counts as a failed call. Otherwise index 0 is read
                // as an error flag: Boolean.parseBoolean is true only for "true" in any letter
                // case, so any other value counts as success.
                if (results.size() <= 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, getString(R.string.somthing_went_wrong));
                } else if (!Boolean.parseBoolean(results.get(0))) {
                    // On success the dialog is left open and ReferralTask continues with it.
                    AppUtils.metrixEvent("nskms", "", "success");
                    new ReferralTask().execute();
                }
                // wrong access token, has to be renewed
                else if (results.get(2).equals("21")
                        || (results.get(4).contains("client not authenticated."))) {
                    // Error code "21" at index 2, or the text "client not authenticated." at index
                    // 4, means the token expired; for example, a reply of "true", x, "21" sets
                    // this flag. A reply with fewer than five items throws on these reads and ends
                    // in the catch with the generic toast.
                    retryConfirm = true;
                    new RefreshTokenTask().execute();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // The overlay dims this screen while the message screen shows the server text
                    // from index 4.
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(
                            context,
                            (Activity) context,
                            "unsuccessful",
                            "",
                            getString(R.string.back_message_screen_button_text),
                            results.get(4)
                    );
                    UserProfileEditConfirmActivity.this.overridePendingTransition(R.anim.enter, R.anim.leave);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                AppUtils.showToast(context, getString(R.string.somthing_went_wrong));
            }
        }
    }

    /**
     * Runs after the code is confirmed. It calls pokeForUpdateProfile and includes the stored
     * referral code only while the session says that code has not been sent yet.
     */
    public class ReferralTask extends AsyncTask<Intent, Void, Void> {
        public List<String> results = new ArrayList<>();
        public String androidId = "";
        /**
         * Field initializers run when the task is constructed on the main thread, so this session
         * value is read before doInBackground starts.
         */
        public String wasSentReferralCode = session.getValue("wasSentReferralCode");
        public boolean usingReferralCode = false;

        @Override
        public void onPreExecute() {
            // Read on the UI thread before the background call, through the push client's context.
            androidId = Settings.Secure.getString(AdpPushClient.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        @Override
        public Void doInBackground(Intent... params) {
            // null, "false" and the empty string all mean the referral code has not been sent. In
            // every other case null is passed in place of the code.
            if (wasSentReferralCode == null || wasSentReferralCode.equals("false") || wasSentReferralCode.equals("")) {
                results = session.pokeForUpdateProfile(session.getValue("cellphoneNumber"), App.getApplicationVersion(),
                        session.getValue("referralCode"), androidId);
                usingReferralCode = true;
            } else {
                results = session.pokeForUpdateProfile(session.getValue("cellphoneNumber"), App.getApplicationVersion(),
                        null, androidId);
                usingReferralCode = false;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void args) {
            try {
                // This reply is laid out differently from ConfirmCodeTask's: index 1 is the error
                // flag, index 0 is an error code, and index 2 is a message or a link.
                if (results.size() <= 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, getString(R.string.somthing_went_wrong));
                } else {
                    // When a referral code was sent, the session flag becomes "true" on success or
                    // on the already_used_referrer error, so later calls stop sending it. Any
                    // other error leaves the flag unset, so the code is sent again next time.
                    if (Boolean.parseBoolean(results.get(1)) && usingReferralCode) {
                        if (results.get(0).equals("already_used_referrer")) {
                            session.setValue("wasSentReferralCode", "true");
                        }
                    } else if (!Boolean.parseBoolean(results.get(1)) && usingReferralCode) {
                        session.setValue("wasSentReferralCode", "true");
                    }

                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // With no error, the shared dialog is closed and the success screen shows
                        // the text from index 2.
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.successfulMessageScreen(
                                context,
                                activity,
                                "successfulOperation",
                                "",
                                getString(R.string.back_message_screen_button_text),
                                results.get(2)
                        );
                        UserProfileEditConfirmActivity.this.overridePendingTransition(R.anim.enter, R.anim.leave);
                    }
                    // wrong access token, has to be renewed
                    else if (results.get(0).equals("21") || results.get(0).equals("not_active_token")) {
                        // Both "21" and "not_active_token" mean an expired token, and the task is
                        // rerun after the refresh.
                        retryReferral = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // The overlay is shown before each error branch below, including the one
                        // that only finishes the activity.
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (results.get(0).equals("version_is_not_valid")) {
                            String url = results.get(2);
                            // For version_is_not_valid, index 2 carries the link that is passed to
                            // the forced update.
                            AppUtils.forceUpdateKipod(UserProfileEditConfirmActivity.this, context, url);
                        } else if (results.get(0).equals("not_complete_pod_profile")) {
                            MessageScreen.unsuccessfulMessageScreen(
                                    context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "podNotComplete",
                                    getString(R.string.back_message_screen_button_text),
                                    results.get(2)
                            );
                            UserProfileEditConfirmActivity.this.overridePendingTransition(R.anim.enter, R.anim.leave);
                        } else if (results.get(0).equals("not_found_user")
                                || results.get(0).equals("not_found_wallet")
                                || results.get(0).equals("not_matched_token_username")
                                || results.get(0).equals("inactiveted_user")) {
                            // Four account error codes share the userNotFound screen.
                            MessageScreen.unsuccessfulMessageScreen(
                                    context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "userNotFound",
                                    getString(R.string.back_message_screen_button_text),
                                    results.get(2)
                            );
                            UserProfileEditConfirmActivity.this.overridePendingTransition(R.anim.enter, R.anim.leave);
                        } else if (results.get(0).equals("already_used_referrer")) {
                            // Whether or not a referral code was sent this time, this code marks
                            // it as sent and closes the screen without showing a message.
                            session.setValue("wasSentReferralCode", "true");
                            finish();
                        } else {
                            MessageScreen.unsuccessfulMessageScreen(
                                    context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
                                    getString(R.string.back_message_screen_button_text),
                                    results.get(2)
                            );
                            UserProfileEditConfirmActivity.this.overridePendingTransition(R.anim.enter, R.anim.leave);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                AppUtils.showToast(context, getString(R.string.somthing_went_wrong));
            }
        }
    }

    /**
     * Resubmits each profile field taken from the extras through editUserProfile, with the same
     * dialog rule as ConfirmCodeTask.
     */
    public class EditProfileTask extends AsyncTask<Intent, Void, Void> {
        public List<String> results = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                //اگه لوديگ آماده نشده بود، برش كن
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            results = session.editUserProfile(
                    session.getValueEncoded("access_token"),
                    session.getValue("token_issuer"),
                    userName,
                    firstName,
                    lastName,
                    nickName,
                    birthDate,
                    nationalCode,
                    sheba,
                    state,
                    city,
                    postalCode,
                    address
            );

            return null;
        }

        @Override
        public void onPostExecute(Void args) {
            try {
                // The reply is laid out like ConfirmCodeTask's: fewer than two items counts as a
                // failure, and index 0 other than "true" means success.
                if (results.size() <= 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, getString(R.string.somthing_went_wrong));
                } else if (!Boolean.parseBoolean(results.get(0))) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // Names, national code, sheba, birth date and the address fields are stored
                    // from what this screen sent. Phone number, version, name, nickname, user id
                    // and username come from reply indexes 6 and 9 to 13. A reply shorter than 14
                    // items throws partway through and leaves the keys already written in place,
                    // and the catch then shows the generic toast.
                    session.setValue("firstName", firstName);
                    session.setValue("lastName", lastName);
                    session.setValue("cellphoneNumber", results.get(6));
                    session.setValue("nationalCode", nationalCode);
                    session.setValue("sheba", sheba);
                    session.setValue("version", results.get(9));
                    session.setValue("name", results.get(10));
                    session.setValue("nickName", results.get(11));
                    session.setValue("userId", results.get(12));
                    session.setValue("username", results.get(13));
                    session.setValue("birthDate", birthDate);
                    session.setValue("userState", state);
                    session.setValue("userCity", city);
                    session.setValue("userPostalCode", postalCode);
                    session.setValue("userAddress", address);
                }
                // wrong access token, has to be renewed
                else if (results.get(2).equals("21")
                        || (results.get(4).contains("client not authenticated."))) {
                    // Same expired-token test as in ConfirmCodeTask; the flag tells
                    // RefreshTokenTask to rerun this task.
                    retryEditProfile = true;
                    new RefreshTokenTask().execute();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(
                            context,
                            (Activity) context,
                            "unsuccessful",
                            "",
                            getString(R.string.back_message_screen_button_text),
                            results.get(4)
                    );
                    UserProfileEditConfirmActivity.this.overridePendingTransition(R.anim.enter, R.anim.leave);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                AppUtils.showToast(context, getString(R.string.somthing_went_wrong));
            }
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens, then reruns the task whose retry flag is
     * set.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {
        public List<String> results = new ArrayList<>();

        public RefreshTokenTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Sends the phone number with the encoded refresh token; onPostExecute reads the reply
            // by position.
            results = session.getRefreshToken(
                    session.getValue("cellphoneNumber"),
                    session.getValueEncoded("refresh_token")
            );

            return null;
        }

        @Override
        public void onPostExecute(Void args) {
            try {
                // Here "false" at index 1 means no error, and an empty reply throws on this read
                // and ends in the catch. The new access token, expiry and refresh token come from
                // indexes 3, 4 and 6.
                if (results.get(1).equals("false")) {
                    session.setValueEncoded("access_token", results.get(3));
                    session.setValue("expires_in", results.get(4));
                    session.setValueEncoded("refresh_token", results.get(6));

                    // Each retry flag is cleared when its task is rerun. The checks run in a fixed
                    // order (confirm, referral, edit profile).
                    if (retryConfirm) {
                        retryConfirm = false;
                        new ConfirmCodeTask().execute();
                    } else if (retryReferral) {
                        retryReferral = false;
                        new ReferralTask().execute();
                    } else if (retryEditProfile) {
                        retryEditProfile = false;
                        new EditProfileTask().execute();
                    }
                } else if (results.get(0).equals("pod.invalid_grant")) {
                    // invalid_grant means the refresh token itself was rejected, so the login flag
                    // is cleared and the user is sent to registration with the message from index
                    // 2.
                    session.setValue("haveBeenLoggedInBefore", "false");
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    startActivity(new Intent(context, RegisterActivity.class));
                    finish();
                    AppUtils.showToast(context, results.get(2));
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // Other refresh failures keep the user on this screen and show the server
                    // message from index 2.
                    AppUtils.showToast(context, results.get(2));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                AppUtils.showToast(context, getString(R.string.somthing_went_wrong));
            }
        }
    }

    /**
     * Bundle.getString returns null for a missing key, so each field holds either the string that
     * was passed or null.
     */
    public void loadProfileFromBundle(Bundle extras) {
        userName = extras.getString("userName");
        firstName = extras.getString("firstName");
        lastName = extras.getString("lastName");
        nickName = extras.getString("nickName");
        birthDate = extras.getString("birthDate");
        nationalCode = extras.getString("nationalCode");
        sheba = extras.getString("sheba");
        state = extras.getString("state");
        city = extras.getString("city");
        postalCode = extras.getString("postalCode");
        address = extras.getString("address");
    }
}
