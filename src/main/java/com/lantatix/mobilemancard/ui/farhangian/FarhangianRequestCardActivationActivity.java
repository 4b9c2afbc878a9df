/*
 * Takes a card number, shows it as four dash-separated groups of four while it is typed, and sends
 * the digits to the card activation request, opening FarhangianActivateCardActivity when the reply
 * reports success. The text watcher adds dashes as characters are typed and reformats a 16-digit
 * entry that arrives without dashes. The confirm touch handler starts
 * requestCardActivationCustomTask, which strips the dashes before the call. The task shares
 * progressDialog and transparentLayout with showNetworkErrorMessage, and replies use the same list
 * layout, where index 1 flags an error and index 2 holds its message.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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

public class FarhangianRequestCardActivationActivity extends AppCompatActivity {
    /**
     * An instance field, set in onCreate and passed to hideKeyboard and the error screens.
     */
    public Activity activity;
    public Typeface tf, tf_bold;
    public Context context;
    public Button btnConfirmButton;
    public EditText panCodeEditText;
    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;
    public TextView txtPanCodeText;
    public SessionStore appStorage = SessionStore.appAccess;

    // running when creating the activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farhangian_activate_card);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = this;
        context = this;

        ActivityHelper helper = new ActivityHelper(this);
        helper.setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        panCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //check 4th characters of panCodeEditText and append '-' after them
                if (s.length() == 4) {
                    // before is 0 when text was added: typing the fourth digit turns "1234" into
                    // "1234-" with the cursor after the dash. The nested setText re-enters this
                    // watcher at length 5, where no branch matches.
                    if (before == 0) {
                        panCodeEditText.setText(s + "-");
                        panCodeEditText.setSelection(5);
                    } else {
                        // On a deletion that leaves four characters, such as removing the dash
                        // from "1234-", the last digit is dropped too, giving "123", so one
                        // backspace clears both the dash and a digit.
                        panCodeEditText.setText(s.subSequence(0, s.length() - 1));
                        panCodeEditText.setSelection(panCodeEditText.getText().length());
                    }
                }
                //check 9th characters of panCodeEditText and append '-' after them
                else if (s.length() == 9) {
                    // Same rule for the second group: "1234-5678" becomes "1234-5678-" with the
                    // cursor at 10.
                    if (before == 0) {
                        panCodeEditText.setText(s + "-");
                        panCodeEditText.setSelection(10);
                    } else {
                        panCodeEditText.setText(s.subSequence(0, s.length() - 1));
                        panCodeEditText.setSelection(panCodeEditText.getText().length());
                    }
                }
                //check 14th characters of panCodeEditText and append '-' after them
                else if (s.length() == 14) {
                    // Third group, dash at index 14; the fourth group gets none, and the
                    // 19-character limit set in initUI stops input after it.
                    if (before == 0) {
                        panCodeEditText.setText(s + "-");
                        panCodeEditText.setSelection(15);
                    } else {
                        panCodeEditText.setText(s.subSequence(0, s.length() - 1));
                        panCodeEditText.setSelection(panCodeEditText.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Handles a 16-character entry with no dashes, such as a pasted number.
                if (s.length() == 16 && !s.toString().contains("-")) {
                    String tmp = AppUtils.normalizeDigits(panCodeEditText.getText().toString());
                    StringBuilder stringBuilder = new StringBuilder(tmp);

                    // Each insert lengthens the builder by one, so stepping by 5 places dashes at
                    // 4, 9 and 14: "1234567890123456" grows to 17, 18, then 19 characters, and the
                    // loop stops at i 19, giving "1234-5678-9012-3456".
                    for (int i = 4; i < stringBuilder.length(); i += 5) {
                        stringBuilder.insert(i, "-");
                    }
                    // The new text contains dashes, so when setText re-enters the watcher this
                    // check does not reformat again.
                    panCodeEditText.setText(stringBuilder.toString());
                }
            }
        });

        // Same press handling as the personnel code screen: bounds fixed here, pressed drawable on
        // down, and confirm only on an in-bounds release.
        final float viewX = btnConfirmButton.getX();
        final float viewY = btnConfirmButton.getY();
        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float motionX = motionEvent.getX();
                float motionY = motionEvent.getY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (motionX >= viewX && motionX <= (viewX + btnConfirmButton.getWidth()))
                            if (motionY >= viewY && motionY <= (viewY + btnConfirmButton.getHeight()))
                                confirmClickButton();

                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false lets the button's default touch handling still run.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the overlay shown before the next screen or an error screen opened.
        transparentLayout.setVisibility(View.GONE);

        TextView title= findViewById(R.id.txtToolbarText);
        title.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void confirmClickButton() {
        // Only an empty field is rejected; a partial number is still sent.
        if (panCodeEditText.getText().length() == 0)
            AppUtils.showMessage(context, "شماره کارت را وارد کنید.");
        else {
            new requestCardActivationCustomTask().execute();
        }
        AppUtils.hideKeyboard(activity);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtPanCodeText = findViewById(R.id.txtPanCodeText);
        txtPanCodeText.setText("شماره کارت خود را وارد کنید.");
        txtPanCodeText.setTypeface(tf);

        panCodeEditText = findViewById(R.id.panCodeEditText);
        // 19 is 16 digits plus three dashes, matching the watcher's formatting.
        panCodeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
        panCodeEditText.setHint("شماره کارت");
        panCodeEditText.setTypeface(tf_bold);

        btnConfirmButton = findViewById(R.id.btnConfirmButton);
        btnConfirmButton.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Sends the activation request and, on success, opens FarhangianActivateCardActivity; it takes
     * no extras from this screen.
     */
    public class requestCardActivationCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();
        /**
         * Holds the dash-free card number set in onPreExecute so doInBackground can use it without
         * touching views.
         */
        public String pan = "";

        private requestCardActivationCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // Dashes are removed and the digits are normalized, as in the paste path.
                pan = AppUtils.normalizeDigits(panCodeEditText.getText().toString()).replace("-", "");
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String appKey = appStorage.getString("cellphoneNumber");
            // The cellphoneNumber entry is sent as the app key with the cleaned card number.
            result = appStorage.apiClient.requestCardActivationFarhangian(appKey, pan);
            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {
            try {
                if (result.size() > 1) {
                    // The dialog is closed before either branch, so neither the next screen nor
                    // the error screen opens over it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    // parseBoolean is true only for "true", so any other flag text at index 1
                    // opens the activation screen.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent shahrCardActivationActitvity = new Intent(context, FarhangianActivateCardActivity.class);
                        startActivity(shahrCardActivationActitvity);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // The generic error screen with index 2 appears only when ShowErrorMessage
                        // returns false.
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
            catch (Exception exception) {
                // A reply too short for index 2, or any other exception, ends in the network error
                // message.
                exception.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Hides the overlay, closes and clears the dialog so a later press opens a fresh one, then
     * shows the network_failed text.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
