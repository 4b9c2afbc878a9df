/*
 * Collects a new mobile number and captcha text for a national code, checks them on the device,
 * and sends a change-number request through the shared SessionStore on a background task. The
 * national code, the first captcha image (Base64) and its captcha code arrive as intent extras.
 * The refresh icon or an earlier error fetches a new image and code. Both AsyncTask subclasses
 * share the progressDialog, hasError, captchaCode and transparentLayout fields. Each reads a
 * List<String> reply in which index 1 is an error flag, index 2 a message, and, for captcha
 * replies, index 3 the image and index 4 its code.
 */
package com.lantatix.mobilemancard.ui.saham_edalat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import a.DimensionUtils;
import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class SahamEdalatChangeMobileNumber extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate and used as the Activity for hiding the keyboard, for ShowErrorMessage and
     * for the success message screen.
     */
    public static Activity activity;
    public SessionStore serviceClient = SessionStore.instance;
    public Context context;
    /**
     * Set to true when the service reports an error and false after a new captcha loads. While
     * true, each onResume clears the captcha field and requests a fresh image.
     */
    public boolean hasError = false;
    public Typeface tf, tf_bold;
    public EditText cellphoneNumberEditText, captchaEditText;
    public TextView txtCellphoneNumberText;
    public ImageView imgCaptcha, imgRefreshCaptcha;
    public Button btnConfirmCaptcha;
    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;
    /**
     * nationalCode and the first captchaCode come from the extras. captchaCode is replaced each
     * time getCaptchaCustomTask loads successfully, so a request always sends the code of the
     * image on screen.
     */
    public String nationalCode, captcha, captchaCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saham_edalat_change_mobile_number);

        // Portrait is forced only below API 26 (Android O). Newer versions keep whatever the
        // manifest or theme sets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SahamEdalatChangeMobileNumber.activity = this;
        context = this;

        new ActivityHelper(this).init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI has to run before getBundleExtra, because getBundleExtra draws into imgCaptcha.
        // With no extras, no image is shown and nationalCode stays null.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            getBundleExtra(extras);


        imgRefreshCaptcha.setOnClickListener(this);

        btnConfirmCaptcha.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnConfirmCaptcha:
                confirmClickButton();
                break;

            case R.id.imgRefreshCaptcha:
                new getCaptchaCustomTask().execute();
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onResume() {
        super.onResume();

        // The post-execute handlers show this blur overlay before opening a message screen, so
        // coming back to this screen clears it.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        if (hasError) {
            captchaEditText.setText("");
            new getCaptchaCustomTask().execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 is handled. It returns to MainActivity, and CLEAR_TOP with
        // SINGLE_TOP removes the activities above an existing MainActivity and reuses it.
        if (requestCode == 100) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);


        txtCellphoneNumberText = findViewById(R.id.txtCellphoneNumberText);
        txtCellphoneNumberText.setTypeface(tf);

        cellphoneNumberEditText = findViewById(R.id.cellphoneNumberEditText);
        cellphoneNumberEditText.setTypeface(tf_bold);
        // The 11-character limit matches the exact length of 11 that confirmClickButton requires.
        cellphoneNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        captchaEditText = findViewById(R.id.captchaEditText);
        captchaEditText.setTypeface(tf_bold);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        // The captcha image is a third of the screen width and 150 px high. For example, a 1080 px
        // wide display gives a 360 x 150 px image.
        LinearLayout.LayoutParams captchaParams = new LinearLayout.LayoutParams(width / 3, 150);

        imgCaptcha = findViewById(R.id.imgCaptcha);
        imgCaptcha.setLayoutParams(captchaParams);

        imgRefreshCaptcha = findViewById(R.id.imgRefreshCaptcha);
        imgRefreshCaptcha.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_gray));

        btnConfirmCaptcha = findViewById(R.id.btnConfirmCaptcha);
        btnConfirmCaptcha.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);

    }

    public void getBundleExtra(Bundle extras) {
        nationalCode = extras.getString("nationalCode");
        captcha = extras.getString("captcha");
        captchaCode = extras.getString("captchaCode");

        // BitmapFactory returns null for bytes it cannot decode, in which case setImageBitmap
        // leaves the view empty.
        byte[] decodedString = Base64.decode(captcha, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        imgCaptcha.setImageBitmap(decodedByte);
    }


    /**
     * The checks run in order and stop at the first failure: empty number, then length not 11 or
     * not starting with "09", then empty captcha. For example, "0912345678" has 10 digits and gets
     * the correct-number message. The request starts only when all three checks pass, and the
     * keyboard is hidden in every case.
     */
    public void confirmClickButton() {
        if (cellphoneNumberEditText.getText().toString().length() == 0) {
            AppUtils.showMessage(context, "لطفا شماره موبایل صاحب کدملی را وارد کنید.");

        } else if (cellphoneNumberEditText.getText().toString().length() != 11 || !DimensionUtils.startsWith(cellphoneNumberEditText, "09")) {
            AppUtils.showMessage(context, getString(R.string.enter_correct_phone_number));

        } else if (captchaEditText.getText().toString().length() == 0) {
            AppUtils.showMessage(context, "لطفا کد امنیتی را وارد کنید.");

        } else {
            new changeMobileNumberCustomTask().execute();
        }

        AppUtils.hideKeyboard(activity);
    }


    @SuppressLint("StaticFieldLeak")
    public class getCaptchaCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as an empty list. If doInBackground stores null, onPostExecute handles it
         * separately.
         */
        public List<String> result = new ArrayList<String>();

        @SuppressLint("RestrictedApi")
        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when the shared field is null, so two tasks running
                // together share one dialog.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog)CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) { }
        }

        public Void doInBackground(Void... voids) {
            // The new captcha is requested for the cellphone number stored in the session, not the
            // number typed on screen.
            String cellphoneNumber = serviceClient.getSessionValue("cellphoneNumber");
            result = serviceClient.getCaptcha(cellphoneNumber);

            return null;
        }

        @SuppressLint("CheckResult")
        public void onPostExecute(Void v) {
            try {
                // A null result shows the network message once and returns before
                // result.size() is reached.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // At least two entries are needed to read the error flag, so shorter replies are
                // shown as a network failure. A success reply without indexes 3 and 4 throws, and
                // the catch below handles it the same way.
                if (result.size() > 1) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Boolean.parseBoolean returns true only for "true" in any letter case. Any
                    // other value, including null, is handled as a success.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        byte[] decodedString = Base64.decode(result.get(3), Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        imgCaptcha.setImageBitmap(decodedByte);
                        captchaCode = result.get(4);

                        hasError = false;

                    } else {

                        transparentLayout.setVisibility(View.VISIBLE);
                        hasError = true;

                        // The generic error screen with the message at index 2 appears only when
                        // ShowErrorMessage returns false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                } else
                    showNetworkErrorMessage();

            } catch (Exception e) {

                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class changeMobileNumberCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public String newMobileNumber, captcha;

        @SuppressLint("RestrictedApi")
        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog)CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // The typed values are read here, on the UI thread, so that doInBackground only
                // works with copies of the strings.
                newMobileNumber = cellphoneNumberEditText.getText().toString();
                captcha = captchaEditText.getText().toString();

            } catch (Exception e) { }
        }

        public Void doInBackground(Void... voids) {
            String cellphoneNumber = serviceClient.getSessionValue("cellphoneNumber");

            // Sends the session's current number, the national code from the extras, the typed new
            // number and captcha, and the captchaCode of the image on screen.
            result = serviceClient.service.changeMobilNumber(cellphoneNumber, nationalCode, newMobileNumber, captcha, captchaCode);

            return null;
        }

        @SuppressLint("CheckResult")
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The overlay is shown on both success and error, just before the message
                    // screen opens.
                    transparentLayout.setVisibility(View.VISIBLE);

                    if (!Boolean.parseBoolean(result.get(1))) {
                        MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "", getString(R.string.attention), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        // With hasError set, returning to this screen clears the captcha field and
                        // loads a new image before the user tries again.
                        hasError = true;
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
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

    /**
     * This is the shared failure path for both tasks. Setting progressDialog to null lets the next
     * onPreExecute create a fresh dialog.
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
