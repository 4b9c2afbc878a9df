/*
 * Runs a screen where the user enters a four-digit payment password twice and, unless the
 * operation is "changePassword", a minimum amount for which paying with the password applies.
 * Start-up wires the views and text watchers, then reads the operation from the intent extras.
 * submitPassword validates the input and opens EnterOTPActivity with request code 101. When that
 * screen returns RESULT_OK, onActivityResult passes its minimumAmount and enablePassword on to
 * this screen's caller and closes the screen. The amount field is reformatted as the user types,
 * and its value is also shown in words.
 */
package com.lantatix.mobilemancard.ui.security_settings;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;

import common.SessionStore;
import common.AppUtils;
import common.NumberToWords;

public class SetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static reference to the most recent instance; submitPassword passes it to
     * AppUtils.closeKeyboard.
     */
    public static Activity activity;
    public Context context;

    public TextView titleTextView;

    public EditText passwordEditText;
    public EditText confirmPasswordEditText;
    public EditText amountEditText;
    public Button submitButton;

    public RelativeLayout backLayout;

    public TextView amountWordsView;

    public NumberToWords figureConverter = NumberToWords.getInstance();
    public String amountInWords;

    public SessionStore preferenceStore = SessionStore.getInstance();

    public TextView passwordLabel;
    public TextView amountLabel;
    public TextView amountUnitLabel;

    public Typeface typeface;

    public View loadingView;

    /**
     * Read from the "passwordOperation" extra; onResume calls equals on it, so the screen expects
     * to be started with that extra present.
     */
    public String passwordOperation;
    /**
     * Holds the amount field's text as it stands after each edit, commas included.
     */
    public String amountText;

    public LinearLayout bottomLayout;

    /**
     * Also used as the exit path after a successful OTP result, so any result set before this call
     * reaches the caller; every exit writes "false" under "isCheckedFingerPrint".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        preferenceStore.setValue("isCheckedFingerPrint", "false");
        finish();
        overridePendingTransition(R.anim.next_left_in, R.anim.next_left_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Portrait is only requested below API 26; newer versions keep whatever orientation the
        // manifest or system gives.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        context = this;
        activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        Button backButton = findViewById(R.id.btnBack);
        backButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_back_arrow));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout backButton2 = findViewById(R.id.backButton);
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must come before readOperation and the listeners below, because they use the view fields
        // this call fills in.
        bindViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            readOperation(bundle);
        }

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The length filter caps the field at four characters, so reaching four means the
                // password is complete and focus moves on.
                if (editable.length() == 4) {
                    confirmPasswordEditText.requestFocus();
                }
            }
        });

        confirmPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same four-character rule; a complete confirmation moves focus to the amount
                // field, even when that field is hidden.
                if (editable.length() == 4) {
                    amountEditText.requestFocus();
                }
            }
        });

        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Commas are stripped before conversion, e.g. "1,500" becomes "1500" and is passed
                // to GetFigures, and the unit word is appended to the result.
                String amount = amountEditText.getText().toString();
                String amount1 = amount;
                if (!amount.equals("")) {

                    if (amount.contains(",")) {
                        amount1 = amount.replaceAll(",", "");
                    }
                    amountInWords = figureConverter.GetFigures(amount1);

                    amountWordsView.setText(amountInWords + "  تومان");
                }
                else if (amount.equals("")) {
                    amountWordsView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged removes this whole watcher while it rewrites the text, so
                // onTextChanged does not run for the formatted text. The words were already worked
                // out from the same digits, so they still match.
                try {
                    // Reformat with thousands separators without re-triggering this watcher
                    amountEditText.removeTextChangedListener(this);
                    String value = s.toString();


                    if (value.contains(",")) {
                        value = value.replaceAll(
                                ",", ""
                        );
                    }


                    if (value.length() > 0) {
                        // The 13-character filter limits input to at most 9,999,999,999, beyond
                        // Integer.MAX_VALUE (2,147,483,647); larger values throw here and skip
                        // the formatting, and the catch below attaches the listener again.
                        int amount = Integer.parseInt(value);

                        amountEditText.setText(
                                AppUtils.changeAmountFormat(amount)
                        );

                        // setText moves the cursor to the start, so it is put back at the end to
                        // let typing continue.
                        amountEditText.setSelection(amountEditText.getText().length());
                        amountUnitLabel.setVisibility(View.VISIBLE);
                    } else {
                        // Clearing the field hides the unit label. INVISIBLE is used instead of
                        // GONE so the layout keeps its space.
                        amountUnitLabel.setVisibility(View.INVISIBLE);
                    }
                    amountEditText.addTextChangedListener(this);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    amountEditText.addTextChangedListener(this);
                }
                amountText = amountEditText.getText().toString();
            }
        });

        // Only backLayout and btn_submit have cases in onClick, so taps on the two labels and on
        // bottomLayout reach the switch and do nothing.
        passwordLabel.setOnClickListener(this);
        amountLabel.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the spinner that submitPassword shows, so it is cleared when the user comes back
        // from the OTP screen.
        loadingView.setVisibility(View.GONE);

        // This is a different view from the titleTextView field, which bindViews points at the
        // description view.
        TextView titleTextView = findViewById(R.id.tv_activity_title);
        titleTextView.setTypeface(typeface, Typeface.BOLD);
        if (passwordOperation.equals("changePassword")) {
            titleTextView.setText("تغییر / فراموشی رمز");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used in submitPassword. Any other result, including a cancel,
        // leaves this screen open.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The defaults 0 and false apply when the OTP screen leaves out an extra.
            int minimumAmount = data.getIntExtra("minimumAmount", 0);
            boolean enablePassword = data.getBooleanExtra("enablePassword", false);

            Intent intent = new Intent();
            intent.putExtra("minimumAmount", minimumAmount);
            intent.putExtra("enablePassword", enablePassword);
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                onBackPressed();
                break;
            case R.id.btn_submit:
                submitPassword();
                break;
        }
    }

    /**
     * In change-password mode the amount field is hidden and stays empty, so submitPassword skips
     * the amount-required check and sends a minimumAmount of 0.
     */
    public void readOperation(Bundle bundle) {
        passwordOperation = bundle.getString("passwordOperation");
        if (passwordOperation.equals("changePassword")) {
            amountLabel.setVisibility(View.GONE);
            amountEditText.setVisibility(View.GONE);
        }
    }

    /**
     * The checks run in order and the first one that fails shows a toast and stops. Because the
     * filter caps input at four characters, passing the "< 4" check means exactly four. The
     * password and its confirmation are compared as plain strings.
     */
    public void submitPassword() {
        AppUtils.closeKeyboard(activity, context);

        if (passwordEditText.getText().toString().length() == 0) {
            AppUtils.showToast(context, "لطفا رمز خود را وارد کنید.");
        } else if (confirmPasswordEditText.getText().toString().length() == 0) {
            AppUtils.showToast(context, "لطفا تکرار رمز خود را وارد کنید.");
        } else if (passwordEditText.getText().toString().length() < 4) {
            AppUtils.showToast(context, "رمز باید 4 رقم باشد.");
        } else if (!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
            AppUtils.showToast(context, "رمز و تکرار آن یکسان نمی باشد.");
        } else if (amountEditText.getVisibility() == View.VISIBLE && amountEditText.getText().length() == 0) {
            AppUtils.showToast(context, "حداقل مبلغ جهت پرداخت با رمز را وارد کنید.");
        }
        else if (amountEditText.getText().toString().equals("0")) {
            AppUtils.showToast(context, "حداقل مبلغ وارد شده جهت پرداخت با رمز باید بیشتر از 0 باشد.");
        }
        else {

            String password = passwordEditText.getText().toString();

            // Stays 0 when the amount field is empty, as in change-password mode.
            int minimumAmount = 0;
            String amount = amountEditText.getText().toString();

            // Example: "3,000,000,000" becomes "3000000000", which is above Integer.MAX_VALUE, so
            // parsing throws; the error toast shows and nothing is launched.
            try {
                if (amount.contains(",")) {
                    minimumAmount = Integer.parseInt(
                            amount.replace(",", "")
                    );
                } else if (!amountEditText.getText().toString().equals("")) {
                    minimumAmount = Integer.parseInt(
                            amountEditText.getText().toString()
                    );
                }
            } catch (NumberFormatException nfe) {
                AppUtils.showToast(context, "مبلغ وارد شده معتبر نمی باشد.");
                return;
            }

            // Shown only once validation and parsing have succeeded, and hidden again in onResume.
            loadingView.setVisibility(View.VISIBLE);

            Intent intent = new Intent(context, EnterOTPActivity.class);
            // The password goes on to the OTP screen in plain form as an intent extra; this screen
            // does not save it itself.
            intent.putExtra("password", password);
            intent.putExtra("minimumAmount", minimumAmount);
            intent.putExtra("passwordOperation", passwordOperation);

            startActivityForResult(intent, 101);
            overridePendingTransition(R.anim.next_right_in, R.anim.next_right_out);
        }
    }

    /**
     * Finds each view and applies the app typeface from AppUtils. Must run before anything else
     * touches the view fields.
     */
    public void bindViews() {

        typeface = AppUtils.getTypeface(context, Typeface.NORMAL);

        titleTextView = findViewById(R.id.tv_description);
        titleTextView.setTypeface(typeface);

        passwordLabel = findViewById(R.id.tv_password_label);
        passwordLabel.setTypeface(typeface);

        amountLabel = findViewById(R.id.tv_amount_label);
        amountLabel.setTypeface(typeface);

        amountUnitLabel = findViewById(R.id.tv_amount_unit);
        amountUnitLabel.setTypeface(typeface);
        amountWordsView = findViewById(R.id.tv_amount_title);
        amountWordsView.setTypeface(typeface);

        passwordEditText = findViewById(R.id.et_password);
        passwordEditText.setTypeface(typeface, Typeface.BOLD);
        // Caps each password field at four characters, which both focus watchers and the length
        // check in submitPassword rely on.
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        confirmPasswordEditText = findViewById(R.id.et_confirm_password);
        confirmPasswordEditText.setTypeface(typeface, Typeface.BOLD);
        confirmPasswordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        amountEditText = findViewById(R.id.et_amount);
        amountEditText.setTypeface(typeface, Typeface.BOLD);
        // Thirteen characters hold ten digits and their commas, because the formatted text is
        // written back into this field.
        amountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setTypeface(typeface, Typeface.BOLD);

        backLayout = findViewById(R.id.backLayout);
        bottomLayout = findViewById(R.id.btnLayout);

        RelativeLayout btnLayout = findViewById(R.id.password_layout);

        loadingView = findViewById(R.id.loading_view);
        // Alpha 200 out of 255 makes the loading overlay's background partly see-through.
        loadingView.getBackground().setAlpha(200);

    }
}
