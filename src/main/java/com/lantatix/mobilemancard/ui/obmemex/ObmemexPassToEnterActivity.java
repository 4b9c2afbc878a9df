/*
 * Checks a typed password against the one kept in SessionStore and, if they match, logs in through
 * a CbpsSdk session before returning RESULT_OK to the caller. confirmClick rejects an empty field
 * or a mismatch with a message, and a match starts checkLogInKaahrobaTask. On the UI thread the
 * task reads the stored "ObmemexPaid" value and password and shows a progress dialog. It then
 * calls createSession and logIn on a background thread, and back on the UI thread it dismisses the
 * dialog, sets the result and closes. progressDialog and paymentService are fields shared between
 * the activity and the task.
 */
package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.obmemex.ObmemexClickListener;
import com.lantatix.mobilemancard.base.BaseActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.valvirix.cbps.CbpsSdk;

import common.AppUtils;
import common.SessionStore;
import com.valvirix.cbps.impl.PaymentService;
import helpers.ActivityHelper;
import helpers.ScreenTracker;

public class ObmemexPassToEnterActivity extends BaseActivity {


    public EditText enterPasswordEditText;
    public Button btnConfirmEnteredPassword;
    public Context context;
    public Activity activity;
    public SessionStore sessionStore = SessionStore.INSTANCE;
    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;
    public PaymentService paymentService;

    private void initViews() {
        btnConfirmEnteredPassword = findViewById(R.id.btnConfirmEnteredPassword);
        enterPasswordEditText = findViewById(R.id.enterPasswordEditText);
        transparentLayout = findViewById(R.id.transparentLayout);

    }


    private void confirmClick(View v) {
        // Both tests catch the same empty case: equals("") on the text and length() of the
        // EditText.
        if (enterPasswordEditText.getText().toString().equals("")
                || enterPasswordEditText.length() == 0) {
            AppUtils.showMessage(context, getString(R.string.enter_password));
        } else {
            // The check is made locally against the stored value before any network call, so only
            // a match reaches the task.
            if(!enterPasswordEditText.getText().toString().equals(sessionStore.get("obmemexPassword"))){
                AppUtils.showMessage(context, getString(R.string.pass_not_valid));
            } else {
                // A new task object is created on each click because an AsyncTask instance can be
                // executed only once.
                new checkLogInKaahrobaTask().execute();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obmemex_pass_to_enter);

        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;
        activity = this;

        initViews();

        new ActivityHelper(context).apply();

        btnConfirmEnteredPassword.setOnClickListener(new ObmemexClickListener(this,6));
    }

    @Override
    public void onResume() {
        super.onResume();

        ScreenTracker screenTracker = new ScreenTracker(context);
        screenTracker.trackScreen(getClass().getName());

    }

    /**
     * Called when onPostExecute throws. It hides the blur overlay, closes any open dialog, and
     * reports a network failure.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Clearing the reference lets the next task create a fresh dialog in onPreExecute.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    // Entry point for the shared click listener
    public static void confirmClick(ObmemexPassToEnterActivity activity, View v) {
        activity.confirmClick(v);
    }

    /**
     * An inner rather than static class, so it reads and writes the activity's sessionStore,
     * progressDialog, paymentService and context.
     */
    public class checkLogInKaahrobaTask extends AsyncTask<Intent, Void, Void> {

        public String paid;
        public String password;

        private checkLogInKaahrobaTask() {
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the background step uses the
            // credentials stored at the time of the click.
            try {
                paid = sessionStore.get("ObmemexPaid");
                password = sessionStore.get("obmemexPassword");
                // The null check keeps a second dialog from stacking on top of one that is already
                // held.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public Void doInBackground(Intent... intents) {
            // Runs on a worker thread; the created session is kept in the activity's
            // paymentService field.
            paymentService = CbpsSdk.createSession();
            paymentService.logIn(paid, password);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The result intent carries no data, so the caller learns only RESULT_OK.
                Intent out = new Intent();
                setResult(RESULT_OK, out);
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                // Only exceptions thrown inside this method, on the UI thread, reach this handler.
                showNetworkErrorMessage();
            }
        }
    }
}
