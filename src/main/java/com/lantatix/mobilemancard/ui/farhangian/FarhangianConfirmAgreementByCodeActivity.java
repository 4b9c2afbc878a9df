/*
 * Takes a code typed by the user and submits it on a background task, together with the phone
 * number held in the shared SessionStore, through that store's api. Releasing the confirm button
 * checks that the field is not empty and then starts the task. The task shows a progress dialog,
 * calls the api off the UI thread, and reads the returned list back on the UI thread. The list's
 * second element picks the branch: true opens an error screen, while false returns RESULT_OK to
 * the caller and closes this screen. The task and the activity's error handling share the progress
 * dialog field and the blur layer.
 */
package com.lantatix.mobilemancard.ui.farhangian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class FarhangianConfirmAgreementByCodeActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;
    /**
     * Shared store instance; the task reads the phone number from it and calls its api.
     */
    public SessionStore themeMode = SessionStore.ConfigStore;
    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;
    public Typeface tf, tf_bold;
    public TextView txtConfirmAgreementCodeText;
    public EditText confirmAgreementCodeEditText;
    public Button btnConfirmAgreement;
    /**
     * Written on the UI thread when the button is released and read in the task's background
     * method, so it must be set before execute is called.
     */
    public String otpCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farhangian_confirm_agreement_by_code);
        // Below API 26 the screen is locked to portrait; from 26 on this code requests no
        // orientation.
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        context = this;
        new ActivityHelper(this).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run first, because the lines below read the button's position and attach a
        // listener to it.
        initUI();


        // The position is read once, during onCreate, and every later release is compared against
        // these fixed values rather than the button's position at touch time.
        final float viewX = btnConfirmAgreement.getX();
        final float viewY = btnConfirmAgreement.getY();
        btnConfirmAgreement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                final int action = ev.getAction();
                final float x = ev.getX();
                final float y = ev.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmAgreement.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release counts only if it lands inside the rectangle that starts at
                        // the captured position and spans the button's width and height; with
                        // viewX 0 and width 300, an x of 150 passes and an x of 320 does not.
                        if (x >= viewX && x <= (viewX + btnConfirmAgreement.getWidth())) {
                            if (y >= viewY && y <= (viewY + btnConfirmAgreement.getHeight())) {
                                otpCode = confirmAgreementCodeEditText.getText().toString();
                                // An empty field shows a prompt and sends nothing; the text is not
                                // trimmed, so a field holding only spaces passes this check.
                                if (otpCode.length() == 0) {
                                    AppUtils.showMessage(context, "لطفا کد را وارد کنید.");
                                } else {
                                    new loanConfirmAgreementFileCodeCustomTask().execute();
                                }
                            }
                        }
                        // The normal background is restored on every release, whether or not it
                        // landed inside the button.
                        btnConfirmAgreement.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnConfirmAgreement.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false lets the button's own touch handling run as well.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur layer that the task shows before opening the error screen, so it is
        // cleared once the user comes back.
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtConfirmAgreementCodeText = (TextView) findViewById(R.id.txtConfirmAgreementCodeText);
        txtConfirmAgreementCodeText.setTypeface(tf);

        confirmAgreementCodeEditText = (EditText) findViewById(R.id.confirmAgreementCodeEditText);
        confirmAgreementCodeEditText.setTypeface(tf_bold);

        btnConfirmAgreement = (Button) findViewById(R.id.btnConfirmAgreement);
        btnConfirmAgreement.setTypeface(tf_bold);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Dismisses the shared dialog and sets it to null, so the next task run creates a fresh one in
     * onPreExecute.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Each press creates a new instance, since an AsyncTask instance can be executed only once.
     */
    public class loanConfirmAgreementFileCodeCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private loanConfirmAgreementFileCodeCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog still held from an earlier run is reused rather than shown a second
                // time.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String cellphoneNumber = themeMode.getValue("cellphoneNumber");
            // Replaces the empty default list with the api's answer, which onPostExecute reads on
            // the UI thread after this returns.
            result = themeMode.api.loanConfirmAgreementFileCodeFarhangian(cellphoneNumber, otpCode);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                // A list with fewer than two elements is handled as a network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // A true second element takes the error path, and the blur layer stays visible
                    // under the message screen until onResume hides it.
                    if (Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage reports whether it handled the result; only when it did
                        // not is the generic screen shown, with the third element as its text.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful"
                                    , "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        // An empty intent with RESULT_OK tells the starting activity that the code
                        // was accepted.
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        FarhangianConfirmAgreementByCodeActivity.this.onBackPressed();
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
