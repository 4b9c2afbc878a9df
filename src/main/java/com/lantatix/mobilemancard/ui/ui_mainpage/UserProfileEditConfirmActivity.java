/*
 * Confirms a profile edit with a one-time code, which the user types or which an incoming SMS
 * fills in and submits after a 3-second delay. The confirm task sends the code with the stored
 * access token. On success it chains into the profile-update task, which finishes with a success
 * or error screen. If either request reports an expired token, it sets its own pending flag and
 * runs the refresh task, which saves the new tokens and reruns whichever request is flagged. Every
 * task in one chain shares the same progress dialog, the typed code and the user singleton's
 * stored values.
 */
package com.lantatix.mobilemancard.ui.ui_mainpage;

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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.broadcastreceiver.SMSBroadcastReceiver;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class UserProfileEditConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    /**
     * Shared singleton that every task reads tokens and phone number from by key, and that the
     * refresh task writes new tokens back into.
     */
    User user = User.getInstance();
    /**
     * Created as the activity is constructed on the main thread, so the delayed auto-confirm runs
     * on that thread; its pending post is removed in onDestroy.
     */
    Handler handler = new Handler();
    SMSBroadcastReceiver smsReceiver;
    /**
     * Created by the confirm task's onPreExecute and kept open across the chained update and
     * refresh tasks; every ending branch dismisses it and sets it to null, so the next submission
     * builds a new one.
     */
    CustomProgressDialog progressDialog;
    Button confirmButton;
    TextView confirmEditProfileLabel;
    Runnable autoConfirmTask;
    EditText confirmCodeField;

    /**
     * Read by the confirm task's background thread; set either from the text field on a manual
     * submit or from the received SMS.
     */
    String smsCode = "";
    /**
     * isSubmitting stops the delayed auto-confirm from sending a second request after a manual
     * submit; the two pending flags record which request the refresh task must retry.
     */
    boolean isSubmitting = false, confirmPendingRefresh = false, pokePendingRefresh = false;

    /**
     * Static so other screens can reach the overlay; onDestroy clears it only when it still points
     * at this activity's view.
     */
    public static View transparentLayout;

    void initViews() {
        Typeface type = Definitions.getTypeface(context, 0);

        confirmEditProfileLabel = (TextView) findViewById(R.id.txtConfirmEditProfile);
        confirmEditProfileLabel.setTypeface(type);
        confirmCodeField = (EditText) findViewById(R.id.confirmEditProfileEditText);
        confirmCodeField.setTypeface(type);
        confirmButton = (Button) findViewById(R.id.btnEditProfileConfirm);
        confirmButton.setTypeface(type, Typeface.BOLD);

        transparentLayout = findViewById(R.id.transparentLayout);
        // Alpha 200 out of 255 makes the overlay mostly opaque; the tasks make it visible just
        // before showing a result screen.
        transparentLayout.getBackground().setAlpha(200);
    }


    void registerSmsReceiver() {
        smsReceiver = new SMSBroadcastReceiver() {
            @Override
            public void onNewPosition(String code) {
                try {
                    // Fills the field only when it is empty, so a code the user already typed is
                    // not overwritten and a second SMS does not schedule another auto-submit.
                    if (confirmCodeField.getText().toString().length() == 0) {
                        smsCode = code;
                        confirmCodeField.setText(smsCode);
                        /** Delay and simulate for button click **/
                        handler.postDelayed(autoConfirmTask, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /** Register SMS BroadcastReceiver **/
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The high priority places this receiver ahead of lower-priority receivers of the ordered
        // SMS broadcast; it is registered at runtime, so it lives only as long as this activity.
        intentFilter.setPriority(999);
        registerReceiver(smsReceiver, intentFilter);
    }

    /**
     * Sends whatever is in the field, so an SMS-filled code that the user edited is submitted as
     * edited.
     */
    void submitCode() {
        smsCode = confirmCodeField.getText().toString();
        // An empty field resets isSubmitting, so a later SMS-triggered auto-confirm can still go
        // through.
        if (smsCode.length() == 0) {
            isSubmitting = false;
            Definitions.showToast(context, "کد را وارد کنید.");
        } else {
            // Set before the task starts so that an auto-confirm already posted by the SMS
            // receiver skips its own request.
            isSubmitting = true;
            new editUserProfileConfirmCustomTask().execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with request code 100 returns, this activity closes whatever the
        // result code is.
        if (requestCode == 100)
            finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation always reopens the profile screen and closes this one, rather than
        // relying on the back stack.
        startActivity(new Intent(context, UserProfileActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEditProfileConfirm:
                // Submits only when the connection check passes; otherwise the click does nothing
                // here.
                if (Definitions.checkingInternetConnection(context))
                    submitCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_confirm);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Button rightMenu = (Button) findViewById(R.id.rightMenu);
        rightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (rightMenu != null) {
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The container gets the same handler as the arrow button, so a tap anywhere in the back
        // area navigates back.
        LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initViews();
        // The receiver refers to autoConfirmTask, which is assigned below; broadcasts reach the
        // receiver on the main thread, so one cannot arrive before onCreate returns.
        registerSmsReceiver();

        autoConfirmTask = new Runnable() {
            public void run() {
                // A manual submit made within the 3-second delay wins, and this callback then does
                // nothing.
                if (!isSubmitting)
                    new editUserProfileConfirmCustomTask().execute();
            }
        };

        confirmButton.setOnClickListener(UserProfileEditConfirmActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /** Unregister SMS BroadcastReceiver **/
        unregisterReceiver(smsReceiver);
        // Drops a pending auto-confirm so no request starts after the activity is gone.
        handler.removeCallbacks(autoConfirmTask);
        // Compares with this activity's own view so that an overlay reference set by a newer
        // instance is left alone.
        if (transparentLayout == findViewById(R.id.transparentLayout))
            transparentLayout = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the toolbar title's typeface each time the screen comes back to the
        // foreground.
        Typeface type = Definitions.getTypeface(context, 0);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(type, Typeface.BOLD);
    }

    /**
     * Sends the confirmation code; its result decides between the invalid-code screen, a token
     * refresh and the profile-update step.
     */
    private class editUserProfileConfirmCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            // Arguments are passed in the order access token, token issuer, phone number, code;
            // the list it returns is read by index in onPostExecute.
            results = user.editUserProfileConfirm(
                    user.getValue("access_token"),
                    user.getValue("token_issuer"),
                    user.getValue("cellphoneNumber"),
                    smsCode
            );
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A list with fewer than two elements is treated as a network failure and shown as
                // a toast.
                if (results.size() > 1) {
                    // A true first element is handled as an error; any other value counts as
                    // success and moves on to the profile update.
                    if (Boolean.parseBoolean(results.get(0))) {
                        // Error code 21 or a not-authenticated message means the token expired;
                        // the dialog stays open while the refresh and retry run.
                        if (results.get(2).equalsIgnoreCase("21") || results.get(4).contains("client not authenticated.")) {
                            /** Refresh the token, then retry the confirmation **/
                            confirmPendingRefresh = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            // Code 101 or the unknown-SMS message shows a fixed invalid-code text;
                            // any other error shows the server message at index 4.
                            if (results.get(2).equalsIgnoreCase("101") || results.get(4).equalsIgnoreCase("Unknown SMS received")) {
                                MessageScreen.unsuccessfulMessageScreen(
                                        context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "",
                                        getString(R.string.error),
                                        "کد نامعتبر است."
                                );
                                // Called right after the message screen is launched, so that
                                // screen slides in from the bottom.
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(
                                        context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "",
                                        getString(R.string.error),
                                        results.get(4)
                                );
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        // The dialog stays open here; the update task dismisses it when it
                        // finishes.
                        new pokeForUpdateProfileCustomTask().execute();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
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
                // Creates a dialog only when none exists, so a retry after a token refresh reuses
                // the open one.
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
     * Tells the server the profile changed and may send the stored referral code once; its result
     * decides the final screen.
     */
    private class pokeForUpdateProfileCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();
        /**
         * Read when the task object is constructed on the main thread, before the background work
         * starts.
         */
        String wasSentReferralFlag = user.getValue("wasSentReferralCode");
        boolean usesReferralCode = false;

        @Override
        protected Void doInBackground(Intent... params) {
            // The referral code goes along only while the flag is false or empty; usesReferralCode
            // records that choice for onPostExecute.
            if (wasSentReferralFlag.equalsIgnoreCase("false") || wasSentReferralFlag.equalsIgnoreCase("") || wasSentReferralFlag == null) {
                results = user.pokeForUpdateProfile(
                        user.getValue("access_token"),
                        user.getValue("cellphoneNumber"),
                        App.getApplicationVersion(),
                        user.getValue("referralCode")
                );
                usesReferralCode = true;
            } else {
                results = user.pokeForUpdateProfile(
                        user.getValue("access_token"),
                        user.getValue("cellphoneNumber"),
                        App.getApplicationVersion(),
                        null
                );
                usesReferralCode = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    // Here element 1 is the error flag and element 0 the result code. When a
                    // referral was sent, the flag is marked true after either success or an
                    // already-used-referrer error, so the code is not sent again.
                    if (Boolean.parseBoolean(results.get(1)) && usesReferralCode) {
                        if (results.get(0).equalsIgnoreCase("already_used_referrer")) {
                            user.setValue("wasSentReferralCode", "true");
                        }
                    } else if (!Boolean.parseBoolean(results.get(1)) && usesReferralCode) {
                        user.setValue("wasSentReferralCode", "true");
                    }

                    // Success path: closes the dialog and shows the success screen.
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        MessageScreen.successfulMessageScreen(
                                context,
                                (Activity) context,
                                "successfulOperation",
                                "",
                                getString(R.string.attention),
                                "ویرایش اطلاعات با موفقیت انجام پذیرفت."
                        );
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Code 21 or not_active_token triggers a refresh, after which the refresh
                        // task reruns this update.
                        if (results.get(0).equalsIgnoreCase("21") || results.get(0).equalsIgnoreCase("not_active_token")) {
                            /** Refresh the token, then retry the update **/
                            pokePendingRefresh = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            // The incomplete-profile code and the user-not-found group each pass
                            // their own tag to the error screen, so that screen can react
                            // differently; every error screen shows the server message at index 2.
                            if (results.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(
                                        context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "podNotComplete",
                                        getString(R.string.error),
                                        results.get(2)
                                );
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (results.get(0).equalsIgnoreCase("not_found_user") || results.get(0).equalsIgnoreCase("not_found_wallet") || results.get(0).equalsIgnoreCase("not_matched_token_username") || results.get(0).equalsIgnoreCase("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(
                                        context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "userNotFound",
                                        getString(R.string.error),
                                        results.get(2)
                                );
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (results.get(0).equalsIgnoreCase("already_used_referrer")) {
                                // An already-used referral is marked as sent and the activity
                                // closes without a message screen, although the overlay was
                                // already made visible above.
                                user.setValue("wasSentReferralCode", "true");
                                finish();
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(
                                        context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "",
                                        getString(R.string.error),
                                        results.get(2)
                                );
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        /**
         * Empty because the dialog opened by the confirm task is still showing.
         */
        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Trades the stored refresh token for new tokens, then reruns the request whose pending flag
     * is set.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... params) {
            results = user.getRefreshToken(
                    user.getValue("cellphoneNumber"),
                    user.getValue("refresh_token")
            );
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Element 1 equal to false means success; indexes 3, 4 and 6 hold the new access
                // token, its expiry and the new refresh token.
                if (results.get(1).equalsIgnoreCase("false")) {
                    user.setValue("access_token", results.get(3));
                    user.setValue("expires_in", results.get(4));
                    user.setValue("refresh_token", results.get(6));

                    // The confirm flag is checked first and cleared before the retry. For example,
                    // when confirm reports 21, the flag is set, the refresh succeeds and confirm
                    // runs again; after that, update can set its own flag.
                    if (confirmPendingRefresh) {
                        confirmPendingRefresh = false;
                        new editUserProfileConfirmCustomTask().execute();
                    } else if (pokePendingRefresh) {
                        pokePendingRefresh = false;
                        new pokeForUpdateProfileCustomTask().execute();
                    }
                } else {
                    // A failed refresh ends the chain: the dialog closes and a refresh-error toast
                    // is shown.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.error_refresh_token));
                }
            } catch (Exception e) {
                // A malformed refresh response, such as a list shorter than seven elements, is
                // reported as a network failure.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        /**
         * Empty so that the dialog left open by the failed request stays visible during the
         * refresh.
         */
        @Override
        protected void onPreExecute() {
        }
    }
}
