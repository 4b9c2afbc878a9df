/*
 * Collects a four-digit password, its repeat and, unless the screen is opened for a password
 * change, a minimum payment amount, then hands them to SecurityEnterOTPActivity. onCreate builds
 * the views in initUI, reads the launch extras and attaches watchers that move focus between
 * fields, reformat the amount and spell it out in words. confirmClickButton validates the fields
 * in a fixed order and starts the OTP screen with request code 101. onActivityResult passes that
 * screen's successful result back to this screen's caller and then leaves through onBackPressed,
 * which also clears the fingerprint preference.
 */
package com.lantatix.mobilemancard.ui.security_settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.NumberToWords;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import helpers.ActivityHelper;
import androidx.core.content.ContextCompat;

public class SecuritySetPasswordActivity extends AppCompatActivity {

    public Context context;
    /**
     * Static so helpers such as AppUtils.hideKeyboard can reach the live screen; onDestroy clears
     * it again.
     */
    public static Activity activity;
    public String passwordOperation;
    public Typeface tf, tf_bold;
    /**
     * Holds the amount field's text after each edit, commas included, even when parsing failed.
     */
    public String enteredAmount;

    public SessionStore preferences = SessionStore.DEFAULT;

    public TextView txtEnterPasswordText, txtEnterRepeatPasswordText, txtEnterMinimumAmountText, txtFee, txtAmountLetters;
    public EditText enterPasswordEditText, enterRepeatPasswordEditText, enterMinimumAmountEditText;
    public RelativeLayout enterMinimumAmountLayout;
    public RealtimeBlurView transparentLayout;
    public NumberToWords intToStringConverter = NumberToWords.DEFAULT;
    public String amountLettersString;
    public Button btnConfirmEnteredPassword;

    //--------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_set_password);

