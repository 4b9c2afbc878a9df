/*
 * A screen that takes a four-digit password and sends it to the server through prefStore.api,
 * calling either checkPassword or disablePassword as chosen by the passwordOperation string extra.
 * onCreate builds the views through initUI, reads the extra, and wires a touch listener on the
 * confirm button that calls confirmClickButton, which checks the length and starts one of the two
 * tasks. Each task reads the text field and shows the shared progress dialog on the UI thread,
 * calls the API on a background thread, then either finishes with RESULT_OK and extra data=true or
 * shows an error. onResume can also start the check task itself when certain SessionStore flags
 * are set, clearing those flags first.
 */
package com.lantatix.mobilemancard.ui.security_settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class SecurityEnterPasswordActivity extends AppCompatActivity {

    /**
     * Shared singleton used both as a string key-value store and as the holder of the api client.
     */
    public SessionStore prefStore = SessionStore.INSTANCE;

    //region Fields
    public Context context;
    public Activity activity;

    /**
     * Set from the "passwordOperation" extra and stays null when the intent has no extras;
     * confirmClickButton acts only on "disablePassword" or "checkPassword", so any other value
     * makes confirm do nothing.
     */
    public String passwordOperation;

    /**
     * Shared by both tasks and showNetworkErrorMessage; null means none is showing, and every
     * dismiss resets it to null so the next onPreExecute builds a fresh one.
     */
    public CustomProgressDialog progressDialog;
    public RealtimeBlurView transparentLayout;
    public EditText enterPasswordEditText;
    public Typeface tf;
    public Typeface tf_bold;
    public TextView txtEnterPasswordText;
    public Button btnConfirmPassword;
    //endregion

    //region Overrides
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Gives the closing of this screen the slide animation; both tasks leave the screen
        // through this method on success.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_enter_password);

        // Portrait is locked only below API 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Resizes the layout for the keyboard and keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;
        activity = this;
        new ActivityHelper(this).setup();

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().hide();

        initUI();

        Bundle bundleExtra = getIntent().getExtras();

        if (bundleExtra != null) {
            getBundleExtra(bundleExtra);
        }

        // Read once here and reused on every touch, compared against the event's coordinates to
        // decide whether a release counts as a click.
        final float xBtn = btnConfirmPassword.getX();
        final float yBtn = btnConfirmPassword.getY();

        btnConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmPassword.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // The confirm action fires only on release inside the computed bounds. The
                        // background is restored on every release, and a cancelled gesture
                        // (ACTION_CANCEL) restores it as well.
                        if ((x >= xBtn && x <= xBtn + btnConfirmPassword.getWidth())
                                && (y >= yBtn && y <= yBtn + btnConfirmPassword.getHeight())) {
                            confirmClickButton();
                        }
                        btnConfirmPassword.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnConfirmPassword.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur overlay that the failure path shows before opening a message screen, so
        // coming back from that screen clears it.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // Example: runAppPath "fromIPG" with the IPG flag "true", or the plain flag "true" on its
        // own, starts a check with whatever the field holds; all three keys are reset first so the
        // next resume does not repeat it.
        if ((prefStore.get("runAppPath").equals("fromIPG")
                && prefStore.get("increaseCreditDueToLowCreditUsingIPG").equals("true"))
                || prefStore.get("increaseCreditDueToLowCredit").equals("true")) {
            prefStore.put("increaseCreditDueToLowCredit", "false");
            prefStore.put("increaseCreditDueToLowCreditUsingIPG", "false");
            prefStore.put("runAppPath", "");

            new checkPasswordCustomTask().execute();
        }
    }
    //endregion

    //region Custom Classes
    public class checkPasswordCustomTask extends AsyncTask<Intent, Void, Void> {
        public String password;
        public List<String> result = new ArrayList<>();

        /**
         * Private, so the task can only be created from this activity.
         */
        private checkPasswordCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // Builds a dialog only when none exists, so a task started while another runs
                // reuses the one already showing.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // The text is read here on the UI thread so doInBackground never touches the view.
                password = enterPasswordEditText.getText().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Runs off the UI thread; the returned list replaces the empty default and is read in
            // onPostExecute.
            result = prefStore.api.checkPassword(prefStore.get("cellphoneNumber"), password);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // Fewer than two elements, including an empty list, is treated as a network
                // failure.
                if (result.size() > 1) {
                    // Success is when element 1 does not parse as true; Boolean.parseBoolean gives
                    // false for "false", for any other text and for null.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // The accepted password is kept under the "urPss" key through putSecure.
                        prefStore.putSecure("urPss", password);

                        Intent intent = new Intent();
                        intent.putExtra("data", true);
                        // The result must be set before onBackPressed finishes the activity, or
                        // the caller would not receive RESULT_OK and the data flag.
                        setResult(Activity.RESULT_OK, intent);
                        onBackPressed();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        // ShowErrorMessage gets the whole list and returns whether it displayed
                        // something; when it returns false, a generic unsuccessful screen shows
                        // element 2 as its text.
                        boolean isError = ShowErrorMessage.ShowErrorMessage(activity, context, result);

                        if (!isError) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                // Any exception while handling the result, such as a missing element, ends in the
                // network error message.
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Same flow as checkPasswordCustomTask but calls disablePassword and does not store the
     * password on success.
     */
    public class disablePasswordCustomTask extends AsyncTask<Intent, Void, Void> {
        public String password;
        public List<String> result = new ArrayList<>();

        private disablePasswordCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                password = enterPasswordEditText.getText().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = prefStore.api.disablePassword(prefStore.get("cellphoneNumber"), password);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("data", true);
                        setResult(Activity.RESULT_OK, intent);
                        onBackPressed();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        boolean isError = ShowErrorMessage.ShowErrorMessage(activity, context, result);

                        if (!isError) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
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
    //endregion

    //region Functions
    public void initUI() {
        // Two typefaces, indices 0 and 1, applied to the views below.
        tf = AppUtils.getTypeface(0,context);
        tf_bold = AppUtils.getTypeface(1,context);

        txtEnterPasswordText = findViewById(R.id.txtEnterPasswordText);
        txtEnterPasswordText.setTypeface(tf);

        enterPasswordEditText = findViewById(R.id.enterPasswordEditText);
        enterPasswordEditText.setTypeface(tf_bold);
        // Caps input at four characters, so confirmClickButton only ever sees lengths 0 to 4.
        enterPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

        btnConfirmPassword = findViewById(R.id.btnConfirmPassword);
        btnConfirmPassword.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Example: "12" has length 2, skips the empty message and gets the four-digit message; "1234"
     * starts the task named by passwordOperation.
     */
    public void confirmClickButton() {
        if (enterPasswordEditText.getText().length() == 0)
            AppUtils.showMessage(context, "لطفا رمز خود را وارد کنید.");
        else if (enterPasswordEditText.getText().length() != 4)
            AppUtils.showMessage(context, "رمز وارد شده باید 4 رقم باشد.");
        else {
            if (passwordOperation.equals("disablePassword")) {
                new disablePasswordCustomTask().execute();
            } else if (passwordOperation.equals("checkPassword")) {
                new checkPasswordCustomTask().execute();
            }
        }
        // The keyboard is hidden on every confirm tap, whether validation passed or not.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Hides the overlay and dismisses any progress dialog before showing the toast, so the screen
     * is usable again after a failed call.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
    //endregion

    //region Get send value
    public void getBundleExtra(Bundle bundleExtra) {
        // Bundle.getString returns null when the key is absent, leaving passwordOperation null.
        passwordOperation = bundleExtra.getString("passwordOperation");
    }
    //endregion

}
