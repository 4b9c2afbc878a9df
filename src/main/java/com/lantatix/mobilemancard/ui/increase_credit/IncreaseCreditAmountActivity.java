/*
 * Runs a credit top-up screen with two modes: an amount, typed or picked from three preset
 * buttons, or a gift code picked on AssignGiftCodeActivity. As the amount is typed, it is
 * reformatted on each change, spelled out in words, and the matching preset button is highlighted.
 * In amount mode, confirming checks the amount against a session minimum and a fixed maximum. With
 * the "mpg" gateway it then opens IncreaseCreditActivity; otherwise it chains
 * getUserProfileCustomTask, getSignatureCustomTask and increaseCreditCustomTask, and the last
 * writes a self-submitting payment form to a file and opens it in a browser. In gift mode it goes
 * to VideoGiftCodeActivity, sometimes after confirmGiftCodeTask asks the server, and the shared
 * progressDialog field is created once per chain and dismissed and nulled wherever a chain ends.
 */
package com.lantatix.mobilemancard.ui.increase_credit;

import helpers.CreditViewUpdater;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import helpers.HelpDialog;
import common.AppUtils;
import common.NumberToWords;
import common.SessionStore;
import fileshare.FileShareUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class IncreaseCreditAmountActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate, and used by the helpers, dialogs and inner tasks as their
     * context.
     */
    public Context context;
    public NumberToWords intToStringConverter = NumberToWords.INSTANCE;
    /**
     * Source of the settings read here (cashInDefaultAmounts, mpgMinAmount, paymentGateway,
     * cellphoneNumber, wallet, secure values) and of the webService used by the background tasks.
     */
    public SessionStore sessionStore = SessionStore.INSTANCE;
    public Button btn1,btn2,btn3,btnIncreaseCredit;
    /**
     * Comma-separated preset amounts from the session store; initUI reads only the first three
     * entries.
     */
    public String cashInDefaultAmounts = "";
    public EditText creditAmountEditText;
    public TextView giftCodeEditText,errorMessage, txtIncreaseCreditText, giftCodeText, txtFee;
    public TextView txtAmountLetters;
    /**
     * The three preset amounts, parsed once in initUI; afterTextChanged compares each typed value
     * against them to pick which button to highlight.
     */
    public int cashInDefaultAmounts0,cashInDefaultAmounts1,cashInDefaultAmounts2;
    public ConstraintLayout increaseLayout, giftCodeLayout;
    public ConstraintLayout editTxtGiftCodeLayout;
    public String amountLettersString = "";
    public ImageView closeTxtIcon, plusIcon, increaseSelection, giftCodeSelection;
    /**
     * false selects the amount path and true the gift code path in confirmClickButton; onClick
     * sets it together with selectIncreaseType, which does not change it itself.
     */
    public boolean increaseType = false;
    /**
     * Passed to startActivityForResult for AssignGiftCodeActivity, while onActivityResult checks
     * the literal 1009, so the two must stay equal for results to be handled.
     */
    public int requestCode = 1009;
    /**
     * Overlay made visible while another screen opens over this one; onResume and
     * showNetworkErrorMessage hide it again.
     */
    public RealtimeBlurView transparentLayout;
    /**
     * The five string fields below are filled from AssignGiftCodeActivity's result extras; the
     * close icon clears giftCode, videoDelay and videoUrl but leaves amount and message.
     */
    public String amount = "";
    public String giftCode = "";
    public String videoDelay = "";
    public String message = "";
    public String videoUrl = "";
    /**
     * Static reference to the latest created instance, passed to ShowErrorMessage when a signature
     * request fails.
     */
    public static Activity activity;
    /**
     * One dialog shared by all tasks: each creates it only when null, so it stays up from the
     * profile request through the form step, and each end of a chain dismisses it and sets it back
     * to null.
     */
    public CustomProgressDialog progressDialog;
    public Typeface tf,tf_bold;
    /**
     * Parsed in confirmClickButton on the UI thread and then read by the signature request and the
     * payment form built in the background.
     */
    public int creditAmount;
    /**
     * Filled from entries 3 to 7 of the signature response and written as hidden fields into the
     * payment form.
     */
    public String sign, keyId, algorithm, timeStamp, redirectAddress;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_credit_amount);

        // Portrait is forced only below API 26; from that level on, the orientation is left to the
        // manifest or theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The window resizes for the keyboard, and the keyboard starts hidden even though the
        // amount field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = this;
        context = this;

        //initial activity settings
        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.applySettings();

        //setting toolbar
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions
        getSupportActionBar().hide();

        //initial view
        initUI();

        // onTextChanged spells out the amount, while afterTextChanged reformats the digits and
        // updates the preset buttons and the fee label.
        creditAmountEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s and strips the separators that
                // afterTextChanged inserts, so the parse sees plain digits.
                String s1 = creditAmountEditText.getText().toString();
                if (!s1.equals("")) {
                    if (s1.contains(","))
                        s1 = s1.replaceAll(",", "");
                    // The typed value is in rials, and the words line shows it divided by 10, in
                    // toman. For example, 12,345 becomes 1234, which is spelled out. Integer
                    // division drops the last digit. A value beyond the int range, which the
                    // 11-character filter still allows, leaves the line as it is.
                    int x;
                    try {
                        x = (Integer) (Integer.parseInt(s1) / 10);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Inputs from 0 to 9 give 0 after the integer division, so the decimal value
                    // is shown instead of words; for example "5" gives 5.0 / 10, shown as "0.5".
                    if (x == 0){
                        String stringNumber = String.valueOf(Double.parseDouble(s1)/10);
                        amountLettersString = stringNumber;
                        txtAmountLetters.setText(amountLettersString + "  تومان");
                    }
                    else{
                        // For 10 and above, the whole toman value goes to NumberToWords; for
                        // example "1,000" is stripped to 1000 and 100 is spelled out.
                        amountLettersString = intToStringConverter.convert(String.valueOf((x)));
                        txtAmountLetters.setText(amountLettersString + "  تومان");
                    }
                }
                else if (s1.equals("")){
                    txtAmountLetters.setText("");
                }
            }

            public void afterTextChanged(Editable s) {
                try {
                    // The listener is removed so that setText below does not trigger this method
                    // again recursively; it is re-added at the end and also in the catch, so a
                    // failed parse never leaves the field without its watcher.
                    creditAmountEditText.removeTextChangedListener(this);
                    String s1 = s.toString();
                    if (s1.contains(","))
                        s1 = s1.replaceAll(",", "");
                    if (s1.length() > 0) {
                        // A value that does not fit in an int throws here; the catch then leaves
                        // the text as typed and unformatted.
                        int parsed = Integer.parseInt(s1);
                        String p = AppUtils.formatAmount(parsed);
                        // setText puts the cursor back at the start, so it is moved to the end to
                        // let typing continue where it was.
                        creditAmountEditText.setText(p);
                        creditAmountEditText.setSelection(creditAmountEditText.getText().length());
                        // The fee label is shown only while the field holds an amount, and it is
                        // hidden again in the empty branch.
                        txtFee.setVisibility(View.VISIBLE);
                        // The presets are checked in order, so if two of them hold the same value,
                        // only the first is highlighted; a value matching none of them resets all
                        // three to the plain style.
                        if (parsed == cashInDefaultAmounts0) {
                            btn1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_selected));
                            btn2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                            btn3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));

                            btn1.setTextColor(ContextCompat.getColor(context, R.color.button_background_color));
                            btn2.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                            btn3.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                        } else if (parsed == cashInDefaultAmounts1) {
                            btn1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                            btn2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_selected));
                            btn3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));

                            btn1.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                            btn2.setTextColor(ContextCompat.getColor(context, R.color.button_background_color));
                            btn3.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                        } else if (parsed == cashInDefaultAmounts2) {
                            btn1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                            btn2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                            btn3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_selected));

                            btn1.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                            btn2.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                            btn3.setTextColor(ContextCompat.getColor(context, R.color.button_background_color));
                        }
                        else{
                            btn1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                            btn2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                            btn3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));

                            btn1.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                            btn2.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                            btn3.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                        }

                    }else {
                        // Empty field: all three buttons go back to the plain style and the fee
                        // label is hidden.
                        btn1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                        btn2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                        btn3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));

                        btn1.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                        btn2.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                        btn3.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                        txtFee.setVisibility(View.INVISIBLE);
                    }

                    creditAmountEditText.addTextChangedListener(this);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    creditAmountEditText.addTextChangedListener(this);
                }
            }

        });

        // Captured once in onCreate, before the first layout pass; onTouch compares them with
        // event coordinates, which are relative to the button itself.
        final float viewX = btnIncreaseCredit.getX();
        final float viewY = btnIncreaseCredit.getY();

        // Shows the pressed background on down, restores it on up, and calls confirmClickButton
        // only when the release lies within the bounds tested below; returning false leaves the
        // event unconsumed.
        btnIncreaseCredit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x2 = event.getX();
                float y2 = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnIncreaseCredit.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // confirm only when the touch is released inside the button
                        if (x2 >= viewX && x2 <= viewX
                                + btnIncreaseCredit.getWidth()) {

                            if (y2 >= viewY && y2 <= viewY
                                    + btnIncreaseCredit.getHeight()) {
                                confirmClickButton();

                            }
                        }

                        btnIncreaseCredit.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                return false;
            }
        });

        // The preset buttons, the close icon and the gift code field all route to onClick; the
        // plus icon and the two mode checkboxes are wired in initUI.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        closeTxtIcon.setOnClickListener(this);
        editTxtGiftCodeLayout.setOnClickListener(this);

    }

    public void initUI(){

        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        cashInDefaultAmounts = sessionStore.getValue("cashInDefaultAmounts");
        // The preset string must hold at least three comma-separated integers, or this throws and
        // the screen fails to start; for example "10000,50000,100000" gives 10000, 50000 and
        // 100000.
        cashInDefaultAmounts0 = Integer.parseInt(cashInDefaultAmounts.split(",")[0]);
        cashInDefaultAmounts1 = Integer.parseInt(cashInDefaultAmounts.split(",")[1]);
        cashInDefaultAmounts2 = Integer.parseInt(cashInDefaultAmounts.split(",")[2]);

        btn1 = findViewById(R.id.btn1);
        btn1.setTypeface(tf_bold);
        // Each button shows its preset through AppUtils.formatAmount followed by the rial label.
        btn1.setText(AppUtils.formatAmount(cashInDefaultAmounts0)+" "+getString(R.string.rial));
        btn2 = findViewById(R.id.btn2);
        btn2.setTypeface(tf_bold);
        btn2.setText(AppUtils.formatAmount(cashInDefaultAmounts1)+" "+getString(R.string.rial));
        btn3 = findViewById(R.id.btn3);
        btn3.setTypeface(tf_bold);
        btn3.setText(AppUtils.formatAmount(cashInDefaultAmounts2)+" "+getString(R.string.rial));
        editTxtGiftCodeLayout = findViewById(R.id.editTxtGiftCodeLayout);

        creditAmountEditText = findViewById(R.id.creditAmountEditText);
        InputFilter[] filterArray = new InputFilter[1];
        // The limit counts every character in the field, including the separators that
        // afterTextChanged inserts.
        filterArray[0] = new InputFilter.LengthFilter(11);
        creditAmountEditText.setFilters(filterArray);
        creditAmountEditText.setTypeface(tf_bold);
        giftCodeEditText = findViewById(R.id.giftCodeEditText);
        giftCodeEditText.setTypeface(tf_bold);
        txtIncreaseCreditText = findViewById(R.id.txtIncreaseCreditText);
        txtIncreaseCreditText.setTypeface(tf_bold);
        giftCodeText = findViewById(R.id.giftCodeText);
        giftCodeText.setTypeface(tf_bold);
        txtFee = findViewById(R.id.txtFee);
        txtFee.setTypeface(tf_bold);
        errorMessage = findViewById(R.id.errorMessage);
        errorMessage.setTypeface(tf);
        plusIcon = findViewById(R.id.plusIcon);
        closeTxtIcon = findViewById(R.id.closeTxtIcon);
        increaseSelection = findViewById(R.id.increaseSelection);
        giftCodeSelection = findViewById(R.id.giftCodeSelection);
        plusIcon.setOnClickListener(this);
        increaseSelection.setOnClickListener(this);
        giftCodeSelection.setOnClickListener(this);

        txtAmountLetters = findViewById(R.id.txtAmountLetters);
        txtAmountLetters.setTypeface(tf);
        btnIncreaseCredit = findViewById(R.id.btnIncreaseCredit);
        btnIncreaseCredit.setTypeface(tf_bold);

        increaseLayout = findViewById(R.id.increaseLayout);
        giftCodeLayout = findViewById(R.id.giftCodeLayout);

        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.setup("Increase_credit");

        transparentLayout = findViewById(R.id.transparentLayout);

        // Starts in amount mode to match increaseType's default of false; this must run after
        // every view above is found, since selectIncreaseType touches them all.
        selectIncreaseType(false);
    }

    @Override
    public void onClick(View view){

        switch (view.getId()) {

            case R.id.btn1:

                // setText fires the text watcher, which reformats the value and applies the
                // highlight and text colours, so this background update repeats what the watcher
                // does.
                creditAmountEditText.setText(String.valueOf(cashInDefaultAmounts0));
                btn1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_selected));
                btn2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                btn3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));

                break;
            case R.id.btn2:

                creditAmountEditText.setText(String.valueOf(cashInDefaultAmounts1));
                btn1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                btn2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_selected));
                btn3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));

                break;

            case R.id.btn3:
                creditAmountEditText.setText(String.valueOf(cashInDefaultAmounts2));
                btn1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                btn2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                btn3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_selected));

                break;
            case R.id.plusIcon: // the gift code field's plus adds a code, as the field does
            case R.id.editTxtGiftCodeLayout:
                // The overlay stays visible while AssignGiftCodeActivity is on top and is hidden
                // in onResume when this screen returns.
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(IncreaseCreditAmountActivity.this, AssignGiftCodeActivity.class);
                startActivityForResult(intent, requestCode);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.increaseSelection:
                // The flag and the visible mode are switched together, since confirmClickButton
                // reads only the flag.
                increaseType = false;
                selectIncreaseType(false);
                break;
            case R.id.giftCodeSelection:
                increaseType = true;
                selectIncreaseType(true);
                break;
            case R.id.closeTxtIcon:

                // Drops the chosen code: the text and the code and video fields are cleared, and
                // the field becomes clickable again to pick another code.
                giftCodeEditText.setText("");
                giftCode = "";
                videoDelay = "";
                videoUrl = "";
                editTxtGiftCodeLayout.setEnabled(true);
                closeTxtIcon.setVisibility(View.GONE);
                plusIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void confirmClickButton() {
        String s1;
        if (increaseType){
            // Both the stored code and the shown text must be present; selectIncreaseType empties
            // the text without clearing giftCode, so switching modes asks for a code again.
            if (giftCode.length() == 0 || giftCodeEditText.length() == 0){
                String msg = "لطفا کد هدیه خود را وارد کنید.";
                AppUtils.showMessage(context, msg);
            }
            else{
                // When the gift code result carried a video URL, the server confirmation is
                // skipped here and VideoGiftCodeActivity receives the code; any stored "giftCode"
                // session value is removed first.
                if (!videoUrl.equals("") ) {
                    String storedGiftCode = sessionStore.getValue("giftCode");
                    if (!storedGiftCode.equals(""))
                        sessionStore.removeValue("giftCode");
                    if (!videoDelay.equals("")){
                        Intent intent = new Intent(IncreaseCreditAmountActivity.this, VideoGiftCodeActivity.class);
                        intent.putExtra("videoDelay", videoDelay);
                        intent.putExtra("videoUrl", videoUrl);
                        intent.putExtra("giftCode", giftCode);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Intent intent = new Intent(IncreaseCreditAmountActivity.this, VideoGiftCodeActivity.class);
                        intent.putExtra("videoDelay", "1000");
                        intent.putExtra("videoUrl", videoUrl);
                        intent.putExtra("giftCode", giftCode);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    // No video URL: the code is confirmed with the server first, and
                    // confirmGiftCodeTask then opens the video screen.
                    confirmGiftCodeTask task = new confirmGiftCodeTask();
                    task.execute();
                }

            }
        }else {
            try {
                // The keyboard is hidden before any validation message appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(creditAmountEditText.getWindowToken(), 0);
                s1 = creditAmountEditText.getText().toString();

                if (s1.length() > 0) {

                    if (s1.contains(","))
                        s1 = s1.replace(",", "");
                    // A value that is not a valid int throws here; the outer catch only logs it,
                    // so no message is shown in that case.
                    creditAmount = Integer.valueOf(s1);

                    // The minimum is read from the session on each confirm and the maximum is
                    // fixed; for example "1,000,000" becomes 1000000 and passes if it is at least
                    // the minimum, while 600000000 gets the maximum message.
                    if (creditAmount < Integer.parseInt(sessionStore.getValue("mpgMinAmount")))
                        AppUtils.showMessage(context, "حداقل مبلغ قابل شارژ " + Integer.parseInt(sessionStore.getValue("mpgMinAmount")) + " ریال است.");
                    else if (creditAmount > 500000000)
                        AppUtils.showMessage(context, "حداکثر مبلغ قابل شارژ 500,000,000 ریال است.");
                    else {
                        // With the "mpg" gateway, IncreaseCreditActivity gets the amount with
                        // editing disabled and empty operator fields, and this screen stays open
                        // under the overlay.
                        if (sessionStore.getValue("paymentGateway").equals("mpg")) {
                            AppUtils.logEvent(context, "increaseCredit");
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, IncreaseCreditActivity.class);
                            intent.putExtra("originActivity", "MainActivity");
                            intent.putExtra("increaseCreditAmount", creditAmount);
                            intent.putExtra("enableEditAmount", false);
                            intent.putExtra("operator", "");
                            intent.putExtra("amount", "");
                            intent.putExtra("destinationnumber", "");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // With any other gateway, the flag is set to "false" and the
                            // three-task chain starts: profile check, then signature, then payment
                            // form.
                            sessionStore.setValue("increaseCreditDueToLowCreditUsingIPG", "false");
                            getUserProfileCustomTask task = new getUserProfileCustomTask();
                            task.execute();
                        }
                    }
                } else AppUtils.showMessage(context, getString(R.string.please_enter_amount));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both low-credit session flags are reset to "false" before the screen closes with its
        // slide-out animation.
        super.onBackPressed();
        sessionStore.setValue("increaseCreditDueToLowCreditUsingIPG", "false");
        sessionStore.setValue("increaseCreditDueToLowCredit", "false");
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay shown when another screen was opened, both on first start and on each
        // return.
        transparentLayout.setVisibility(View.GONE);
        TextView textView = findViewById(R.id.txtToolbarText);
        textView.setTypeface(tf_bold);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply is handled; a cancelled pick leaves every gift code field as it
        // was.
        if (requestCode == 1009) {
            if (resultCode == RESULT_OK) {
                // The extras are read on the basis that data is present whenever the result is
                // RESULT_OK.
                amount = data.getStringExtra("amount");
                videoDelay = data.getStringExtra("delay");
                videoUrl = data.getStringExtra("contentUrl");
                giftCode = data.getStringExtra("giftCode");
                message = data.getStringExtra("message");
                String s1 = giftCode;
                String s2 = message;
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // The code appears in grey, with the returned message in blue on the next line;
                // Html.fromHtml turns the markup into the styled text shown in the field.
                String msg1 = "<font color='#8F8F8F'>" + s1 + "</font><br/>";
                builder.append(msg1);
                String msg2 = "<font color='#316fd3'>" + s2 + "</font>\n";
                builder.append(msg2);
                int start = builder.length();
                int color = Color.MAGENTA;
                builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), 0);
                Spanned sp = Html.fromHtml(builder.toString());
                giftCodeEditText.setText(sp);
                adjustEditTextHeight();
                // The field is disabled so that another code can't be picked until the close icon
                // clears this one.
                editTxtGiftCodeLayout.setEnabled(false);
            }
        }
    }

    private void selectIncreaseType(boolean giftSelection){
        // Gift mode disables the amount inputs and clears the amount; that clear fires the text
        // watcher, which empties the words line, resets the buttons and hides the fee label.
        if (giftSelection){
            increaseSelection.setImageResource(R.drawable.icon_checkbox_off);
            giftCodeSelection.setImageResource(R.drawable.icon_checkbox_on);
            txtIncreaseCreditText.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
            giftCodeText.setTextColor(ContextCompat.getColor(context, R.color.payment_details_text_color));
            btn1.setEnabled(false);
            btn2.setEnabled(false);
            btn3.setEnabled(false);
            creditAmountEditText.setEnabled(false);
            creditAmountEditText.setText("");
            btn1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
            btn2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
            btn3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
            giftCodeEditText.setEnabled(true);
            plusIcon.setEnabled(true);
            editTxtGiftCodeLayout.setEnabled(true);
        }
        else{
            increaseSelection.setImageResource(R.drawable.icon_checkbox_on);
            giftCodeSelection.setImageResource(R.drawable.icon_checkbox_off);
            txtIncreaseCreditText.setTextColor(ContextCompat.getColor(context, R.color.payment_details_text_color));
            giftCodeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
            btn1.setEnabled(true);
            btn2.setEnabled(true);
            btn3.setEnabled(true);
            creditAmountEditText.setEnabled(true);
            // Amount mode disables the gift code inputs and empties the shown code but keeps
            // giftCode, videoUrl and videoDelay in their fields.
            giftCodeEditText.setEnabled(false);
            plusIcon.setEnabled(false);
            editTxtGiftCodeLayout.setEnabled(false);
            giftCodeEditText.setText("");
            closeTxtIcon.setVisibility(View.GONE);
            plusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both the field and its container get the text height plus the _30mdp dimension; for example
     * a 40 px line height, 2 lines and a 60 px dimension give 140 px each.
     */
    private void adjustEditTextHeight(){
        int lineHeight = giftCodeEditText.getLineHeight();
        int countLine = giftCodeEditText.getLineCount();

        int linesHeight = lineHeight*countLine;

        final ViewGroup.LayoutParams laParams = giftCodeEditText.getLayoutParams();
        final ViewGroup.LayoutParams layParams = editTxtGiftCodeLayout.getLayoutParams();

        laParams.height = (int) (linesHeight + context.getResources().getDimension(R.dimen._30mdp));
        layParams.height = (int) (linesHeight + context.getResources().getDimension(R.dimen._30mdp));

        giftCodeEditText.requestLayout();
        editTxtGiftCodeLayout.requestLayout();

        // After a code is shown, the close icon replaces the plus icon until the code is cleared.
        closeTxtIcon.setVisibility(View.VISIBLE);
        plusIcon.setVisibility(View.GONE);
    }

    /**
     * First step of the gateway top-up: runs the profile request through
     * AsyncTaskHelper.TaskRunner and receives the answer in onTaskComplete.
     */
    public class getUserProfileCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getUserProfileCustomTask() {
        }

        public void execute() {
            // The dialog is created only if none is showing, and it stays open into
            // getSignatureCustomTask.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            asyncClass.new TaskRunner(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result){

            // With more than one entry, CreditViewUpdater.checkResult decides: true moves on to
            // the signature request with the dialog still open, and false closes the dialog. A
            // shorter result closes the dialog first, then still goes to checkResult.
            if (result.size() > 1) {
                boolean isReservedBalanceChecked = updateViewUIClass.checkResult(result);
                if (isReservedBalanceChecked) {
                    getSignatureCustomTask getCustomTask = new getSignatureCustomTask();
                    getCustomTask.execute();
                } else if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                updateViewUIClass.checkResult(result);
            }
        }
    }

    /**
     * Confirms the gift code with the server for the phone number in the session, then opens
     * VideoGiftCodeActivity with the server's message and outcome.
     */
    public class confirmGiftCodeTask extends AsyncTask<Integer, Void, Void> {

        public List<String> result;

        private confirmGiftCodeTask(){
            result = new ArrayList<String>();
        }

        @Override
        public void onPreExecute() {

            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

        }

        @Override
        public Void doInBackground(Integer... params) {
            result = sessionStore.webService.confirmGiftCode(sessionStore.getValue("cellphoneNumber"), giftCode);
            return null;
        }

        @Override
        public void onPostExecute(Void resultVoid) {
            try {
                // A null reply from the web service counts as a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 0) {
                    // Entry 1 is parsed as a boolean; false sends the message at entry 3, and true
                    // sends the message at entry 2.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Intent intent = new Intent(IncreaseCreditAmountActivity.this, VideoGiftCodeActivity.class);
                        intent.putExtra("videoDelay", videoDelay);
                        intent.putExtra("videoUrl", videoUrl);
                        intent.putExtra("giftCode", giftCode);
                        intent.putExtra("message", result.get(3));
                        intent.putExtra("result", Boolean.parseBoolean(result.get(1)));

                        startActivity(intent);
                        finish();


                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        Intent intent = new Intent(IncreaseCreditAmountActivity.this, VideoGiftCodeActivity.class);
                        intent.putExtra("videoDelay", videoDelay);
                        intent.putExtra("videoUrl", videoUrl);
                        intent.putExtra("giftCode", giftCode);
                        intent.putExtra("message", result.get(2));
                        // Both puts use the "result" key, and the later put replaces the earlier
                        // one, so the video screen receives the boolean.
                        intent.putExtra("result", result.get(1));
                        intent.putExtra("result", Boolean.parseBoolean(result.get(1)));

                        startActivity(intent);
                        finish();
                    }
                } else {
                    // An empty reply clears the shown code and restores the plus icon before the
                    // network message; any exception, such as a reply shorter than the entries
                    // read, takes the same path.
                    giftCodeEditText.setText("");
                    plusIcon.setVisibility(View.VISIBLE);
                    closeTxtIcon.setVisibility(View.GONE);
                    showNetworkErrorMessage();
                }
            }catch (Exception e){
                e.printStackTrace();
                giftCodeEditText.setText("");
                plusIcon.setVisibility(View.VISIBLE);
                closeTxtIcon.setVisibility(View.GONE);
                showNetworkErrorMessage();
            }

        }
    }

    /**
     * Shared failure handler: hides the overlay, closes the dialog if open, and shows the
     * network_failed string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        String error = context.getString(R.string.network_failed);
        AppUtils.showMessage(context, error);
    }

    /**
     * Second step of the gateway top-up: asks the server to sign the amount for this user and
     * device, then fills the form fields.
     */
    public class getSignatureCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result;

        private getSignatureCustomTask(){
            result = new ArrayList<String>();
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            // The device id and user id come from the session's secure values, and creditAmount is
            // the value checked in confirmClickButton.
            String deviceId = sessionStore.getSecureValue("urDvc");
            result = sessionStore.webService.getSignature(
                    sessionStore.getValue("cellphoneNumber"),
                    creditAmount,
                    sessionStore.getSecureValue("userId"),
                    deviceId,
                    AppUtils.getClientInfo());

            return null;
        }

        @Override
        public void onPostExecute(Void resultVoid) {

            try {
                if (result.size() > 1) {
                    // Here a "false" at entry 1 is the path that reads entries 3 to 7 and
                    // continues, with the dialog still open, to increaseCreditCustomTask.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        sign = result.get(3);
                        keyId = result.get(4);
                        algorithm = result.get(5);
                        timeStamp = result.get(6);
                        redirectAddress = result.get(7);

                        increaseCreditCustomTask add = new increaseCreditCustomTask();
                        add.execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage handles the reply first; only when it returns false is
                        // the generic unsuccessful screen shown, with the text at entry 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {

                    // A reply of one entry or fewer, or any exception such as a null reply, closes
                    // the dialog and shows the network_failed message.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    String error = context.getString(R.string.network_failed);
                    AppUtils.showMessage(context, error);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                String error = context.getString(R.string.network_failed);
                AppUtils.showMessage(context, error);
            }

        }
    }//End of Class getSignatureCustomTask

    /**
     * Final step of the gateway top-up: writes an HTML page that posts the signed payment form as
     * soon as it loads, then opens that page in a browser.
     */
    public class increaseCreditCustomTask extends AsyncTask<Intent, Void, Void>
    {
        private increaseCreditCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params)
        {
            try {
                // The page's onLoad submits the form to the session's ipgAddress, with the user,
                // amount, wallet, signature fields and redirect address as hidden inputs.
                String htmltext =
                        "<html><head><meta name='viewport' content='width=device-width' /><title>در حال انتقال...</title></head>" +
                                "<body onLoad=document.getElementById('form').submit()>" +
                                "<form id='form' method='POST' action='" + sessionStore.getSecureValue("ipgAddress") + "'>" +
                                "<input type='hidden' name='userid' value='" + sessionStore.getSecureValue("userId") + "'/>" +
                                "<input type='hidden' name='amount' value='" + creditAmount + "'/>" +
                                "<input type='hidden' name='wallet' value='" + sessionStore.getValue("wallet") + "'/>" +
                                "<input type='hidden' name='keyid' value='" + keyId + "'/>" +
                                "<input type='hidden' name='timestamp' value='" + timeStamp + "'/>" +
                                "<input type='hidden' name='algorithm' value='" + algorithm + "'/>" +
                                "<input type='hidden' name='sign' value='" + sign + "'/>" +
                                "<input type='hidden' name='redirecturi' value='" + redirectAddress + "'/>" +
                                "</form></body>" +
                                "</html>";

                // The page is saved through FileShareUtils, and onPostExecute later builds its URI
                // from FileShareUtils.savedFile.
                FileShareUtils.saveFile(context, "html", htmltext);


            } catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        public void onPostExecute(Void resultVoid) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // This screen closes before the browser opens, so coming back from the payment
                // page does not land here.
                finish();

                try {
                    // Reflection is used to call this hidden StrictMode method; if the call fails,
                    // it is only logged and the flow goes on.
                    Method mStrictModeMethodV16 = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    mStrictModeMethodV16.invoke(null);
                } catch (Exception ex) { ex.printStackTrace(); }

                if (AppUtils.isChromeAvailable(context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The file is shared as a content URI through FileProvider, with a read grant
                    // on the intent, and the intent is limited to the single browser package set
                    // below.
                    Uri uri = FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", FileShareUtils.savedFile);
                    intent.setData(uri);
                    intent.setPackage("com.android.chrome");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Records in the session which flow opened the payment page before the browser
                    // starts.
                    sessionStore.setValue("ipgPage", "buyCharge");

                    startActivity(intent);
                }
                else
                {
                    // If the browser check fails, only a message is shown; this screen has already
                    // been finished above.
                    String msg = "جستجوگر کروم روی دستگاه شما فعال نیست.";
                    AppUtils.showMessage(context, msg);
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }//End of Class increaseCreditCustomTask
}