        // The portrait lock is applied only below API 26; newer devices keep whatever the manifest
        // or system allows.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        ActivityHelper appHashDebug = new ActivityHelper(this);
        appHashDebug.setup();

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        // initUI must run before getBundleExtra and the listeners below, because both use the view
        // fields it assigns, which are null until then.
        initUI();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            getBundleExtra(bundle);
        }

        //********************************************************************************************************
        // TextWatcher
        enterPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Four is the most the length filter allows, so focus moves on as soon as the
                // password is complete.
                if(s.length()==4){
                    enterRepeatPasswordEditText.requestFocus();
                }

            }
        });

        enterRepeatPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Focus moves to the amount field even when getBundleExtra has hidden it for a
                // password change.
                if(s.length()==4){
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
                // Reads the field itself rather than s, and strips commas so that formatted and
                // unformatted text give the same words, for example "12,345" and "12345" both go
                // to toWords as "12345".
                String entered = enterMinimumAmountEditText.getText().toString();
                if(!(entered.equals(""))) {
                    if ((entered.contains(","))) {
                        entered = entered.replaceAll(",", "");
                    }
                    amountLettersString = intToStringConverter.toWords(entered);

                    txtAmountLetters.setText(amountLettersString + "  تومان");

                }
                else if(entered.equals("")){
                    // An emptied field clears the spelled-out amount instead of leaving the old
                    // words behind.
                    txtAmountLetters.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The watcher detaches itself first because the setText below would otherwise
                    // call afterTextChanged again and loop on its own output.
                    enterMinimumAmountEditText.removeTextChangedListener(this);

                    // Commas from the previous formatting are removed before parsing, so
                    // "1,250,000" is parsed as 1250000.
                    String value = s.toString();

                    if (value.contains(",")) {
                        value = value.replaceAll(",", "");
                    }

                    if (value.length() > 0) {
                        // The field allows ten digits, so a value above Integer.MAX_VALUE, for
                        // example 9999999999, throws here. The catch then re-adds the listener,
                        // so later edits are still reformatted.
                        int textInt = Integer.parseInt(value);
                        enterMinimumAmountEditText.setText(AppUtils.formatAmount(textInt));
                        // Replacing the text resets the cursor, so it is put back at the end,
                        // where typing continues.
                        enterMinimumAmountEditText.setSelection(enterMinimumAmountEditText.getText().length());
                        txtFee.setVisibility(View.VISIBLE);
                    } else {
                        // The fee label is shown only while the field holds a number.
                        txtFee.setVisibility(View.INVISIBLE);
                    }

                    enterMinimumAmountEditText.addTextChangedListener(this);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    enterMinimumAmountEditText.addTextChangedListener(this);
                }

                enteredAmount = enterMinimumAmountEditText.getText().toString();
            }
        });


        //********************************************************************************************************
        // button confirm password, amount
        final float viewX = btnConfirmEnteredPassword.getX();
        final float viewY = btnConfirmEnteredPassword.getY();
        btnConfirmEnteredPassword.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press swaps in the pressed background; ACTION_UP restores the normal
                        // one whether or not confirmClickButton ran.
                        btnConfirmEnteredPassword.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        // confirmClickButton runs only when the release point lies in the
                        // rectangle from viewX, viewY with the button's width and height, so
                        // dragging off the button before release cancels it.
                        if(x>=viewX && x<= viewX + btnConfirmEnteredPassword.getWidth()){
                            if(y>=viewY && y<=viewY + btnConfirmEnteredPassword.getHeight()){

                                confirmClickButton();

                            }
                        }

                        btnConfirmEnteredPassword.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                        break;
                }
                // Returning false leaves the touch unconsumed, so the button's own handling still
                // receives it.
                return false;
            }
        });

    }//end on create
    //****************************************************************************************************************
    public void confirmClickButton(){

        // The checks run in this order and only the first failing one shows a toast: empty
        // password, empty repeat, password shorter than four, mismatch, empty visible amount,
        // amount of exactly "0".
        if(enterPasswordEditText.getText().toString().length() ==0){
            AppUtils.showToast(context, "لطفا رمز خود را وارد کنید.");
        }
        else if(enterRepeatPasswordEditText.getText().toString().length()==0){
            AppUtils.showToast(context, "لطفا تکرار رمز خود را وارد کنید.");
        }
        else if(enterPasswordEditText.getText().toString().length()<4){
            AppUtils.showToast(context, "رمز باید 4 رقم باشد.");
        }
        else if(!enterPasswordEditText.getText().toString().equals(enterRepeatPasswordEditText.getText().toString())){
            AppUtils.showToast(context, "رمز و تکرار آن یکسان نمی\u200cباشد.");
        }
        else if(enterMinimumAmountEditText.getVisibility() == View.VISIBLE && enterMinimumAmountEditText.getText().length() == 0){
            AppUtils.showToast(context, "حداقل مبلغ جهت پرداخت با رمز را وارد کنید.");
        }
        else if(enterMinimumAmountEditText.getText().toString().equals("0")){
            AppUtils.showToast(context, "حداقل مبلغ وارد شده جهت پرداخت با رمز باید بیشتر از 0 ریال باشد.");
        }
        else {

            final String password = enterPasswordEditText.getText().toString();

            int minimumAmount;
            try {
                if ((enterMinimumAmountEditText.getText().toString().contains(","))) {
                    minimumAmount = Integer.parseInt(enterMinimumAmountEditText.getText().toString().replace(",", ""));
                } else {
                    if (!(enterMinimumAmountEditText.getText().toString().equals(""))) {

                        minimumAmount = Integer.parseInt(enterMinimumAmountEditText.getText().toString());
                    } else {
                        // A hidden or empty amount field sends 0 as the minimum amount.
                        minimumAmount = 0;
                    }

                }
            } catch (NumberFormatException e) {
                // A value that cannot be parsed, such as one above Integer.MAX_VALUE, stops here
                // with the empty-amount message and nothing is launched.
                AppUtils.showToast(context, "حداقل مبلغ جهت پرداخت با رمز را وارد کنید.");
                return;
            }

            // The blur overlay covers the screen while the OTP screen opens; onResume hides it
            // again on return.
            transparentLayout.setVisibility(View.VISIBLE);

            Intent passwordOtp = new Intent(context, SecurityEnterOTPActivity.class);
            passwordOtp.putExtra("password", password);
            passwordOtp.putExtra("minimumAmount", minimumAmount);
            passwordOtp.putExtra("passwordOperation",passwordOperation);
            // Request code 101 is the one onActivityResult checks for.
            startActivityForResult(passwordOtp, 101);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            AppUtils.hideKeyboard(activity);

        }

    }
    //****************************************************************************************************************
    public void getBundleExtra(Bundle bundle){

        // passwordOperation is read from the launch extras here, and onResume reads it again
        // later.
        passwordOperation = bundle.getString("passwordOperation");
        // Change-password mode hides the amount label and field, and this changes both validation
        // and the amount that is sent.
        if(passwordOperation.equals("changePassword")){
            txtEnterMinimumAmountText.setVisibility(View.GONE);
            enterMinimumAmountEditText.setVisibility(View.GONE);
        }

    }
    //****************************************************************************************************************
    public void initUI(){
        // The two typefaces are loaded once here and applied to the labels and buttons below, and
        // onResume reuses tf_bold for the toolbar title.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtEnterPasswordText = findViewById(R.id.txtEnterPasswordText);
        txtEnterPasswordText.setTypeface(tf);

        txtEnterRepeatPasswordText = findViewById(R.id.txtEnterRepeatPasswordText);
        txtEnterRepeatPasswordText.setTypeface(tf);

        txtEnterMinimumAmountText = findViewById(R.id.txtEnterMinimumAmountText);
        txtEnterMinimumAmountText.setTypeface(tf);

        txtFee = findViewById(R.id.txtFee);
        txtFee.setTypeface(tf);

        txtAmountLetters = findViewById(R.id.txtAmountLetters);
        txtAmountLetters.setTypeface(tf);

        enterPasswordEditText = findViewById(R.id.enterPasswordEditText);
        enterPasswordEditText.setTypeface(tf_bold);
        // The length filters hold the password to 4 characters and the amount to 13, room for ten
        // digits and their grouping commas, and the checks and watchers above rely on these limits.
        enterPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

        enterRepeatPasswordEditText = findViewById(R.id.enterRepeatPasswordEditText);
        enterRepeatPasswordEditText.setTypeface(tf_bold);
        enterRepeatPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

        enterMinimumAmountEditText = findViewById(R.id.enterMinimumAmountEditText);
        enterMinimumAmountEditText.setTypeface(tf_bold);
        enterMinimumAmountEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });

        btnConfirmEnteredPassword = findViewById(R.id.btnConfirmEnteredPassword);
        btnConfirmEnteredPassword.setTypeface(tf_bold);

        enterMinimumAmountLayout = findViewById(R.id.enterMinimumAmountLayout);

        transparentLayout = findViewById(R.id.transparentLayout);

    }
    //****************************************************************************************************************
    @Override
    public void onResume() {
        super.onResume();

        // Clears the overlay shown by confirmClickButton when the user comes back from the OTP
        // screen.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
        // Only change-password mode sets the toolbar title here; otherwise the layout's own text
        // stays.
        if(passwordOperation.equals("changePassword")){
            txtToolbarText.setText("تغییر / فراموشی رمز");
        }

    }
    //****************************************************************************************************************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the OTP screen is handled; a cancelled or failed one
        // leaves this screen open with the entered values.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {

                // The amount and enable flag are taken from the OTP screen's reply, not from this
                // screen's fields, and are copied into a new Intent for this screen's caller.
                int minimumAmount = data.getIntExtra("minimumAmount", 0);
                boolean enablePassword = data.getBooleanExtra("enablePassword", false);

                Intent outIntent = new Intent();
                outIntent.putExtra("minimumAmount", minimumAmount);
                outIntent.putExtra("enablePassword", enablePassword);
                setResult(Activity.RESULT_OK, outIntent);

                // Leaving through onBackPressed rather than a bare finish also applies that
                // method's preference reset.
                onBackPressed();
            }
        }
    }
    //****************************************************************************************************************
    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance that has already replaced it keeps its own reference.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
    //****************************************************************************************************************
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // The fingerprint preference is set to "false" on every exit through this method,
        // including the successful path from onActivityResult.
        preferences.saveValue("isCheckedFingerPrint", "false");

        finish();
        // The exit animation slides the screen back toward the top, reversing the entry transition
        // used when the OTP screen opens.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

    }
}
