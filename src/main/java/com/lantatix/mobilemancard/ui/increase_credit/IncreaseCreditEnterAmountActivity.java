/*
 * Runs the screen where the user enters an amount and a bank card, asks for a dynamic password and
 * pays to increase their credit. onCreate binds the views, reads the amount from the intent extras
 * and adds text watchers that format the amount and card number as they are typed. A submit or
 * password request either uses the masked saved card directly or first registers the typed card
 * through AddCardTask, which stores cardId and then chains to DynamicPasswordTask or
 * MpgPaymentTask. The tasks share one progress dialog and the retry flags. A "pod_auth_exception"
 * from any of them runs RefreshTokenTask, which repeats the failed request once new tokens are
 * stored.
 */
package com.lantatix.mobilemancard.ui.increase_credit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;

import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;

/**
 * Handles clicks for the card picker, the resend and submit buttons and the back layout itself,
 * while the anonymous watchers and task classes below work on the activity's fields.
 */
public class IncreaseCreditEnterAmountActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView sourceCardIcon;
    /**
     * Static, so other classes can reach this icon without an instance; the card number watcher
     * sets it from the first six digits.
     */
    public static ImageView imgCardBankIcon;
    /**
     * Static card fields that the validation and the tasks read; a masked number such as one
     * containing "**-****" stands for a saved card.
     */
    public static EditText cardNumberEditText, expireMonthEditText, expireYearEditText;
    public EditText amountEditText, secondPasswordEditText, cvv2EditText;
    public SwitchCompat cardSwitch;
    public Button resendButton, submitButton;
    public RelativeLayout sourceCardLayout, backLayout;
    public ScrollView scrollView;
    public TextView labelTextView, infoTextView, noteTextView;
    public CustomProgressDialog progressDialog;
    /**
     * Dimming overlay, made visible before another screen opens and hidden again in onResume.
     */
    public static View transparentLayout;
    /**
     * Shared session store that holds settings and tokens and performs every server call in the
     * tasks below.
     */
    public SessionStore serverApi = SessionStore.getInstance();
    public Context context;
    public Activity activity;
    /**
     * Card id sent with the dynamic password and payment requests; AddCardTask sets it from
     * element 3 of the add-card response, and the masked-card path uses whatever value it already
     * holds.
     */
    public static String cardId;
    public Typeface typeface;
    /**
     * Length of the dynamic password countdown in seconds; remainingSeconds is reset to it once a
     * countdown ends.
     */
    public int countdownSeconds = 120;
    public int remainingSeconds = countdownSeconds;
    /**
     * Created on the UI thread, so the countdown runnable it posts also runs there and may touch
     * resendButton.
     */
    public Handler handler = new Handler();
    /**
     * Amount as shown on screen; requests send it multiplied by ten, and MpgPaymentTask keeps its
     * own scaled copy.
     */
    public int amount;
    public boolean amountEditable = false;
    /**
     * Retry flags, each set when its request fails with "pod_auth_exception", so RefreshTokenTask
     * knows which request to repeat.
     */
    public boolean retryAddCard = false;
    public boolean retryDynamicPassword = false;
    public boolean retryPayment = false;
    /**
     * Tells AddCardTask what to run after a successful add: true chains to DynamicPasswordTask,
     * false to MpgPaymentTask.
     */
    public boolean needsDynamicPassword = false;

    /**
     * Reads the amount and whether it may be edited, raises it to the server minimum and writes it
     * into amountEditText, so it must run after bindViews.
     */
    public void readExtras(Bundle extras) {
        amount = (extras.getInt("increaseCreditAmount"));
        amountEditable = extras.getBoolean("enableEditAmount");
        // The stored minimum is on the request scale, so it is divided by ten; with "10000" the
        // floor is 1000, and an extra amount of 500 becomes 1000.
        if (amount < (Integer.parseInt(serverApi.getValue("mpgMinAmount")) / 10)) {
            amount = (Integer.parseInt(serverApi.getValue("mpgMinAmount")) / 10);
        }

        if (!amountEditable) {
            amountEditText.setEnabled(false);
            amountEditText.setText(AppUtils.changeAmountFormat(amount));
        } else {
            amountEditText.setEnabled(true);
            // An editable amount is shown 100 higher than the value passed in, e.g. 1000 becomes
            // 1100.
            amount = amount + 100;
            amountEditText.setText(AppUtils.changeAmountFormat(amount));
        }
    }


    /**
     * Finds each view, applies the shared typeface and sets length limits; readExtras and the
     * watchers in onCreate rely on these fields, so it runs first.
     */
    public void bindViews() {

        typeface = AppUtils.getTypeface(context, 0);
        labelTextView = findViewById(R.id.labelTextView);
        infoTextView = findViewById(R.id.infoTextView);
        noteTextView = findViewById(R.id.noteTextView);
        labelTextView.setTypeface(typeface);
        infoTextView.setTypeface(typeface);
        noteTextView.setTypeface(typeface);

        amountEditText = findViewById(R.id.amountEditText);
        cardNumberEditText = findViewById(R.id.cardNumberEditText);
        secondPasswordEditText = findViewById(R.id.secondPasswordEditText);
        cvv2EditText = findViewById(R.id.cvv2EditText);
        expireMonthEditText = findViewById(R.id.expireMonthEditText);
        expireYearEditText = findViewById(R.id.expireYearEditText);
        amountEditText.setTypeface(typeface);
        cardNumberEditText.setTypeface(typeface);
        secondPasswordEditText.setTypeface(typeface);
        cvv2EditText.setTypeface(typeface);
        expireMonthEditText.setTypeface(typeface);
        expireYearEditText.setTypeface(typeface);

        // The card limit of 19 leaves room for 16 digits plus three dashes; the amount limit of 11
        // leaves room for the commas that the amount watcher adds.
        amountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        cardNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        secondPasswordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        cvv2EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        expireMonthEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        expireYearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        imgCardBankIcon = findViewById(R.id.imgCardBankIcon);
        sourceCardIcon = findViewById(R.id.sourceCardIcon);
        sourceCardIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.sorce_card));
        cardSwitch = findViewById(R.id.cardSwitch);
        cardSwitch.setTypeface(typeface);
        resendButton = findViewById(R.id.resendButton);
        resendButton.setTypeface(typeface, Typeface.BOLD);
        submitButton = findViewById(R.id.submitButton);
        submitButton.setTypeface(typeface, Typeface.BOLD);
        sourceCardLayout = findViewById(R.id.sourceCardLayout);
        backLayout = findViewById(R.id.backLayout);
        scrollView = findViewById(R.id.scrollView);
        transparentLayout = findViewById(R.id.transparentLayout);
        // An alpha of 200 out of 255 makes the overlay mostly opaque while it stays visible.
        transparentLayout.getBackground().setAlpha(200);
    }


    // Ticks once per second while the dynamic password countdown is running
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted before the update, so the removeCallbacks call in
            // updateCountdownText cancels this pending post and the loop stops.
            handler.postDelayed(countdownRunnable, 1000);
            updateCountdownText();
        }
    };

    /**
     * Pads to two digits for the timer text, e.g. 5 becomes "05" and 12 stays "12".
     */
    public final String twoDigits(int n) {
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }

    /**
     * Counts down one second per call and shows minutes and seconds on the disabled resend button;
     * from 120 the first tick shows "01:59".
     */
    public final void updateCountdownText() {
        if (remainingSeconds > 0) {
            remainingSeconds--;
            int minutes = remainingSeconds / 60;
            int seconds = remainingSeconds % 60;
            String text = twoDigits(minutes) + ":" + twoDigits(seconds);
            resendButton.setEnabled(false);
            resendButton.setText(text);
        } else {
            // Reached on the call after the display shows "00:00", so the button is enabled again,
            // its label restored, the loop stopped and the counter reset for the next request.
            resendButton.setEnabled(true);
            resendButton.setText("رمز پویا");
            handler.removeCallbacks(countdownRunnable);
            remainingSeconds = countdownSeconds;
        }
    }


    /**
     * Request code 104 is the payment result screen started by MpgPaymentTask; when it returns,
     * the earlier increase-credit screen is closed, if one is recorded, and so is this one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104) {
            if (IncreaseCreditActivity.activity != null)
                IncreaseCreditActivity.activity.finish();
            finish();
        }
    }


    /**
     * Each click first checks the connection; with none the click is ignored, including the back
     * layout.
     */
    @Override
    public void onClick(View v) {

        if (!AppUtils.checkingInternetConnection(context))
            return;

        Intent intent;

        switch (v.getId()) {

            case R.id.backLayout:
                onBackPressed();
                break;

            // The layout and the icon open the same saved card list; the overlay dims this screen
            // until onResume hides it again.
            case R.id.sourceCardLayout:
                AppUtils.closeKeyboard(activity, context);
                transparentLayout.setVisibility(View.VISIBLE);
                intent = new Intent(context, SourceCardListActivity.class);
                intent.putExtra("originActivity", "EnterAmountIncreaseCreditActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
                break;


            case R.id.sourceCardIcon:
                AppUtils.closeKeyboard(activity, context);
                transparentLayout.setVisibility(View.VISIBLE);
                intent = new Intent(context, SourceCardListActivity.class);
                intent.putExtra("originActivity", "EnterAmountIncreaseCreditActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
                break;

            // Focus moves to the password field so the code can be typed when it arrives.
            case R.id.resendButton:
                secondPasswordEditText.requestFocus();
                requestDynamicPassword();
                break;

            case R.id.submitButton:
                submitPayment();
                break;
        }

    }


    /**
     * Validates the card fields in a fixed order and shows the first problem as a toast; only when
     * all checks pass does it start a payment or card registration.
     */
    public final void submitPayment() {

        AppUtils.closeKeyboard(activity, context);

        if (cardNumberEditText.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا شماره کارت را وارد کنید.");
        } else if (cardNumberEditText.getText().length() < 19) {
            AppUtils.showToast(context, "شماره کارت باید 16 رقم باشد.");
        } else if (secondPasswordEditText.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا رمز دوم کارت را وارد کنید.");
        } else if (cvv2EditText.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا cvv2 کارت را وارد کنید.");
        } else if ((expireMonthEditText.getText().length() == 0) || (expireYearEditText.getText().length() == 0)) {
            AppUtils.showToast(context, "لطفا تاریخ انقضا کارت را وارد کنید.");
        } else if (expireMonthEditText.getText().length() < 2) {
            AppUtils.showToast(context, "مقدار وارد شده برای ماه در تاریخ انقضا نامعتبر است.");
        } else if (expireYearEditText.getText().length() < 2) {
            AppUtils.showToast(context, "مقدار وارد شده برای سال در تاریخ انقضا نامعتبر است.");
        } else if (((expireMonthEditText.getText().toString().equals("**")) && (!expireYearEditText.getText().toString().equals("**"))) || ((!expireMonthEditText.getText().toString().equals("**")) && (expireYearEditText.getText().toString().equals("**")))) {
            AppUtils.showToast(context, "ماه و سال تاریخ انقضا باید به یک فرمت باشند.");
        } else {

            // A masked number means a saved card was picked, so it is already registered
            if (cardNumberEditText.getText().toString().contains("**-****"))
                new MpgPaymentTask().execute();

            else {
                // Cleared so that a flag left over from an earlier password request doesn't make
                // AddCardTask ask for a password instead of paying.
                needsDynamicPassword = false;
                new AddCardTask().execute();
            }
        }
    }

    /**
     * Asks the server to send a dynamic password for cardId and the current amount, registering a
     * typed card first if the number isn't masked.
     */
    public final void requestDynamicPassword() {

        if (cardNumberEditText.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا شماره کارت را وارد کنید.");
        } else {
            if (cardNumberEditText.getText().toString().contains("**-****"))
                new DynamicPasswordTask().execute();
            else {
                // Makes AddCardTask chain to DynamicPasswordTask instead of paying.
                needsDynamicPassword = true;
                new AddCardTask().execute();
            }
        }
    }


    /**
     * Sets up the screen, then adds the watchers after readExtras, so setting the initial amount
     * text doesn't pass through the amount watcher.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_credit_enter_amount);

        // Portrait is forced only on API levels below 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = this;
        activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_back_arrow));
        if (btnBack != null)
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        LinearLayout lytBack = findViewById(R.id.lytBack);
        lytBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bindViews();

        // Without extras, amount stays 0 and the amount field keeps its layout text.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            readExtras(extras);


        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            // The watcher is removed while it rewrites the text, because setText would otherwise
            // call it again without end. Commas from the previous formatting are stripped before
            // parsing, so "1,500" is read as 1500. An empty field becomes "0", and so does the
            // amount.
            @Override
            public void afterTextChanged(Editable s) {
                amountEditText.removeTextChangedListener(this);

                String tempAmount = s.toString();
                if (!tempAmount.equals("")) {
                    if (tempAmount.contains(","))
                    {
                        tempAmount = tempAmount.replace(",", "");
                    }
                    // parseInt throws on a value beyond the int range; the 11-character length
                    // filter still allows such a value, e.g. "99999999999". The previous amount is
                    // then kept.
                    try {
                        amount = Integer.parseInt((tempAmount));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    amountEditText.setText(AppUtils.changeAmountFormat(amount));
                    // setText puts the cursor at the start, so it is moved back to the end to let
                    // typing continue naturally.
                    amountEditText.setSelection(amountEditText.getText().length());
                } else {
                    amount = 0;
                    amountEditText.setText("0");
                    amountEditText.setSelection(amountEditText.getText().length());
                }

                amountEditText.addTextChangedListener(this);
            }
        });


        // Inserts dashes as digits are typed, removes one with its preceding digit on backspace,
        // picks the bank icon and moves focus once the number is complete.
        cardNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // i1 is the count of replaced characters, so 0 means typing; at 4, 9 or 14
                // characters a dash is added and the cursor placed after it.
                if (s.length() == 4) {
                    if (i1 == 0) {
                        cardNumberEditText.setText(s + "-");
                        cardNumberEditText.setSelection(5);
                    } else {
                        // Backspacing over a dash also removes the digit before it: "1234-"
                        // becomes "1234" here and then "123".
                        cardNumberEditText.setText(s.subSequence(0, 3));
                        cardNumberEditText.setSelection(3);
                    }
                } else if (s.length() == 9) {
                    if (i1 == 0) {
                        cardNumberEditText.setText(s + "-");
                        cardNumberEditText.setSelection(10);
                    } else {
                        cardNumberEditText.setText(s.subSequence(0, 8));
                        cardNumberEditText.setSelection(8);
                    }
                } else if (s.length() == 14) {
                    if (i1 == 0) {
                        cardNumberEditText.setText(s + "-");
                        cardNumberEditText.setSelection(15);
                    } else {
                        cardNumberEditText.setText(s.subSequence(0, 13));
                        cardNumberEditText.setSelection(13);
                    }
                }


                // A pasted 16-digit number gets a dash after every group of four
                if (s.length() == 16 && !s.toString().contains("-")) {
                    // Inserting at 4, 9 and 14 turns "1234567890123456" into
                    // "1234-5678-9012-3456"; the loop stops when i3 reaches 19.
                    String withoutHyphen = AppUtils.convertPersianToEnglish(cardNumberEditText.getText().toString());
                    StringBuilder stringBuilder = new StringBuilder(withoutHyphen);
                    for (int i3 = 4; i3 < stringBuilder.length(); i3 += 5) {
                        stringBuilder.insert(i3, "-");
                    }
                    cardNumberEditText.setText(stringBuilder.toString());
                }

                // At 7 or more characters the dash-free text has at least six digits, e.g.
                // "1234-56" gives "123456" for the bank lookup.
                try {
                    if (s.length() >= 7)
                        imgCardBankIcon.setBackground(ContextCompat.getDrawable(context, AppUtils.bankIcon(s.toString().replace("-", "").substring(0, 6))));
                    else if (s.length() < 7)
                        imgCardBankIcon.setBackground(null);


                    // A full 19-character number moves focus to cvv2 and forces the keyboard open.
                    if (s.length() == 19) {
                        cvv2EditText.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A masked saved number that loses a character is cleared instead of left partly
                // edited.
                if (s.length() == 18 && s.toString().contains("*"))
                    cardNumberEditText.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        expireMonthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clamps the month to 01 to 12, skipping masked values: "00" becomes "01" and "13"
                // becomes "12"; the setText runs this watcher again with a value that passes.
                if (s.length() > 0) {
                    if (!(s.toString().equals("**") || s.toString().equals("*"))) {
                        if (s.toString().equals("00")) {
                            expireMonthEditText.setText("01");
                        } else if (Integer.parseInt(s.toString()) > 12)
                            expireMonthEditText.setText("12");
                    }
                }
                // Two typed digits move focus to the year; a masked "**" doesn't.
                if (s.length() == 2 && !s.toString().equals("**"))
                    expireYearEditText.requestFocus();
            }
        });


        expireYearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Two typed year digits move focus on to the second password field.
                if (s.length() == 2 && !s.toString().equals("**"))
                    secondPasswordEditText.requestFocus();
            }
        });

        // The scroll view is registered too, but onClick has no case for it, so its clicks only
        // run the connection check.
        sourceCardIcon.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        sourceCardLayout.setOnClickListener(this);
        scrollView.setOnClickListener(this);
        backLayout.setOnClickListener(this);

    }

    /**
     * Clears the low-credit flag so MpgPaymentTask goes back to its result-screen path on later
     * payments, then closes the keyboard and animates out.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        serverApi.setValue("increaseCreditDueToLowCredit", "false");
        AppUtils.closeKeyboard(activity, context);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_down);
    }


    /**
     * Hides the overlay shown before the card list, message screen or error screen opened, once
     * this screen is back in front.
     */
    @Override
    public void onResume() {

        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbar_textView)).setTypeface(typeface, Typeface.BOLD);
    }


    /**
     * Registers the typed card with the server and, on success, stores cardId and chains to the
     * password request or the payment, chosen by needsDynamicPassword.
     */
    public class AddCardTask extends AsyncTask<Void, Void, Void> {

        /**
         * Responses are lists in which element 1 is an error flag ("false" means success), element
         * 0 an error code, element 2 a message and element 3 the card id here.
         */
        public List<String> response;
        public String cardNumber, expireMonth, expireYear, cardType, saveCardFlag;

        public AddCardTask() {
            response = new ArrayList<>();
            cardNumber = "";
            expireMonth = "";
            expireYear = "";
            cardType = "0";
            saveCardFlag = "0";
        }

        @Override
        public void onPreExecute() {

            // The dialog is created only when none is showing, so tasks chained from one another
            // share a single dialog, and only the last one dismisses it.
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // Views are read here on the UI thread because doInBackground runs on a worker
                // thread; the dashes are stripped, so 19 characters become 16 digits.
                cardNumber = cardNumberEditText.getText().toString().replace("-", "");
                expireMonth = expireMonthEditText.getText().toString();
                expireYear = expireYearEditText.getText().toString();
                cardType = "0";
                // The flag is inverted: a checked switch sends "0" and an unchecked one sends "1".
                if (cardSwitch.isChecked())
                    saveCardFlag = "0";
                else
                    saveCardFlag = "1";
            } catch (Exception ignored) {
            }

        }

        @Override
        public Void doInBackground(Void... arg) {


            response = serverApi.addNewCard(cardNumber, cardType, expireMonth, expireYear, "", saveCardFlag);
            return null;
        }

        /**
         * Every branch except a chain to another task dismisses the dialog; any exception, such as
         * a response with too few elements, ends in the network-problem toast.
         */
        @Override
        public void onPostExecute(Void Void) {

            try {

                // A null response shows the toast and returns.
                if (response == null) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.network_problem));
                    return;
                }

                // A list of one element or less counts as a network failure, not as a server
                // error.
                if (response.size() > 1) {

                    if (!Boolean.parseBoolean(response.get(1))) {
                        cardId = response.get(3);

                        if (needsDynamicPassword)
                            new DynamicPasswordTask().execute();
                        else
                            new MpgPaymentTask().execute();
                    } else {
                        // An expired token is refreshed first, and the dialog stays up through the
                        // retry.
                        if ((response.get(0).equals("pod_auth_exception"))) {
                            retryAddCard = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // Other server errors open the failure screen with the server's
                            // message from element 2.
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.system_error), response.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.network_problem));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.network_problem));
            }
        }
    }


    /**
     * Requests a dynamic password for cardId and starts the resend countdown once the server
     * accepts.
     */
    public class DynamicPasswordTask extends AsyncTask<Void, Void, Void> {

        public List<String> response;

        public DynamicPasswordTask() {
            response = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... arg) {

            // The amount is multiplied by ten for the request, the same scale MpgPaymentTask uses.
            response = serverApi.getDynamicPassword(serverApi.getValue("cellphoneNumber"), cardId, amount * 10);
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {

            try {
                if (response == null) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.network_problem));
                    return;
                }

                if (response.size() > 1) {

                    if (!Boolean.parseBoolean(response.get(1))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Starts the countdown after 10 ms; its first tick disables the resend
                        // button until the countdown ends.
                        handler.postDelayed(countdownRunnable, 10);
                        AppUtils.showToast(context, "درخواست رمز پویا با موفقیت ارسال شد.");
                    } else {
                        // Sets its own retry flag so that RefreshTokenTask repeats the password
                        // request after the refresh.
                        if ((response.get(0).equals("pod_auth_exception"))) {
                            retryDynamicPassword = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.system_error), response.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.network_problem));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.network_problem));
            }
        }
    }


    /**
     * Sends the payment for cardId with the card's secret fields and opens the result screen, or
     * just closes this one when the payment was started because of low credit.
     */
    public class MpgPaymentTask extends AsyncTask<Void, Void, Void> {

        public List<String> response;
        /**
         * Shadows the activity's amount and holds the value scaled by ten, e.g. a screen amount of
         * 1100 is sent as 11000.
         */
        public int amount;
        public String secondPassword, cvv2, expireMonth, expireYear;

        public MpgPaymentTask() {
            response = new ArrayList<>();
            amount = 0;
            secondPassword = "";
            cvv2 = "";
            expireMonth = "";
            expireYear = "";
        }

        @Override
        public void onPreExecute() {
            try {

                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Values are captured on the UI thread before the background call, so edits made
                // during the request don't change it.
                amount = IncreaseCreditEnterAmountActivity.this.amount * 10;
                secondPassword = secondPasswordEditText.getText().toString();
                cvv2 = cvv2EditText.getText().toString();
                expireMonth = expireMonthEditText.getText().toString();
                expireYear = expireYearEditText.getText().toString();
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... arg) {

            // A masked expiry such as "**" is passed through unchanged.
            response = serverApi.mpg(cardId, expireMonth, expireYear, cvv2, secondPassword, amount);
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {

            try {
                if (response == null) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.network_problem));
                    return;
                }

                if (response.size() > 1) {

                    if (!Boolean.parseBoolean(response.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Unless the low-credit flag is "true", the result screen is shown; with
                        // the flag set, this screen only closes.
                        if (!serverApi.getValue("increaseCreditDueToLowCredit").equals("true")) {
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, MessageScreenActivity.class);
                            intent.putExtra("originActivity", "EnterAmountIncreaseCreditActivity");
                            intent.putExtra("operationResult", "successfulPayment");
                            intent.putExtra("cardNumber", response.get(5));
                            intent.putExtra("transDate", response.get(6));
                            // Element 4 is parsed as an integer, so a non-numeric amount raises an
                            // exception, which is caught below and ends in the network-problem
                            // toast.
                            intent.putExtra("amount", Integer.parseInt(response.get(4)) + " تومان");
                            intent.putExtra("traceNumber", response.get(3));
                            intent.putExtra("referenceId", response.get(7));
                            // Started for result with code 104, which onActivityResult uses to
                            // close this flow when the screen returns.
                            startActivityForResult(intent, 104);
                            overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
                        } else {
                            AppUtils.closeKeyboard(activity, context);
                            finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.slide_down);
                        }
                    } else {
                        // Sets the payment retry flag so that the refresh repeats this payment
                        // with the values read again from the fields.
                        if ((response.get(0).equals("pod_auth_exception"))) {
                            retryPayment = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.system_error), response.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.network_problem));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.network_problem));
            }
        }
    }


    /**
     * Exchanges the stored refresh token for new tokens, then repeats the first request whose
     * retry flag is set, in the order add card, dynamic password, payment. The flags are cleared
     * when the refresh returns, so a later refresh repeats only the request that set its flag.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Elements used: 1 is the error flag, 0 the error code, 2 the message, and 3, 4 and 6 the
         * new access token, its expiry and the new refresh token.
         */
        public List<String> response;

        public RefreshTokenTask() {
            response = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... arg) {

            // Sends the stored refresh token, read through the encoded accessor, with the stored
            // phone number.
            response = serverApi.getRefreshToken(serverApi.getValue("cellphoneNumber"), serverApi.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            // The flags are copied before they are cleared, so the choice below still sees the
            // values set before this refresh.
            boolean addCard = retryAddCard, dynamicPassword = retryDynamicPassword, payment = retryPayment;
            retryAddCard = retryDynamicPassword = retryPayment = false;
            try {

                // A null response throws here and is handled by the catch below as a network
                // problem.
                if (response.get(1).equals("false")) {
                    serverApi.setValueEncoded("access_token", response.get(3));
                    serverApi.setValue("expires_in", response.get(4));
                    serverApi.setValueEncoded("refresh_token", response.get(6));

                    // Repeat whichever request failed because of the expired token
                    if (addCard)
                        new AddCardTask().execute();
                    else if (dynamicPassword)
                        new DynamicPasswordTask().execute();
                    else if (payment)
                        new MpgPaymentTask().execute();
                } else {
                    // An invalid grant means the refresh token is no longer accepted, so the user
                    // is sent back to registration.
                    if ((response.get(0).equals("pod.invalid_grant"))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Marks the user as logged out before the register screen opens and this
                        // one closes.
                        serverApi.setValue("haveBeenLoggedInBefore", "false");
                        Intent intent = new Intent(context, RegisterActivity.class);
                        startActivity(intent);
                        finish();
                        AppUtils.showToast(context, response.get(2));
                    } else {
                        // Any other refresh error ends the chain without a retry, and the dialog
                        // is dismissed.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showToast(context, getString(R.string.server_error));
                    }
                }
            } catch (Exception e) {
                // Parsing failures, including a short or null response, close the dialog so the
                // screen isn't left blocked.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.network_problem));
            }
        }
    }
}
