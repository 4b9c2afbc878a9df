/*
 * Collects a four-digit password and sends it through SessionStore either to turn the password off
 * or to verify it, depending on the passwordOperation extra. On success it returns RESULT_OK with
 * a true "data" extra and closes. When the server answers with a token error, the pending request
 * is recorded in two flags, RefreshTokenTask stores new tokens and that request is run again. All
 * three AsyncTasks share one progress dialog field, which stays up across the refresh and the
 * rerun and is dismissed once a final outcome is shown. onResume can also start a password check
 * by itself when certain session flags are set, clearing them first so it runs only once.
 */
package com.lantatix.mobilemancard.ui.security_settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

/**
 * Implements View.OnClickListener so the confirm and back views share the onClick switch below.
 */
public class EnterPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both context and activity hold this instance; the tasks use them for toasts, dialogs and
     * closing the keyboard.
     */
    public Context context;

    public Activity activity;

    public EditText passwordInput;

    public Button submitButton;

    public LinearLayout keypadLayout;

    public RelativeLayout backLayout;

    public TextView titleView;

    /**
     * Semi-opaque cover made visible under the message screen after a failed request, and hidden
     * again in onResume and on network errors.
     */
    public View loadingOverlay;

    /**
     * Read from the launching intent's extras; "disablePassword" or "checkPassword" picks the task
     * in submitPassword, and any other value starts nothing.
     */
    public String passwordOperation;

    /**
     * Shared by all three tasks; null means no dialog is up, so a task started while one is
     * showing reuses it rather than opening a second.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Shared key/value store that also performs the server calls; the tasks read the phone number
     * and tokens from it.
     */
    public SessionStore session = SessionStore.getInstance();

    /**
     * Set in bindViews and reused in onResume for the toast text view.
     */
    public Typeface font;

    // Which request to repeat once the access token has been refreshed
    public boolean disableAfterRefresh = false;

    public boolean checkAfterRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_password);
        // Portrait is locked only below API 26; newer versions keep the manifest's orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = this;
        activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        Button mBtnBack = findViewById(R.id.buttonBack);
        Drawable upArrow = ContextCompat.getDrawable(context, R.drawable.ic_arrow_forward_white_24dp);
        mBtnBack.setBackground(upArrow);
        if (mBtnBack != null)
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        LinearLayout mBtnBacksec = findViewById(R.id.layoutBack);
        mBtnBacksec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // bindViews must run before the listeners below, because they are attached to the views it
        // looks up.
        bindViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            readArguments(extras);
        }
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length filter caps input at four characters, so reaching four means the
                // entry is complete and the keyboard is closed.
                if (s.length() == 4) {
                    AppUtils.closeKeyboard(activity, context);
                }
            }
        });
        submitButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        keypadLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden on every resume so the overlay shown before a message screen does not remain
        // after returning.
        loadingOverlay.setVisibility(View.GONE);
        TextView tv = findViewById(R.id.increase_credit_toast_text);
        tv.setTypeface(font, Typeface.BOLD);
        // && binds tighter than ||, so the check runs when runAppPath is "fromIPG" and the IPG
        // flag is "true", or when increaseCreditDueToLowCredit is "true" whatever the path is.
        if (session.getValue("runAppPath").equals("fromIPG") &&
                session.getValue("increaseCreditDueToLowCreditUsingIPG").equals("true") ||
                session.getValue("increaseCreditDueToLowCredit").equals("true")
        ) {
            // All three values are reset before the task starts, so the next resume does not start
            // it again; the task sends whatever passwordInput holds at that moment.
            session.setValue("increaseCreditDueToLowCredit", "false");
            session.setValue("increaseCreditDueToLowCreditUsingIPG", "false");
            session.setValue("runAppPath", "");
            new CheckPasswordTask().execute();

        }
    }

    @Override
    public void onBackPressed() {
        // finish() plus a right-slide transition gives every exit from this screen, including the
        // task success paths, the same animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void readArguments(Bundle arguments) {
        passwordOperation = arguments.getString("passwordOperation");
    }

    public void bindViews() {
        font = AppUtils.getTypeface(context, 0);
        titleView = findViewById( R.id.titleView );
        titleView.setTypeface(font);
        passwordInput = findViewById(R.id.passwordInput);
        passwordInput.setTypeface(font, Typeface.BOLD);
        InputFilter[] filterArray = new InputFilter[1];
        // Typed or pasted text beyond four characters is cut off, so submitPassword only has to
        // reject lengths 0 to 3.
        filterArray[0] = new InputFilter.LengthFilter(4);
        passwordInput.setFilters(filterArray);
        submitButton = findViewById(R.id.confirmButton);
        submitButton.setTypeface(font, Typeface.BOLD);
        keypadLayout = findViewById(R.id.keypadLayout);
        backLayout = findViewById(R.id.backLayout);
        loadingOverlay = findViewById(R.id.loading_overlay);
        // Alpha 200 out of 255 leaves the overlay about 78% opaque.
        loadingOverlay.getBackground().setAlpha(200);
    }

    public void submitPassword() {
        AppUtils.closeKeyboard(activity, context);
        // Empty input and short input get separate toasts; for example "12" passes the first check
        // and fails the length check.
        if (passwordInput.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا رمز خود را وارد کنید.");
            return;
        } else if (passwordInput.getText().length() != 4) {
            AppUtils.showToast(context, "رمز وارد شده باید 4 رقم باشد.");
            return;
        }
        if (passwordOperation.equals("disablePassword")) new DisablePasswordTask().execute();
        else if (passwordOperation.equals("checkPassword")) new CheckPasswordTask().execute();
    }

    /**
     * Sends the disable request; its result handling is shared in shape with CheckPasswordTask.
     */
    public class DisablePasswordTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Filled by SessionStore: index 0 is a result code, index 1 an error flag, index 2 a
         * message for the user.
         */
        public List<String> results = new ArrayList<String>();
        public String password;

        public DisablePasswordTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog left open by a request that triggered a token refresh is reused here,
                // so the rerun shows no second dialog.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The password is read on the UI thread here because doInBackground must not touch
                // views.
                password = passwordInput.getText().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            results = session.disablePassword(session.getValue("cellphoneNumber"), password);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                // A list with fewer than two entries is treated as a network failure.
                if (results.size() > 1) {
                    // parseBoolean is true only for "true" in any letter case, so "false" or any
                    // other value takes the success branch.
                    if (Boolean.parseBoolean(results.get(1))) {
                        // On a token error the dialog is left open, this request is flagged for
                        // rerun and the other flag is cleared before refreshing.
                        if (results.get(0).equals("21") || results.get(0).equals("not_active_token")) {
                            checkAfterRefresh = false;
                            disableAfterRefresh = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // The overlay covers this screen while the message screen opens;
                            // onResume hides it again.
                            loadingOverlay.setVisibility(View.VISIBLE);
                            // The branches below read results.get(2); a two-entry list throws here
                            // and ends in the catch, which shows the network error toast.
                            if (results.get(0).equals("version_is_not_valid")) {
                                String message = results.get(2);
                                AppUtils.forceUpdateKipod(activity, context, message);
                            } else if (results.get(0).equals("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.operation_fail_message), results.get(2));
                                overridePendingTransition(2130772003, 2130772005);
                            } else if (results.get(0).equals("not_found_user") ||
                                    results.get(0).equals("not_found_wallet") ||
                                    results.get(0).equals("not_matched_token_username") ||
                                    results.get(0).equals("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", getString(R.string.operation_fail_message), results.get(2));
                                overridePendingTransition(2130772003, 2130772005);
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.operation_fail_message), results.get(2));
                                overridePendingTransition(2130772003, 2130772005);
                            }
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The result is set before onBackPressed so the caller receives RESULT_OK
                        // with data=true.
                        Intent intent = new Intent();
                        intent.putExtra("data", true);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    loadingOverlay.setVisibility(View.GONE);
                    AppUtils.showToast(context, getString(R.string.message_network_error));
                }
            } catch (Exception ex) {
                // Any exception in result handling is reported as a network error after closing
                // the dialog.
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                loadingOverlay.setVisibility(View.GONE);
                AppUtils.showToast(context, getString(R.string.message_network_error));
            }
        }
    }

    /**
     * Verifies the password; on success it also stores the password in the session before
     * returning.
     */
    public class CheckPasswordTask extends AsyncTask<Intent, Void, Void> {

        public List<String> results = new ArrayList<String>();
        public String password;

        public CheckPasswordTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                password = passwordInput.getText().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Runs on the background thread with the password captured in onPreExecute.
            results = session.checkPassword(session.getValue("cellphoneNumber"), password);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (results.size() > 1) {
                    if (Boolean.parseBoolean(results.get(1))) {
                        // Same token-error handling as DisablePasswordTask, but this request is
                        // the one flagged for rerun.
                        if (results.get(0).equals("21") || results.get(0).equals("not_active_token")) {
                            disableAfterRefresh = false;
                            checkAfterRefresh = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            loadingOverlay.setVisibility(View.VISIBLE);
                            // ShowErrorMessage returns false when it does not handle the code, and
                            // only then is the generic failure screen shown.
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, results)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.operation_fail_message), results.get(2));
                                overridePendingTransition(2130772003, 2130772005);
                            }
                        }
                    } else {
                        // The progress dialog is dismissed first because the activity finishes
                        // right after.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Saved under the "passwordForPay" key so later steps can read the
                        // verified password from the session.
                        session.setValue("passwordForPay", password);
                        Intent intent = new Intent();
                        intent.putExtra("data", true);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                } else {
                    // In this branch the overlay is left as it is and only the toast is shown.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.message_network_error));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                loadingOverlay.setVisibility(View.GONE);
                AppUtils.showToast(context, getString(R.string.message_network_error));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // keypadLayout is registered as well but has no case, so taps on it do nothing.
        switch (v.getId()) {
            case R.id.backLayout:
                onBackPressed();
                break;
            case R.id.confirmButton:
                submitPassword();
                break;
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens, then reruns the request named by the
     * flags.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

        public List<String> results = new ArrayList<String>();

        public RefreshTokenTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Sends the phone number and the stored refresh token; both tokens are kept with the
            // encoded setters and getters.
            results = session.getRefreshToken(session.getValue("cellphoneNumber"), session.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                // "false" at index 1 means no error; indices 3, 4 and 6 hold the access token, its
                // expiry and the new refresh token. A shorter list throws and ends in the catch.
                // The dialog from the failed request is still set, so the rerun task reuses it.
                if (results.get(1).equals("false")) {
                    session.setValueEncoded("access_token", results.get(3));
                    session.setValue("expires_in", results.get(4));
                    session.setValueEncoded("refresh_token", results.get(6));
                    // Each request clears the other flag when it sets its own, so the latest
                    // request is the one rerun.
                    if (disableAfterRefresh)
                        new DisablePasswordTask().execute();
                    else if (checkAfterRefresh)
                        new CheckPasswordTask().execute();
                } else {
                    // An invalid_grant answer means the refresh token was refused: the login flag
                    // is cleared, RegisterActivity opens and this screen finishes.
                    if (results.get(0).equals("pod.invalid_grant")) {
                        session.setValue("haveBeenLoggedInBefore", "false");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();
                        AppUtils.showToast(context, "لطفا مجددا ورود کنید.");
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Any other refresh failure closes the dialog and shows a toast; no
                        // request is rerun and the user stays on this screen.
                        AppUtils.showToast(context, getString(2131689662));
                    }
                }
            } catch (Exception ex) {
                // Errors while reading the refresh result, such as a short list, close the dialog
                // and show the network error toast.
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.message_network_error));
            }
        }
    }
}
