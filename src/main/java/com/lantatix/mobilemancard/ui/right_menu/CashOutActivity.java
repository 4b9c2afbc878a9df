/*
 * Runs a cash-out screen. The user types an amount, which is regrouped and spelled out as they
 * type. A release on the submit button or an editor action calls startCashOut, which scales the
 * amount and runs PasswordCheckTask. That task's server reply decides whether CashOutTask runs at
 * once or only after a fingerprint prompt (authCallback) or the password screen (onActivityResult,
 * request 99). Both tasks share progressDialog, amount and the static transparentLayout overlay,
 * and failures go to showRequestError or the message screens; each resume hides the overlay and
 * reloads credit through CreditLoader.
 */
package com.lantatix.mobilemancard.ui.right_menu;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.security_settings.SecurityEnterPasswordActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.List;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import t4.BackButtonHandler;
import t4.DescriptionPresenter;
import a6.AsyncTaskHelper;
import a6.TaskCallback;
import helpers.CreditViewUpdater;
import biometric.BiometricCallback;
import biometric.BiometricPrompt2;
import common.SessionStore;
import common.NumberToWords;
import x3.ErrorHandler;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.AppUtils;

public class CashOutActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    public TextView titleText, amountLabel, figuresText, infoTextOne, infoTextTwo;
    public EditText amountInput;
    public ImageView backgroundImage;
    public Button refreshButton, submitButton;
    /**
     * Shared session object: it supplies stored values such as the phone number, the payment
     * password and the fingerprint setting, and it runs both server calls.
     */
    public SessionStore transactionService = SessionStore.getInstance();
    public Activity activity;
    /**
     * Value sent to the server, set by startCashOut as the typed number times ten;
     * PasswordCheckTask compares it with the pay limit and CashOutTask sends it.
     */
    public int amount;
    public Typeface boldTypeface, normalTypeface;
    public LinearLayout loadingLayout;
    /**
     * One dialog is shared by both tasks: each onPreExecute creates it only while it is null, and
     * every dismiss resets it to null so a later task can create a fresh one.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Static, so it is not tied to one instance; onDestroy clears it only when it still points at
     * this activity's view.
     */
    public static RealtimeBlurView transparentLayout;
    public CircularProgressIndicator loadingIndicator;
    public Context context;
    /**
     * Spelled-out form of the amount, rewritten on every non-empty text change.
     */
    public String figures;
    public NumberToWords figuresConverter = NumberToWords.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        // Portrait is only requested below API 26 (Android O); newer versions keep the orientation
        // the manifest or system gives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // activity and context must be set before initUI, which loads typefaces and drawables
        // through context.
        activity = this;
        context = this;
        // clicking back button
        BackButtonHandler backButton = new BackButtonHandler(activity);
        backButton.clickBackButton();
        //set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initUI();

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                // Reads the field rather than seq and strips commas so the converter gets plain
                // digits, e.g. "12,500" becomes "12500" before it is spelled out with the currency
                // suffix.
                String initValue = amountInput.getText().toString();
                if (!initValue.equals("")) {
                    if (initValue.contains(","))
                        initValue = initValue.replaceAll(",", "");
                    figures = figuresConverter.GetFigures(initValue);
                    figuresText.setText(figures + "  تومان");
                } else if (initValue.equals("")) {
                    figuresText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable seq) {
                try {
                    // The listener detaches itself before setText, otherwise the rewrite would
                    // call afterTextChanged again without end; it is re-added on both the normal
                    // path and the exception path.
                    amountInput.removeTextChangedListener(this);
                    String value = seq.toString();
                    if (value.contains(","))
                        value = value.replaceAll(",", "");
                    if (value.length() > 0) {
                        // A digit run beyond int range makes parseInt throw; the catch prints it
                        // and leaves the text unformatted.
                        int intValue = Integer.parseInt(value);
                        value = AppUtils.changeAmountFormat(intValue);
                        amountInput.setText(value);
                        // Setting new text moves the cursor, so it is put back at the end and
                        // typing continues after any inserted separators.
                        amountInput.setSelection(amountInput.getText().length());
                        amountLabel.setVisibility(View.VISIBLE);
                    } else
                        amountLabel.setVisibility(View.INVISIBLE);
                    amountInput.addTextChangedListener(this);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    amountInput.addTextChangedListener(this);
                }
            }
        });

        amountInput.setOnEditorActionListener(this);
        // Button position is captured once here in onCreate; the touch handler compares release
        // coordinates against these values.
        float buttonX = submitButton.getX();
        float buttonY = submitButton.getY();
        submitButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float coordinateX = event.getX();
                float coordinateY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_cashout_pressed));
                        break;
                    case MotionEvent.ACTION_UP:
                        // The empty branches swallow releases outside the rectangle starting at
                        // (buttonX, buttonY) with the button's width and height, so only a release
                        // inside it starts a cash-out; the normal background is restored either
                        // way.
                        if ((coordinateX < buttonX) || (coordinateX > (buttonX + submitButton.getWidth())))
                            ;
                        else if ((coordinateY < buttonY) || (coordinateY > (buttonY + submitButton.getHeight())))
                            ;
                        else
                            startCashOut();
                        submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.cash_out_selector));
                        break;
                    default:
                }
                // Returning false lets the button's normal click and state handling still run.
                return false;
            }
        });
    }

    public void initUI() {
        normalTypeface = AppUtils.getTypeface(context, 0);
        boldTypeface = AppUtils.getTypeface(context, 1);

        titleText = (TextView) findViewById(R.id.cashout_title_txt);
        amountLabel = (TextView) findViewById(R.id.cash_out_amount_label);
        amountInput = (EditText) findViewById(R.id.cash_out_amount_input);
        refreshButton = (Button) findViewById(R.id.credit_refresh_btn);
        backgroundImage = (ImageView) findViewById(R.id.realtimeblurview);
        figuresText = (TextView) findViewById(R.id.amount_figures_txt);
        infoTextOne = (TextView) findViewById(R.id.cashout_info_one);
        infoTextTwo = (TextView) findViewById(R.id.cashout_info_two);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingIndicator = (CircularProgressIndicator) findViewById(R.id.progress_indicator);
        submitButton = (Button) findViewById(R.id.submit_btn);
        titleText.setTypeface(boldTypeface);
        amountLabel.setTypeface(boldTypeface);
        figuresText.setTypeface(normalTypeface);
        // The ten-character cap counts every character, including any separators the watcher's
        // formatting adds.
        amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        amountInput.setTypeface(boldTypeface);
        backgroundImage.setBackground(ContextCompat.getDrawable(context, R.drawable.cashout_background));
        infoTextOne.setTypeface(boldTypeface);
        infoTextTwo.setTypeface(boldTypeface);
        refreshButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_credit_refresh_pressed));
        submitButton.setTypeface(boldTypeface);
        DescriptionPresenter descPresenter = new DescriptionPresenter(context);
        // Asks DescriptionPresenter to show the description for the "cashout" key.
        descPresenter.DisplayDescriptionUsingService("cashout");
        // Stored in the static field that both tasks, showRequestError and onResume read.
        transparentLayout = findViewById(R.id.blurView);
    }

    public void startCashOut() {
        try {
            // Nothing is sent when the connection check fails; the keyboard is still closed
            // afterwards.
            if (AppUtils.checkingInternetConnection(context, "")) {
                String value = amountInput.getText().toString();
                if (value.length() > 0) {
                    if (value.contains(","))
                        value = value.replace(",", "");
                    int amountValue = Integer.parseInt(value);
                    // The typed value is scaled by ten, e.g. "12,500" gives 12500 and amount
                    // 125000; a zero entry is refused with a toast before any task starts.
                    amount = amountValue * 10;
                    if (amount == 0)
                        AppUtils.showToast(context, "مبلغ وارد شده باید بیشتر از 0 تومان باشد.");
                    else {
                        // Password rules are fetched first; PasswordCheckTask decides whether
                        // CashOutTask may run directly.
                        PasswordCheckTask passwordTask = new PasswordCheckTask();
                        passwordTask.execute();
                    }
                } else
                    AppUtils.showToast(context, context.getString(R.string.cahout_toast_msg));
            }
            AppUtils.closeKeyboard(activity, context);
        } catch (Exception e) {
            // Parse failures and other exceptions are only printed; no message reaches the user.
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the phone number has a payment password and what pay limit applies.
     * As read here, index 1 is an error flag, index 2 a message, index 3 the limit or the text
     * "null", and index 4 whether a password exists.
     */
    public class PasswordCheckTask extends AsyncTask<Intent, Void, Void> {
        public List<String> results = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Void doInBackground(Intent... params) {
            // Runs on a background thread; the list is only read afterwards in onPostExecute on
            // the main thread.
            results = transactionService.hasPassword(transactionService.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Fewer than two entries means no usable reply and ends in showRequestError, as
                // does any exception below.
                if (results.size() > 1) {
                    // A true flag at index 1 marks a failed request. ErrorHandler gets the first
                    // chance to show it, and the generic unsuccessful screen with the server
                    // message follows only when it returns false.
                    if (Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ErrorHandler.ShowErrorMessage(activity, context, results)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.unsuccessful_operation), results.get(2));
                            overridePendingTransition(R.anim.fade_in_active, R.anim.fade_out_active);
                        }
                    } else {
                        int payLimit = 0;
                        // A limit of "null" counts as zero. Then amount < payLimit never holds, so
                        // authentication depends only on whether a password exists.
                        if (!results.get(3).equals("null"))
                            payLimit = Integer.parseInt(results.get(3));
                        boolean passwordExist = Boolean.parseBoolean(results.get(4));
                        // Authentication is skipped when no password is set or the amount is below
                        // the limit, e.g. a limit of 500000 and an amount of 125000 run
                        // CashOutTask at once. The dialog is left showing here, so CashOutTask
                        // reuses it instead of creating another.
                        if (!passwordExist || (amount < payLimit)) {
                            CashOutTask dotask = new CashOutTask();
                            dotask.execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            boolean biometricSupport = AppUtils.checkBiometricSupport(context, false);
                            // Fingerprint is offered only when the device supports it, the stored
                            // setting is "true" and a payment password is stored; otherwise the
                            // password screen opens.
                            if (biometricSupport && transactionService.getValue("enableFingerPrint").equals("true") && !transactionService.getValue("passwordForPay").equals("")) {
                                BiometricPrompt2 biometricDialog = new BiometricPrompt2.BiometricDialogBuilder(context)
                                        .setTitle("پرداخت با اثر انگشت")
                                        .setDescription("برای پرداخت، لطفا انگشت خود را بر روی حسگر اثر انگشت قرار دهید.")
                                        .setNegativeButtonText("انصراف")
                                        .build();
                                //show biometric dialog
                                biometricDialog.authenticate(context, authCallback);
                                overridePendingTransition(R.anim.fade_in_active, R.anim.fade_out_active);
                            } else {
                                transparentLayout.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(context, SecurityEnterPasswordActivity.class);
                                intent.putExtra("passwordOperation", "checkPassword");
                                // Request code 99 is matched in onActivityResult, which runs
                                // CashOutTask on a positive answer.
                                startActivityForResult(intent, 99);
                                overridePendingTransition(R.anim.fade_in_active, R.anim.fade_out_active);
                            }
                        }
                    }
                } else {
                    showRequestError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showRequestError();
            }
        }
    }

    /**
     * Only a successful fingerprint starts the cash-out. Every other callback is empty, so a
     * failure, cancel or error leaves the screen as it is, with the dialog already dismissed.
     */
    public BiometricCallback authCallback = new BiometricCallback() {
        @Override
        public void onSdkVersionNotSupported() {
        }

        @Override
        public void onBiometricAuthenticationNotSupported() {
        }

        @Override
        public void onBiometricAuthenticationNotAvailable() {
        }

        @Override
        public void onBiometricAuthenticationPermissionNotGranted() {
        }

        @Override
        public void onBiometricAuthenticationInternalError(String error) {
        }

        @Override
        public void onAuthenticationFailed() {
        }

        @Override
        public void onAuthenticationCancelled() {
        }

        @Override
        public void onAuthenticationSuccessful() {
            CashOutTask cashOutTask = new CashOutTask();
            cashOutTask.execute();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }
    };

    /**
     * Sends the phone number, amount and stored payment password to the server. In this reply a
     * false flag at index 1 means success, index 0 holds the result code and index 2 the message.
     */
    public class CashOutTask extends AsyncTask<Intent, Void, Void> {
        public List<String> results = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Void doInBackground(Intent... params) {
            results = transactionService.cashOut(transactionService.getValue("cellphoneNumber"), amount, transactionService.getValue("passwordForPay"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The success screen appears only for the code
                        // "successful_request_settlement"; any other code with a false flag just
                        // closes the dialog.
                        if (results.get(0).equals("successful_request_settlement")) {
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "", getString(R.string.title_cashout), results.get(2));
                            overridePendingTransition(R.anim.fade_in_active, R.anim.fade_out_active);
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // One specific pair of error code and message shows the unsuccessful
                        // screen in "podNotComplete" mode instead of going through the generic
                        // handling.
                        if (results.get(0).equals("999") && results.get(2).equals("\u0634\u0628\u0627\u06cc \u0645\u0634\u062a\u0631\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.unsuccessful_operation), results.get(2));
                            overridePendingTransition(R.anim.fade_in_active, R.anim.fade_out_active);
                        } else {
                            // Same fallback as in PasswordCheckTask: the generic screen appears
                            // only if ErrorHandler did not handle the reply.
                            if (!ErrorHandler.ShowErrorMessage(activity, context, results)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.unsuccessful_operation), results.get(2));
                                overridePendingTransition(R.anim.fade_in_active, R.anim.fade_out_active);
                            }
                        }
                    }
                } else {
                    showRequestError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showRequestError();
            }
        }
    }

    /**
     * Shared failure path: it hides the overlay, closes any open dialog and shows a generic
     * request-error toast.
     */
    public void showRequestError() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.request_error_msg));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cash-out runs only when the password screen returns RESULT_OK with the boolean extra
        // "data" set to true; a result for request code 100 closes this screen instead.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK && data.getBooleanExtra("data", false)) {
                CashOutTask dotask = new CashOutTask();
                dotask.execute();
            }
        } else if (requestCode == 100)
            finish();
    }

    @Override
    public void onBackPressed() {
        // Finishing is followed by the passive fade, so leaving uses different animations from
        // opening other screens.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in_passive, R.anim.fade_out_passive);
    }

    @Override
    public void onClick(View view) {
        // Only the credit refresh button is handled; it reloads credit the same way onResume does.
        switch (view.getId()) {
            case R.id.credit_refresh_btn:
                CreditLoader loader = new CreditLoader();
                loader.execute();
                break;
        }
    }

    /**
     * Reloads credit by hiding the loading layout (INVISIBLE keeps its space), showing the spinner
     * and running FetchTask with itself as the callback; CreditViewUpdater renders the returned
     * list.
     */
    public class CreditLoader implements TaskCallback<List<String>> {

        public AsyncTaskHelper historyLoader = new AsyncTaskHelper(context);
        public CreditViewUpdater uiUpdater = new CreditViewUpdater(context);

        public void execute() {
            loadingLayout.setVisibility(View.INVISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            historyLoader.new FetchTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            uiUpdater.updateGetCreditUI(result);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, including Enter, starts a cash-out. The key-up of a hardware Enter
        // press is skipped so one press starts one cash-out. Returning false keeps the default
        // IME handling as well.
        if (event != null && event.getAction() == KeyEvent.ACTION_UP)
            return false;
        startCashOut();
        return false;
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only when it still belongs to this instance's layout, so an
        // overlay stored by another instance is not dropped.
        if (transparentLayout != null && transparentLayout == findViewById(R.id.blurView)) {
            transparentLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay shown before the password or message screens were launched, then
        // refreshes credit on every return to the screen.
        transparentLayout.setVisibility(View.GONE);
        CreditLoader loader = new CreditLoader();
        loader.execute();
        TextView menuTitle = (TextView) findViewById(R.id.title_txt);
        // boldTypeface is ready here because initUI ran in onCreate.
        menuTitle.setTypeface(boldTypeface);
    }

}
