/*
 * Screen where the user types a code sent to a mobile number and submits it for verification.
 * onCreate loads the layout, binds views in initUI, reads nationalCode and mobileNumber from the
 * intent extras, and attaches a touch listener whose release inside the button's area calls
 * confirmClickButton. That method starts verifyRegistrationCustomTask when the field is not empty.
 * The task reads the code on the UI thread, calls the session service in the background, and then
 * either opens SahamEdalatShowOwnerInformationActivity with fields picked by index from the
 * returned list or shows an error. The static activity field lets that later screen finish this
 * one.
 */
package com.lantatix.mobilemancard.ui.saham_edalat;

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
import unnamed.StringHelper;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class SahamEdalatSetRegisterCodeActivity extends AppCompatActivity {

    public Context context;
    /**
     * Static reference to the instance last created, assigned in onCreate;
     * SahamEdalatShowOwnerInformationActivity.onBackPressed reads it to finish this screen.
     */
    public static Activity activity;
    public Button btnConfirmRegisterCode;
    public EditText registerCodeEditText;
    public TextView txtRegisterCodeText;

    public RealtimeBlurView transparentLayout;

    public Typeface tf, tf_bold;

    /**
     * Shared SessionStore instance; doInBackground reads the stored cellphone number from it and
     * calls its service.
     */
    public SessionStore apiClient = SessionStore.instance;
    /**
     * Filled from intent extras in getBundleExtra and passed unchanged to the verification call;
     * both stay null when the intent carries no extras.
     */
    public String nationalCode, mobileNumber;

    /**
     * One progress dialog shared by the task and showNetworkErrorMessage; null means none is
     * showing, so onPreExecute only creates one when it is null and every dismissing path resets
     * it to null.
     */
    public CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saham_edalat_set_register_code);
        // if build version is not for android api 26 or higher then set screen orientation
        if (Build.VERSION.SDK_INT < 26) {
            // set portrait orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        new ActivityHelper(this).init();
        // initialize toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // initialize ui controls
        initUI();

        // get intent bundle
        Bundle bundle = getIntent().getExtras();
        // get bundle data
        if (bundle != null)
            getBundleExtra(bundle);

        // Captured once in onCreate and held in one-element arrays so the anonymous listener can
        // read them; the release test compares them with event coordinates, which MotionEvent
        // reports relative to the button itself.
        final float[] x = {btnConfirmRegisterCode.getX()};
        final float[] y = {btnConfirmRegisterCode.getY()};

        // confirm button click event
        btnConfirmRegisterCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x1 = event.getX();
                float y1 = event.getY();

                // Only press and release are handled: press swaps in the clicked drawable, and
                // release restores the normal one and confirms only inside the bounds, e.g. with
                // x[0] 0 and width 300, a release at x1 150 confirms while one at x1 320 only
                // resets the background.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmRegisterCode.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (x1 >= x[0] && x1 <= (x[0] + btnConfirmRegisterCode.getWidth())) {
                            if (y1 >= y[0] && y1 <= (y[0] + btnConfirmRegisterCode.getHeight()))
                                confirmClickButton();
                        }
                        btnConfirmRegisterCode.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed so the button's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Must run after initUI because it writes into txtRegisterCodeText, building the message
     * around the received mobileNumber.
     */
    public void getBundleExtra(Bundle bundle)
    {
        nationalCode = bundle.getString("nationalCode");
        mobileNumber = bundle.getString("mobileNumber");
        txtRegisterCodeText.setText(StringHelper.startBuilder("کد احراز هویت به شماره ").append(mobileNumber)
                .append(" ارسال شد.").toString());
    }

    /**
     * Binds every view the rest of the class touches, so it has to run before getBundleExtra and
     * before the touch listener reads the button's position.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        registerCodeEditText = (EditText) findViewById(R.id.registerCodeEditText);
        registerCodeEditText.setTypeface(tf_bold);
        txtRegisterCodeText = (TextView) findViewById(R.id.txtRegisterCodeText);
        txtRegisterCodeText.setTypeface(tf);
        btnConfirmRegisterCode = (Button) findViewById(R.id.btnConfirmRegisterCode);
        btnConfirmRegisterCode.setTypeface(tf_bold);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    public void confirmClickButton() {
        // Only emptiness is checked; any non-empty text goes to the server, and the keyboard is
        // hidden in both branches.
        if (registerCodeEditText.getText().toString().length() != 0) {
            // A fresh task per tap, since an AsyncTask instance can only be executed once.
            new verifyRegistrationCustomTask().execute();
        } else {
            AppUtils.showToast(context, "لطفا کد را وارد کنید.");
        }
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur overlay that onPostExecute shows before launching the next screen, so
        // coming back here shows the form again.
        transparentLayout.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    /**
     * Shared failure path: hides the overlay, dismisses the dialog and clears it so the next
     * onPreExecute creates a new one, then shows a toast.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Sets the exit animation for the finish triggered above.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Three steps: read the input on the UI thread, call the service off it, then handle the
     * returned list back on the UI thread.
     */
    public class verifyRegistrationCustomTask extends AsyncTask<Void, Void, Void> {

        public String code;
        /**
         * Replaced in doInBackground by the service result, which may be null; onPostExecute
         * treats null as a network failure.
         */
        public List<String> result = new ArrayList<String>();

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Read here because doInBackground must not touch views; any exception is
                // swallowed, in which case code stays null and is sent as such.
                code = registerCodeEditText.getText().toString();
            }
            catch (Exception ignore) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // The session's stored number, separate from the mobileNumber extra; both go to the
            // service.
            String cellphoneNumber = apiClient.getValue("cellphoneNumber");
            // Blocking service call, kept off the UI thread by running in doInBackground.
            result = apiClient.service.verifyRegistrationInSahamEdalat(cellphoneNumber, nationalCode, mobileNumber, code);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if (result == null)
                    showNetworkErrorMessage();
                // index 1 holds the error flag, index 2 the error message
                else if (result.size() > 1) {
                    // The dialog is closed before either branch so it never stays over the next
                    // screen or the error screen.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Shown in both branches; onResume hides it again when this screen returns to
                    // the front.
                    transparentLayout.setVisibility(View.VISIBLE);

                    // Boolean.parseBoolean is true only for "true" ignoring case, so "false", any
                    // other text or null at index 1 all take the success branch.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent intent = new Intent(context, SahamEdalatShowOwnerInformationActivity.class);
                        // Fixed indexes up to 16: a list with fewer than 17 entries throws
                        // IndexOutOfBoundsException here, which the catch below reports as a
                        // network failure.
                        intent.putExtra("nationalCode", result.get(5));
                        intent.putExtra("mobileNumber", result.get(7));
                        intent.putExtra("state", result.get(8));
                        intent.putExtra("firstName", result.get(9));
                        intent.putExtra("lastName", result.get(10));
                        intent.putExtra("fatherName", result.get(11));
                        intent.putExtra("city", result.get(15));
                        intent.putExtra("province", result.get(16));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else {
                        // ShowErrorMessage returns false when it has not handled the result; only
                        // then is the generic error screen shown, with the text from index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                    SahamEdalatSetRegisterCodeActivity.this.getString(R.string.error),
                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else
                    showNetworkErrorMessage();
            }
            catch (Exception e) {
                // Any exception in handling, including a short or malformed list, ends in the same
                // network-failure toast.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
