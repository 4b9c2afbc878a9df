/*
 * Screen where the user sets a minimum amount by entering a four-digit password and an amount,
 * which is shown with separators as it is typed. Pressing the confirm button runs
 * confirmClickButton, which checks the inputs and then starts setMinimumAmountCustomTask. That
 * task reads both fields on the UI thread, sends them through session.api in the background, and
 * handles the reply list. On success the amount is returned to the calling activity as the "data"
 * extra and the screen closes. On failure an error is shown, and progressDialog and
 * transparentLayout are reset.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class SecuritySetMinimumAmountActivity extends AppCompatActivity {
    public Context context;
    /**
     * Shared singleton that supplies the stored "cellphoneNumber" and the api object used by the
     * background task.
     */
    public SessionStore session = SessionStore.instance;
    public Typeface tf;
    public Typeface tf_bold;
    public TextView txtEnterPasswordText;
    public TextView txtEnterAmountText;
    public TextView txtFee;
    public EditText enterPasswordEditText;
    public EditText enterMinimumAmountEditText;
    public Button btnConfirmEnteredAmount;
    public RealtimeBlurView transparentLayout;
    /**
     * Stays null whenever no dialog is showing, so onPreExecute can create a new one; every
     * dismiss path sets it back to null.
     */
    public CustomProgressDialog progressDialog;
    public Activity activity;

    @Override
    public void onBackPressed() {
        // After super, finish() makes sure the screen closes so that the closing slide animation
        // set on the next line plays.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_set_minimum_amount);

        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // ADJUST_RESIZE keeps the button reachable above the keyboard, and STATE_ALWAYS_HIDDEN
        // stops the keyboard from opening by itself on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;
        activity = this;

        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The toolbar is installed and then hidden, so txtToolbarText (styled in onResume) serves
        // as the visible title.
        actionBar.hide();

        initUI();

        enterPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // move on to the amount once the 4-digit password is complete
                if (editable.length() == 4) {
                    enterMinimumAmountEditText.requestFocus();
                }
            }
        });

        enterMinimumAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // The listener detaches itself, because the setText below would otherwise fire
                    // afterTextChanged again and loop without end.
                    enterMinimumAmountEditText.removeTextChangedListener(this);

                    String value = editable.toString();
                    // Existing separators are stripped before parsing, so "1,234" is parsed as
                    // 1234 and then formatted again from scratch.
                    if (value.contains(","))
                        value = value.replaceAll(",", "");

                    if (value.length() > 0) {
                        // Values above Integer.MAX_VALUE, for example "9999999999", throw here,
                        // and the text is left as typed.
                        int parsed = Integer.parseInt(value);

                        String formatted = AppUtils.formatAmount(parsed);

                        enterMinimumAmountEditText.setText(formatted);
                        // After setText the cursor is moved to the end, so the user keeps typing
                        // after the last digit.
                        enterMinimumAmountEditText.setSelection(enterMinimumAmountEditText.getText().length());

                        txtFee.setVisibility(View.VISIBLE);
                    } else {
                        txtFee.setVisibility(View.INVISIBLE);
                    }

                    // Each path that ends the method (this line and the catch) adds the listener
                    // back, so formatting goes on for the next keystroke.
                    enterMinimumAmountEditText.addTextChangedListener(this);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    enterMinimumAmountEditText.addTextChangedListener(this);
                }

            }
        });


        // Captured once, while onCreate runs, and used as the bounds origin in the touch check
        // below.
        final float x = btnConfirmEnteredAmount.getX();
        final float y = btnConfirmEnteredAmount.getY();
        btnConfirmEnteredAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final float cux = event.getX();
                final float cuy = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Only a release that falls within the computed bounds counts as a click,
                        // so a finger dragged off before lifting does not confirm. The pressed
                        // background is restored in either case.
                        if (cux >= x && cux <= x + btnConfirmEnteredAmount.getWidth() && cuy >= y && cuy <= y + btnConfirmEnteredAmount.getHeight()) {
                            confirmClickButton();
                        }
                        btnConfirmEnteredAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmEnteredAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                }
                // Returning false leaves the event unconsumed, so the button's normal touch
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur that the error path of the task makes visible before it opens the error
        // screen, so the blur is cleared when the user comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        txtEnterPasswordText = (TextView) findViewById(R.id.txtEnterPasswordText);
        txtEnterPasswordText.setTypeface(tf);
        txtEnterAmountText = (TextView) findViewById(R.id.txtEnterAmountText);
        txtEnterAmountText.setTypeface(tf);
        txtFee = (TextView) findViewById(R.id.txtFee);
        txtFee.setTypeface(tf);

        enterPasswordEditText = (EditText) findViewById(R.id.enterPasswordEditText);
        enterPasswordEditText.setTypeface(tf_bold);
        InputFilter[] filterArray = new InputFilter[1];
        // Caps the password at four characters, which is the length at which the password watcher
        // moves focus to the amount.
        filterArray[0] = new InputFilter.LengthFilter(4);
        enterPasswordEditText.setFilters(filterArray);
        enterMinimumAmountEditText = (EditText) findViewById(R.id.enterMinimumAmountEditText);
        enterMinimumAmountEditText.setTypeface(tf_bold);
        InputFilter[] filterArray1 = new InputFilter[1];
        // The cap of 13 characters holds ten digits and their formatting commas.
        filterArray1[0] = new InputFilter.LengthFilter(13);
        enterMinimumAmountEditText.setFilters(filterArray1);

        btnConfirmEnteredAmount = (Button) findViewById(R.id.btnConfirmEnteredAmount);
        btnConfirmEnteredAmount.setTypeface(tf_bold);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Checks run in this order: amount empty, too large, exactly "0", password empty. The first
     * one that fails shows its message and stops, so no request is sent.
     */
    public void confirmClickButton() {
        String minimumAmount = enterMinimumAmountEditText.getText().toString();
        if (minimumAmount.length() == 0) {
            AppUtils.showMessage(context, getString(R.string.please_enter_amount));
            return;
        }

        // Parsing as long lets a ten-digit entry above Integer.MAX_VALUE be rejected here, before
        // the Integer.parseInt calls in the task.
        if (Long.parseLong(minimumAmount.replace(",", "")) > Integer.MAX_VALUE) {
            AppUtils.showMessage(context, "مبلغ وارد شده معتبر نمی باشد.");
            return;
        }

        if (minimumAmount.equals("0")) {
            AppUtils.showMessage(context, "مبلغ وارد شده باید بیشتر از 0 ریال باشد.");
            return;
        }

        if (enterPasswordEditText.getText().length() == 0) {
            AppUtils.showMessage(context, "لطفا رمز خود را وارد کنید.");
            return;
        }

        // The keyboard is hidden after the task starts, so the progress dialog is not covered by
        // it.
        new setMinimumAmountCustomTask().execute();

        AppUtils.hideKeyboard(activity);
    }

    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        // Nulling the dialog after dismissing lets the next confirm create a fresh one in
        // onPreExecute.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

    /**
     * AsyncTask whose onPreExecute and onPostExecute run on the UI thread and touch the views,
     * while doInBackground only makes the api call.
     */
    public class setMinimumAmountCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Reply from the api. Index 1 holds a boolean string where "false" means success, and
         * index 2 holds the message to show.
         */
        public List<String> result = new ArrayList<>();
        public String password = "";
        public String minimumAmount = "";

        /**
         * The private constructor means only this activity can create the task, which it does in
         * confirmClickButton.
         */
        private setMinimumAmountCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // The null check stops a second dialog from stacking if one is already shown.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // Both values are read here on the UI thread, so doInBackground never touches the
                // views. Commas are removed so the amount parses as a plain number.
                password = enterPasswordEditText.getText().toString();
                minimumAmount = enterMinimumAmountEditText.getText().toString().replace(",", "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Blocking network call made off the UI thread. Its list is read in onPostExecute.
            result = session.api.setMinimumAmount(session.getString("cellphoneNumber"), password, Integer.parseInt(minimumAmount));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A list with fewer than two entries counts as a network failure.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        AppUtils.showMessage(context, result.get(2));

                        Intent res = new Intent();
                        // Hands the unformatted amount back as an int, for example "1,500" becomes
                        // 1500, to whichever activity started this screen for a result.
                        res.putExtra("data", Integer.parseInt(minimumAmount));
                        setResult(RESULT_OK, res);
                        // setResult has to come before this call, because onBackPressed finishes
                        // the activity and the result is delivered then.
                        SecuritySetMinimumAmountActivity.this.onBackPressed();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Blurs this screen behind the error screen; onResume hides the blur again
                        // on return.
                        transparentLayout.setVisibility(View.VISIBLE);

                        // The generic error screen opens only when ShowErrorMessage returns false
                        // for this reply.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while handling the reply, such as a list too short for get(2), is
                // shown as a network error.
                showNetworkErrorMessage();
            }
        }
    }
}
