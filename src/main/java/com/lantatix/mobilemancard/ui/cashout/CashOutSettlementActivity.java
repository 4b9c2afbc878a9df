/*
 * Shows a cash-out confirmation screen built from intent extras: the amount, the fee, the masked
 * destination and an optional owner line, plus a wallet credit that is reloaded on every resume
 * and on demand. Releasing a press on the confirm button runs hasPasswordCustomTask, whose reply
 * decides between running cashOutCustomTask at once, asking for a fingerprint, or opening
 * SecurityEnterPasswordActivity with request code 99. The two background tasks share the single
 * progressDialog field. The static transparentLayout overlay is shown behind result and password
 * screens, hidden again in onResume and cleared in onDestroy.
 */
package com.lantatix.mobilemancard.ui.cashout;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

import biometric.BiometricAvailability;
import biometric.BiometricCallback;
import biometric.BiometricPrompt2;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.security_settings.SecurityEnterPasswordActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.List;

public class CashOutSettlementActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    /**
     * Static, so the nested tasks reach it through the class name; it stays set until onDestroy
     * nulls it, and cashOutCustomTask checks it for null before use.
     */
    public static RealtimeBlurView transparentLayout;
    /**
     * Whole amounts, displayed with the rial label; both stay 0 when no extras arrive, and
     * Bundle.getInt also yields 0 for a missing key.
     */
    public int cashOutAmount = 0 , cashOutSettlementFee = 0 ;

    public TextView txtCashOutAmount , txtCashOutSettlement ;
    public TextView txtCashOutAmountText , txtCashOutSettlementText , txtCashOutToolId ;
    public TextView txtTransactionAmountText ,txtTransactionAmountFee ;
    public EditText transactionAmountEditText ;
    public TextView txtCashOutToolIdText ;
    public TextView txtShebaOwner ;
    public TextView txtWalletCredit ;
    public TextView txtWalletCreditFee ;
    public Button btnRefreshCredit ;
    public LinearLayout creditLayout ;
    public CircularProgressIndicator creditProgress ;
    public Button btnConfirmButton ;
    public ImageView imgWalletCreditIcon ;
    public Typeface tf , tf_bold ;
    /**
     * Shared by both AsyncTask subclasses: each creates and shows it only while it is null, and
     * every result path dismisses it and sets it back to null.
     */
    public CustomProgressDialog progressDialog ;

    public Activity activity;

    /**
     * originActivity picks the toolbar title in onResume; settlementToolCode picks the destination
     * label and whether "IR" is prefixed.
     */
    public String originActivity , settlementToolCode ;
    public String settlementToolId , settlementToolIdMask , shebaOwner, detailType;
    /**
     * Singleton session used for stored values, secure values, the password query and the api that
     * performs the cash-out.
     */
    public SessionStore appSession = SessionStore.instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_settlement);
        // Portrait is forced only below Android O (API 26); newer versions keep the manifest or
        // default orientation.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this ;
        context = this ;
        new ActivityHelper(this).apply();

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // The toolbar becomes the action bar and is hidden at once; the visible title is
        // txtToolbarText, set in onResume.
        getSupportActionBar().hide();

        initUI();

        // getBundleExtra runs after initUI, so every view it writes to is already bound.
        Bundle extra = getIntent().getExtras();
        if(extra != null)
            getBundleExtra(extra);

        // Read once while onCreate runs; the ACTION_UP test compares the touch point against these
        // values plus the button's current width and height.
        float viewX = btnConfirmButton.getX();
        float viewY = btnConfirmButton.getY();

        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context , R.drawable.shape_pay_button_clicked)) ;

                        break;

                    case MotionEvent.ACTION_UP:

                        // The confirm action fires only when the release falls inside these
                        // bounds; for example, with viewX 0 and a width of 300, x 150 starts the
                        // password check while x 320 only restores the background.
                        if ( (x >= viewX && x <= viewX + btnConfirmButton.getWidth())
                                && (y >= viewY && y <= viewY + btnConfirmButton.getHeight())){

                            new hasPasswordCustomTask().execute();

                        }

                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context , R.drawable.shape_pay_button)) ;

                        break;

                    case MotionEvent.ACTION_CANCEL:

                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context , R.drawable.shape_pay_button)) ;

                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

        // Only the refresh button routes through onClick; the confirm button works through the
        // touch listener above.
        btnRefreshCredit.setOnClickListener(this);

    }

    /**
     * Copies every extra into fields before formatting the views, because the cash-out request
     * later sends settlementToolId, settlementToolCode and detailType from these fields.
     */
    public void getBundleExtra(Bundle extra) {

        originActivity = extra.getString("originActivity");
        cashOutAmount = extra.getInt("cashOutAmount");
        cashOutSettlementFee = extra.getInt("cashOutSettlementFee") ;

        settlementToolCode = extra.getString("settlementToolCode") ;
        settlementToolId = extra.getString("settlementToolId") ;
        settlementToolIdMask = extra.getString("settlementToolIdMask") ;
        shebaOwner = extra.getString("shebaOwner") ;
        detailType = extra.getString("detailType");

        txtCashOutAmount.setText(AppUtils.formatAmount(cashOutAmount) + " " + getString(R.string.rial));
        txtCashOutSettlement.setText(AppUtils.formatAmount(cashOutSettlementFee) + " " + getString(R.string.rial));

        // The SATNA and PAYA tool codes get one label and an "IR" prefix before the mask; any
        // other code shows the mask unchanged under another label.
        if ( settlementToolCode.equals("SETTLEMENT_TOOL_SATNA") || settlementToolCode.equals("SETTLEMENT_TOOL_PAYA") ) {
            txtCashOutToolIdText.setText("\u0634\u0645\u0627\u0631\u0647 \u0634\u0628\u0627:");
            txtCashOutToolId.setText("IR" + settlementToolIdMask);
        }else {
            txtCashOutToolIdText.setText("\u0634\u0645\u0627\u0631\u0647 \u06a9\u0627\u0631\u062a:");
            txtCashOutToolId.setText(settlementToolIdMask);
        }

        // The owner line is made visible only for a non-empty owner; otherwise it keeps whatever
        // visibility the layout gives it.
        if ( !shebaOwner.equals("") ) {

            txtShebaOwner.setVisibility(View.VISIBLE);
            String textToDisplay = "\u0627\u06cc\u0646 \u0634\u0645\u0627\u0631\u0647 \u0634\u0628\u0627 \u0645\u062a\u0639\u0644\u0642 \u0628\u0647 "+ shebaOwner +" \u0627\u0633\u062a.";
            Spannable spannable = new SpannableString(textToDisplay);

            ForegroundColorSpan colorSpan;
            // Resolved through ContextCompat so the colour resource works on every API level.
            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.new_button_color));

            // Highlight the owner's name, which follows the 23-character prefix
            spannable.setSpan(colorSpan, 23, ("\u0627\u06cc\u0646 \u0634\u0645\u0627\u0631\u0647 \u0634\u0628\u0627 \u0645\u062a\u0639\u0644\u0642 \u0628\u0647 " + shebaOwner).length()
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            txtShebaOwner.setText(spannable, TextView.BufferType.SPANNABLE);

        }

        // The edit text holds amount plus fee, for example 500000 + 2000 = 502000 before
        // AppUtils.formatAmount formats it.
        transactionAmountEditText.setText(AppUtils.formatAmount(cashOutAmount + cashOutSettlementFee));

    }

    /**
     * Binds every view and applies the typefaces: AppUtils indexes 0 and 1 fill tf and tf_bold,
     * and values and buttons take tf_bold while labels take tf.
     */
    public void initUI(){

        tf = AppUtils.getTypeface(0 , context);
        tf_bold = AppUtils.getTypeface(1 , context);

        txtCashOutAmount = findViewById(R.id.txtCashOutAmount);
        txtCashOutSettlement = findViewById(R.id.txtCashOutSettlement);
        txtCashOutToolId = findViewById(R.id.txtCashOutToolId);

        txtCashOutAmount.setTypeface(tf_bold);
        txtCashOutSettlement.setTypeface(tf_bold);
        txtCashOutToolId.setTypeface(tf_bold);

        txtCashOutAmountText = findViewById(R.id.txtCashOutAmountText);
        txtCashOutSettlementText = findViewById(R.id.txtCashOutSettlementText);
        txtCashOutToolIdText = findViewById(R.id.txtCashOutToolIdText);

        txtCashOutAmountText.setTypeface(tf);
        txtCashOutSettlementText.setTypeface(tf);
        txtCashOutToolIdText.setTypeface(tf);

        txtShebaOwner = findViewById(R.id.txtShebaOwner);
        txtShebaOwner.setTypeface(tf_bold);

        txtTransactionAmountText = findViewById(R.id.txtTransactionAmountText);
        txtTransactionAmountFee = findViewById(R.id.txtTransactionAmountFee);

        txtTransactionAmountText.setTypeface(tf);
        txtTransactionAmountFee.setTypeface(tf);

        transactionAmountEditText = findViewById(R.id.transactionAmountEditText);
        transactionAmountEditText.setTypeface(tf_bold);

        imgWalletCreditIcon = findViewById(R.id.imgWalletCreditIcon);
        imgWalletCreditIcon.setBackground(ContextCompat.getDrawable(context , R.drawable.icon_wallet));

        txtWalletCredit = findViewById(R.id.txtWalletCredit);
        txtWalletCredit.setTypeface(tf_bold);

        txtWalletCreditFee = findViewById(R.id.txtWalletCreditFee);
        txtWalletCreditFee.setTypeface(tf_bold);

        btnRefreshCredit = findViewById(R.id.btnRefreshCredit);
        // Puts the refresh icon at the start edge, so it follows layout direction, with no other
        // drawables.
        btnRefreshCredit.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_refresh_credit, 0, 0, 0);

        creditProgress = findViewById(R.id.creditProgress);
        creditLayout = findViewById(R.id.creditLayout);

        btnConfirmButton = findViewById(R.id.btnConfirmButton);
        btnConfirmButton.setTypeface(tf_bold);

        // Must be bound here, because onResume hides it straight after onCreate.
        transparentLayout = findViewById(R.id.transparentLayout);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        //From SecurityEnterPasswordActivity
        if (requestCode == 99) {

            // The password screen must return RESULT_OK and a true "data" extra before the
            // cash-out request is sent.
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("data", false)) {

                new cashOutCustomTask().execute();

            }

        }
        else if (requestCode == 100) {

            // Any result for request code 100 returns to MainActivity; CLEAR_TOP with SINGLE_TOP
            // reuses an existing instance and drops the activities above it, and this one
            // finishes.
            Intent i = new Intent(CashOutSettlementActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Applies the slide animation to the finish that super.onBackPressed and finish trigger.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnRefreshCredit :

                new getCreditCustomTask().execute();

                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the static reference so the overlay view is not held after this activity is
        // destroyed.
        transparentLayout = null ;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay that was shown before opening a result or password screen, so
        // returning here shows the form again.
        transparentLayout.setVisibility(View.GONE);
        // Credit is reloaded each time the screen comes to the front, including the first time
        // after onCreate.
        new getCreditCustomTask().execute();

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // Only these two origin values set a title; any other value leaves the layout's own text.
        if(originActivity.equals("CashOutTransfer2Card")){

            txtToolbarText.setText("\u0627\u0646\u062a\u0642\u0627\u0644 \u0628\u0647 \u06a9\u0627\u0631\u062a");

        }else if(originActivity.equals("CashOutTransfer2Sheba")){

            txtToolbarText.setText("\u0627\u0646\u062a\u0642\u0627\u0644 \u0628\u0647 \u0634\u0628\u0627");

        }

    }

    /**
     * Shared failure path for both tasks: hides the overlay, drops the progress dialog and shows
     * the network_failed message.
     */
    public void showNetworkErrorMessage(){

        if (transparentLayout != null)
            transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context ,
                getString(R.string.network_failed));

    }

    /**
     * Hides the credit layout, shows the spinner, and runs GetCreditTask with this object as
     * callback; onTaskComplete hands the returned list to CreditViewUpdater.
     */
    public class getCreditCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        /**
         * Private constructor, so only this activity creates instances.
         */
        private getCreditCustomTask() {}

        public void execute() {

            creditLayout.setVisibility(View.INVISIBLE);
            creditProgress.setVisibility(View.VISIBLE);
            asyncClass.new GetCreditTask(context, getCreditCustomTask.this).execute();

        }

        @Override
        public void onTaskComplete(List<String> result) {

            updateViewUIClass.update(result);

        }

    }

    /**
     * Asks the session whether the user's phone number has a password; onPostExecute reads the
     * reply list by position and chooses how the cash-out proceeds.
     */
    public class hasPasswordCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result =  new ArrayList<String>();

        private hasPasswordCustomTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // A dialog already on screen is reused rather than stacked.
                if(progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            String cellphoneNumberForNative = appSession.getValue("cellphoneNumber");
            // Runs off the main thread, because the query blocks until the reply list is returned.
            result = appSession.hasPassword(cellphoneNumberForNative);

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                // A reply of at most one element is treated as a network failure.
                if (result.size() > 1) {

                    // Index 1 parsed as false selects the proceed branch; "true" selects the error
                    // branch.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        int minTransaction = 0;
                        // The literal string "null" at index 3 leaves the threshold at 0; any
                        // other value must parse as an int, and a parse failure falls into the
                        // catch below.
                        if (!result.get(3).equals("null"))
                            minTransaction = Integer.parseInt(result.get(3));

                        boolean passFree = Boolean.parseBoolean(result.get(4));

                        // Authentication is asked for only when index 4 is true and the amount
                        // reaches the threshold; for example, with a threshold of 100000, an
                        // amount of 50000 goes straight to the cash-out and 200000 needs
                        // authentication.
                        if (passFree && cashOutAmount >= minTransaction) {

                            // Dismissed here because the fingerprint prompt or password screen
                            // takes over and no request is running meanwhile.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            // Fingerprint is offered only when biometrics are available,
                            // "enableFingerPrint" is "true" and a secure "urPss" value is stored;
                            // otherwise the password screen opens.
                            if (BiometricAvailability.isAvailable(context, false) && appSession.getValue("enableFingerPrint").equals("true") && !appSession.getSecureValue("urPss").equals("")) {

                                BiometricPrompt2.BiometricDialogBuilder dialogBuilder = new BiometricPrompt2.BiometricDialogBuilder(context);

                                dialogBuilder.description = "\u0628\u0631\u0627\u06cc \u067e\u0631\u062f\u0627\u062e\u062a\u060c \u0644\u0637\u0641\u0627 \u0627\u0646\u06af\u0634\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631 \u0631\u0648\u06cc \u062d\u0633\u06af\u0631 \u0627\u062b\u0631 \u0627\u0646\u06af\u0634\u062a \u0642\u0631\u0627\u0631 \u062f\u0647\u06cc\u062f.";
                                dialogBuilder.negativeButtonText = "\u0627\u0646\u0635\u0631\u0627\u0641";

                                // Get the Instance of Prompt and
                                // Set Dialog Details
                                BiometricPrompt2 biometricPrompt2 = new BiometricPrompt2(dialogBuilder);

                                // show the dialog
                                biometricPrompt2.authenticate(context, biometricCallback);

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            } else {

                                // The overlay is shown behind the password screen; its result
                                // comes back through onActivityResult with request code 99.
                                transparentLayout.setVisibility(View.VISIBLE);
                                Intent enterPasswordIntent = new Intent(context, SecurityEnterPasswordActivity.class);
                                enterPasswordIntent.putExtra("passwordOperation", "checkPassword");

                                startActivityForResult(enterPasswordIntent, 99);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            }

                        } else {

                            // The dialog from onPreExecute is still showing here, so
                            // cashOutCustomTask keeps it instead of creating another.
                            new cashOutCustomTask().execute();

                        }

                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage gets the reply first; only when it returns false does
                        // the generic error screen show the message at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, activity,
                                    "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }

                    }

                } else {
                    showNetworkErrorMessage();
                }
            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Only a successful authentication acts, by starting the cash-out; every other callback is
     * empty, so failure or cancel leaves the screen unchanged with the progress dialog already
     * dismissed.
     */
    public BiometricCallback biometricCallback = new BiometricCallback() {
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

            // cashOutCustomTask reads "urPss" from secure storage itself, so this path sends the
            // stored value.
            new cashOutCustomTask().execute();

        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }
    };

    /**
     * Sends the cash-out request and turns its reply list into a success screen, an error screen
     * or a network error.
     */
    public class cashOutCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result =  new ArrayList<String>();

        private cashOutCustomTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                if(progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            String cellphoneNumberForNative = appSession.getValue("cellphoneNumber");
            // Sends the phone number, cashOutAmount without the fee, the secure "urPss" value, the
            // tool id and code, two empty strings and detailType, in that order.
            result = appSession.api.cashOut(cellphoneNumberForNative , cashOutAmount ,
                    appSession.getSecureValue("urPss") , settlementToolId , settlementToolCode , "" , "", detailType);

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {

                if (result.size() > 1) {

                    // Same convention as the password query: index 1 false means success and index
                    // 2 holds the text shown.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // The overlay is shown behind the result screen and hidden again when
                        // onResume runs.
                        if (CashOutSettlementActivity.transparentLayout != null)
                            CashOutSettlementActivity.transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.successfulMessageScreen(context, activity, "successfulOperation",
                                "", getString(R.string.attention), result.get(2));

                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        if (CashOutSettlementActivity.transparentLayout != null)
                            CashOutSettlementActivity.transparentLayout.setVisibility(View.VISIBLE);
                        // Result code "999" together with this exact message text opens the error
                        // screen with the "podNotComplete" variant; any other failure goes to
                        // ShowErrorMessage first.
                        if (result.get(0).equals("999") && result.get(2).equals("\u0634\u0628\u0627\u06cc \u0645\u0634\u062a\u0631\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a")) {

                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "podNotComplete", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }

                    }

                } else {
                    // A reply of at most one element, or an exception below, ends in the network
                    // error message.
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

}
