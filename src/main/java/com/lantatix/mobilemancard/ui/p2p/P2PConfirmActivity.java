/*
 * Confirms a person-to-person transfer from the wallet, shows the recipient, amount and
 * description passed in by the previous screen, and sends the transfer only after the user is
 * checked when the server asks for it. A tap on the pay button runs a password-policy query, then
 * either a biometric prompt, a password screen or the transfer task directly. When the server
 * reports too little credit, the activity either opens the in-app credit screen or chains a
 * profile lookup, a signature request and a generated auto-posting HTML page opened in a browser.
 * On return, onResume sees session flags and retries the transfer. The tasks share the
 * progressDialog, the overlay and the session store, and they hand values to each other through
 * the activity fields.
 */
package com.lantatix.mobilemancard.ui.p2p;

import a6.AsyncTaskHelper;
import helpers.ActivityHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.ui.security_settings.SecurityEnterPasswordActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import fileshare.FileShareUtils;
import biometric.BiometricAvailability;
import biometric.BiometricCallback;
import biometric.BiometricPrompt2;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class P2PConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    /**
     * Static so that the nested task classes and error helpers can pass the current instance as an
     * Activity; it is set again on each onCreate.
     */
    public static Activity activity;
    public Typeface tf, tf_bold;
    public TextView txtP2PAmount, txtP2PAmountText, txtP2PCellPhoneNumber, txtP2PCellPhoneNumberText, txtP2PDescription, txtP2PDescriptionText,
                     txtP2PFirstName, txtP2PFirstNameText;
    public ImageView imgWalletCreditIcon;
    public TextView txtWalletCredit, txtWalletCreditFee;
    public Button btnRefreshCredit;
    public LinearLayout descriptionLayout, creditLayout;
    public CircularProgressIndicator creditProgress;
    public Button btnPayingFromWallet;
    public String contactId, description, detailType, destPhoneNumber;
    public int invoiceAmount, accountBalance;
    /**
     * Static overlay shown while another screen covers this one, hidden again in onResume and set
     * to null in onDestroy.
     */
    public static RealtimeBlurView transparentLayout;
    /**
     * Progress dialog shared by all tasks: a task creates one only when the field is null, and
     * every dismissal also sets it to null so the next task can show a fresh one.
     */
    public JsonCustomProgressDialog progressDialog;
    /**
     * Signed payment-gateway parameters filled by getSignatureCustomTask and read by
     * increaseCreditCustomTask, so they are valid only after the signature request has succeeded.
     */
    public String redirectAddress, sign, timeStamp, algorithm, keyId;
    public SessionStore session = SessionStore.instance;
    /**
     * Request codes for startActivityForResult: CHECK_PASSWORD for the password screen and P2P for
     * the receipt screen, both handled in onActivityResult.
     */
    public int CHECK_PASSWORD = 99, P2P = 100;
    /**
     * Set to true once the receipt screen returns; it is static so that code elsewhere can read it
     * after this activity finishes.
     */
    public static boolean showBazar = false;

    /**
     * Only a successful authentication has an effect, which is to send the transfer; failure,
     * cancel and error callbacks do nothing, so the screen stays as it is, and its progress dialog
     * was already dismissed before the prompt was shown.
     */
    public BiometricCallback biometricCallback = new BiometricCallback() {
        public void onSdkVersionNotSupported() {

        }

        public void onBiometricAuthenticationNotSupported() {

        }

        public void onBiometricAuthenticationNotAvailable() {

        }

        public void onBiometricAuthenticationPermissionNotGranted() {

        }

        public void onBiometricAuthenticationInternalError(String error) {

        }

        @Override
        public void onAuthenticationFailed() {

        }

        public void onAuthenticationCancelled() {

        }

        @Override
        public void onAuthenticationSuccessful() {
            payingFromWallet();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

        }

        public void onAuthenticationError(int errorCode, CharSequence errString) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_confirm);

        // Portrait is forced only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;
        activity = P2PConfirmActivity.this;

        (new ActivityHelper(P2PConfirmActivity.this)).init();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        initUI();

        // get data from previous activity
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null)
            getBundleExtra(bundleExtra);

        // These coordinates are captured during onCreate, before the first layout pass, and the
        // touch listener later compares release points against them.
        final float xAxis = btnPayingFromWallet.getX();
        final float yAxis = btnPayingFromWallet.getY();

        // Handles press styling and the tap by hand: on press the button gets the pressed
        // drawable; on release it gets the normal drawable back, and the payment flow starts only
        // if the release point lies inside the rectangle that begins at the captured coordinates
        // and spans the button's current width and height.
        btnPayingFromWallet.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                float scrollX = event.getX();
                float scrollY = event.getY();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        // Inside horizontally.
                        if (scrollX >= xAxis && scrollX <= xAxis + btnPayingFromWallet.getWidth()) {
                            // Inside vertically.
                            if (scrollY >= yAxis && scrollY <= yAxis + btnPayingFromWallet.getHeight()) {
                                new hasPasswordCustomTask().execute();
                            }
                        }
                        btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's default touch
                // handling still runs after this listener.
                return false;
            }
        });

        btnRefreshCredit.setOnClickListener(this);
    }

    /**
     * Looks up every view and applies the regular typeface to labels and the bold typeface to
     * values; it must run before getBundleExtra and the touch listener setup, which use these
     * fields.
     */
    private void initUI() {
        // --------------- TYPEFACE ---------------------
        tf = AppUtils.getTypeface(0, this);
        tf_bold = AppUtils.getTypeface(1, this);

        txtP2PAmountText = (TextView) findViewById(R.id.txtP2PAmountText);
        txtP2PCellPhoneNumberText = (TextView) findViewById(R.id.txtP2PCellPhoneNumberText);
        txtP2PFirstNameText = (TextView) findViewById(R.id.txtP2PFirstNameText);
        txtP2PDescriptionText = (TextView) findViewById(R.id.txtP2PDescriptionText);
        txtP2PAmountText.setTypeface(tf);
        txtP2PCellPhoneNumberText.setTypeface(tf);
        txtP2PFirstNameText.setTypeface(tf);
        txtP2PDescriptionText.setTypeface(tf);

        txtP2PAmount = (TextView) findViewById(R.id.txtP2PAmount);
        txtP2PCellPhoneNumber = (TextView) findViewById(R.id.txtP2PCellPhoneNumber);
        txtP2PFirstName = (TextView) findViewById(R.id.txtP2PFirstName);
        txtP2PDescription = (TextView) findViewById(R.id.txtP2PDescription);
        txtP2PAmount.setTypeface(tf_bold);
        txtP2PCellPhoneNumber.setTypeface(tf_bold);
        txtP2PFirstName.setTypeface(tf_bold);
        txtP2PDescription.setTypeface(tf_bold);

        // --------------- WALLET ---------------------
        imgWalletCreditIcon = (ImageView) findViewById(R.id.imgWalletCreditIcon);
        // The drawable is loaded from context, so context must already be assigned, which onCreate
        // does before it calls initUI.
        imgWalletCreditIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_wallet));
        txtWalletCredit = (TextView) findViewById(R.id.txtWalletCredit);
        txtWalletCredit.setTypeface(tf_bold);
        txtWalletCreditFee = (TextView) findViewById(R.id.txtWalletCreditFee);
        txtWalletCreditFee.setTypeface(tf);
        btnRefreshCredit = (Button) findViewById(R.id.btnRefreshCredit);
        btnRefreshCredit.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_refresh_credit, 0, 0, 0);

        // --------------- PAY FROM WALLET ---------------------
        btnPayingFromWallet = (Button) findViewById(R.id.btnPayingFromWallet);
        btnPayingFromWallet.setTypeface(tf_bold);

        // --------------- DESCRIPTION ---------------------
        descriptionLayout = (LinearLayout) findViewById(R.id.descriptionLayout);

        // --------------- CREDIT ---------------------
        creditLayout = (LinearLayout) findViewById(R.id.creditLayout);
        creditProgress = (CircularProgressIndicator) findViewById(R.id.creditProgress);

        // ----------- TRANSPARENT LAYOUT ------------
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Copies the transfer details from the intent extras into fields used later by the transfer
     * request, and fills the views; P2PFirstName and P2PDescription must be present, since equals
     * is called on them.
     */
    public void getBundleExtra(Bundle bundleExtra){
        txtP2PCellPhoneNumber.setText(bundleExtra.getString("P2PCellPhoneNumber"));
        contactId = bundleExtra.getString("contactId");
        destPhoneNumber = bundleExtra.getString("destPhoneNumber");
        invoiceAmount = bundleExtra.getInt("P2PAmount");
        description = bundleExtra.getString("P2PDescription");
        detailType = bundleExtra.getString("detailType");

        // An empty first name means the recipient has no name on record, so a fixed Persian notice
        // is shown instead.
        if(bundleExtra.getString("P2PFirstName").equals(""))
            txtP2PFirstName.setText("کاربر در سامانه ثبت نشده است");
        else
            txtP2PFirstName.setText(bundleExtra.getString("P2PFirstName"));
        // The amount is shown formatted and followed by the rial suffix, e.g. 50000 becomes the
        // formatted 50000 plus the rial string.
        txtP2PAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
        txtP2PDescription.setText(description);

        // An empty description hides its whole row rather than showing an empty value.
        if(description.equals(""))
            descriptionLayout.setVisibility(View.GONE);
    }

    /**
     * Called when the transfer is refused for low credit; it reuses accountBalance to hold the
     * top-up amount instead of the balance.
     */
    public void increaseCredit() {
        AppUtils.trackEvent(context, "increaseCredit");
        // A negative result means the credit is short: credit 30000 and invoice 50000 give -20000,
        // and the shortfall computed below is 20000.
        accountBalance = Integer.parseInt(session.getValue("credit")) - invoiceAmount;
        if (accountBalance < 0) {
            // calculate increase credit amount
            accountBalance = invoiceAmount - Integer.parseInt(session.getValue("credit"));

            // With the mpg gateway the in-app credit screen handles the top-up, and the session
            // flag set here makes onResume retry the transfer when the user returns.
            if (session.getValue("paymentGateway").equals("mpg")) {
                // stop progress
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The overlay covers this screen while the credit screen is on top; onResume hides
                // it again.
                transparentLayout.setVisibility(View.VISIBLE);
                session.setValue("increaseCreditDueToLowCredit", "true");
                Intent increaseCreditIntent = new Intent(context, IncreaseCreditActivity.class);
                increaseCreditIntent.putExtra("originActivity", "MainActivity");
                increaseCreditIntent.putExtra("increaseCreditAmount", accountBalance);
                increaseCreditIntent.putExtra("enableEditAmount", true);
                increaseCreditIntent.putExtra("operator", "");
                increaseCreditIntent.putExtra("amount", String.valueOf(invoiceAmount));
                increaseCreditIntent.putExtra("destinationnumber", destPhoneNumber);
                startActivity(increaseCreditIntent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                // The gateway branch scales the shortfall by 10 and then raises it to at least
                // mpgMinAmount, e.g. 20000 becomes 200000, and if mpgMinAmount is 500000 the
                // amount sent is 500000.
                accountBalance *= 10;
                if (accountBalance < Integer.parseInt(session.getValue("mpgMinAmount")))
                    accountBalance = Integer.parseInt(session.getValue("mpgMinAmount"));

                // The flag, together with runAppPath being fromIPG, makes onResume retry the
                // transfer after the browser payment returns.
                session.setValue("increaseCreditDueToLowCreditUsingIPG", "true");
                // access to increase credit using ipg
                new getUserProfileCustomTask().execute();
            }

        } else {
            // stop progress
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Reached when the stored credit already covers the invoice; the progress dialog is
            // closed and only a toast is shown.
            AppUtils.showToast(context, "موجودی حساب کمتر از مقدار مورد نیاز می باشد.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password screen's result counts only with RESULT_OK and a true "data" extra; any
        // other result leaves the screen without paying.
        if( requestCode == CHECK_PASSWORD &&
            resultCode == RESULT_OK) {
            // check receptive result
            boolean result = data.getBooleanExtra("data", false);
            if(result)
                payingFromWallet();
        } else if(requestCode == P2P) {
            String commentedCounter = session.getValue("commentedCounter");
            // The counter starts at "0" when it is unset and grows by one on each later completed
            // transfer, so the third transfer stores "2".
            if (commentedCounter.equals(""))
                session.setValue("commentedCounter", "0");
            else
                session.setValue("commentedCounter", String.valueOf(Integer.parseInt(commentedCounter) + 1));

            showBazar = true;

            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes the
            // screens above it instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // Finishes this activity through onBackPressed so that it plays the same exit
            // animation.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called explicitly after super so that the custom slide animation is applied to
        // this exit.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRefreshCredit: {
                new getCreditCustomTask().execute();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        transparentLayout = null;
    }

    /**
     * Runs both on first display and on return from the credit, password, receipt or browser
     * screens, so it also resumes an interrupted payment.
     */
    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);

        // App.skipCreditRefresh lets other code suppress the credit reload on resume.
        if (!App.skipCreditRefresh)
            new getCreditCustomTask().execute();
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);

        // check whether is increasing credit or not
        if ((session.getValue("runAppPath").equals("fromIPG") &&
            session.getValue("increaseCreditDueToLowCreditUsingIPG").equals("true")) ||
            session.getValue("increaseCreditDueToLowCredit").equals("true")) {

            // The flags are cleared before the transfer is sent, so a later onResume does not send
            // it a second time.
            session.setValue("increaseCreditDueToLowCredit", "false");
            session.setValue("increaseCreditDueToLowCreditUsingIPG", "false");
            session.setValue("runAppPath", "");

            payingFromWallet();
        }
    }

    /**
     * Shared failure path for tasks that got no usable result: it hides the overlay, closes the
     * progress dialog and shows the network-failure toast.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        // stop progress
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Single entry point for sending the transfer, used by the biometric callback, the password
     * result, onResume and the password-policy task.
     */
    public void payingFromWallet() {
        new TransferToContactCustomTask().execute();
    }

    /**
     * Reloads the wallet credit shown on this screen through the shared AsyncTaskHelper and hands
     * the result list to CreditViewUpdater.
     */
    public class getCreditCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getCreditCustomTask() {}

        @Override
        public void onTaskComplete(List<String> results) {
            updateViewUIClass.updateCredit(results);
        }

        /**
         * The credit row is made invisible and the spinner visible before the request starts, so
         * an old value is not shown while loading; CreditViewUpdater receives the results
         * afterwards.
         */
        public void execute() {
            // hide credit while loading
            creditLayout.setVisibility(View.INVISIBLE);
            creditProgress.setVisibility(View.VISIBLE);

            asyncClass.new GetCreditTask(context, this).execute();
        }
    }

    /**
     * Asks the server whether this account needs a password for the payment and picks the check
     * that comes before the transfer.
     */
    public class hasPasswordCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private hasPasswordCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog already showing from an earlier step is reused rather than stacked, and
                // failures while showing it are only printed.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "p2p");
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Runs off the main thread because hasPassword is a blocking call; the list it returns
            // is read in onPostExecute.
            result = session.hasPassword(session.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // The result needs more than one element; a shorter list is treated as a network
                // failure.
                if (result.size() > 1) {
                    // check if connection is ok!
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // get amount
                        int amount = 0;
                        // Element 3 is the threshold amount, and the literal "null" is read as 0,
                        // so a password is required for any amount when element 4 is true.
                        if (!result.get(3).equals("null"))
                            amount = Integer.parseInt(result.get(3));

                        // The invoice is scaled by 10 before it is compared with the threshold: an
                        // invoice of 5000 against a threshold of 40000 gives 50000 >= 40000, so
                        // the user must authenticate.
                        if (Boolean.parseBoolean(result.get(4)) &&
                            invoiceAmount * 10 >= amount) {

                            // stop progress
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            // check authentication by fingerprint
                            if (BiometricAvailability.isAvailable(context, false) &&
                                    session.getValue("enableFingerPrint").equals("true") &&
                                    !session.getSecureValue("urPss").equals("")) {
                                BiometricPrompt2.BiometricDialogBuilder biometricBuilder = new BiometricPrompt2.BiometricDialogBuilder(context);
                                biometricBuilder.title = "برای پرداخت، لطفا انگشت خود را بر روی حسگر اثر انگشت قرار دهید.";
                                biometricBuilder.cancelText = "انصراف";

                                BiometricPrompt2 biometricPrompt = new BiometricPrompt2(biometricBuilder);
                                biometricPrompt.authenticate(context, biometricCallback);

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                // Otherwise the password screen is opened for result, and
                                // onActivityResult sends the transfer once it reports success.
                                transparentLayout.setVisibility(View.VISIBLE);
                                Intent securityEnterPasswordIntent = new Intent(context, SecurityEnterPasswordActivity.class);
                                securityEnterPasswordIntent.putExtra("passwordOperation", "checkPassword");
                                startActivityForResult(securityEnterPasswordIntent, CHECK_PASSWORD);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        } else
                            payingFromWallet();
                    } else {
                        // stop progress
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        // ShowErrorMessage is tried first; the generic error screen with the
                        // server message from element 2 is shown only when it returns false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity,
                                    "unsuccessful", "",
                                    context.getString(R.string.error),
                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends the transfer and then opens the receipt, starts a credit top-up or shows the error.
     */
    public class TransferToContactCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private TransferToContactCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "p2p");
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // The transfer uses the amount, contact and description from the intent extras and the
            // password from secure storage.
            result = session.webService.transferToContact(session.getValue("cellphoneNumber"), invoiceAmount,
                                                 contactId, destPhoneNumber,
                                                 session.getSecureValue("urPss"), description,
                                                 detailType);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    // check if connection is ok!
                    if(!Boolean.parseBoolean(result.get(1))) {
                        // stop progress
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        // go to receipt activity
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", "P2PConfirmActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", txtP2PCellPhoneNumber.getText().toString());
                        // The timestamp is the current solar (Shamsi) date and time, with its
                        // double space replaced by a bar separator.
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        intent.putExtra("paymentTrackingCode", "");
                        intent.putExtra("productName", "");
                        intent.putExtra("invoiceAmount", invoiceAmount);
                        intent.putExtra("P2PDestContact", txtP2PFirstName.getText().toString());
                        // The description on the receipt is taken from element 4 of the server
                        // reply, not from the intent extra.
                        intent.putExtra("P2PDescription", result.get(4));
                        startActivityForResult(intent, P2P);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if(result.get(0).equals("12") ||
                              result.get(0).equals("pod.not_enough_credit")) {
                        increaseCredit();
                    } else {
                        // stop progress
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "",
                                    context.getString(R.string.error),
                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * First step of the gateway top-up: it loads the user profile and continues to the signature
     * request only if CreditViewUpdater accepts the profile.
     */
    public class getUserProfileCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getUserProfileCustomTask() {}

        @Override
        public void onTaskComplete(List<String> results) {
            if(updateViewUIClass.updateUserProfile(results)) {
                // access to increase credit using ipg
                new getSignatureCustomTask().execute();
            } else {
                // stop progress
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }

        public void execute() {
            asyncClass.new GetUserProfileTask(context, this).execute();
        }
    }

    /**
     * Gets a signature for the top-up amount in accountBalance and stores the signed gateway
     * parameters in the activity fields.
     */
    public class getSignatureCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getSignatureCustomTask() {}

        @Override
        public void onPreExecute() {}

        @Override
        public Void doInBackground(Intent... intents) {
            result = session.webService.getSignature(session.getValue("cellphoneNumber"), accountBalance,
                          session.getSecureValue("userId"), session.getSecureValue("urDvc"),
                          AppUtils.getSignatureParam());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    // check if connection is ok!
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Elements 3 to 7 are the sign, key id, algorithm, timestamp and redirect
                        // address, and they must be stored before the page-building task reads
                        // them.
                        sign = result.get(3);
                        keyId = result.get(4);
                        algorithm = result.get(5);
                        timeStamp = result.get(6);
                        redirectAddress = result.get(7);

                        new increaseCreditCustomTask().execute();
                    } else {
                        // stop progress
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "",
                                    context.getString(R.string.error),
                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Builds an HTML page whose form posts the signed top-up parameters to the gateway address as
     * soon as it loads, saves it to a file and opens that file in a browser.
     */
    public class increaseCreditCustomTask extends AsyncTask<Intent, Void, Void> {

        private increaseCreditCustomTask() {}

        @Override
        public void onPreExecute(){}

        @Override
        public Void doInBackground(Intent... intents) {
            try {
                String data = "<html>" +
                        "<head>" +
                        "<meta name='viewport' content='width=device-width' />" +
                        "<title>در حال انتقال...</title>" +
                        "</head>" +
                        "<body onLoad=document.getElementById('form').submit()>" +
                        "<form id='form' method='POST' action='" + session.getSecureValue("ipgAddress") + "'>" +
                        "<input type='hidden' name='userid' value='" + session.getSecureValue("userId") + "'/>" +
                        "<input type='hidden' name='amount' value='" + accountBalance + "'/>" +
                        "<input type='hidden' name='wallet' value='" + session.getValue("wallet") + "'/>" +
                        "<input type='hidden' name='keyid' value='" + keyId + "'/>" +
                        "<input type='hidden' name='timestamp' value='" + timeStamp + "'/>" +
                        "<input type='hidden' name='algorithm' value='" + algorithm + "'/>" +
                        "<input type='hidden' name='sign' value='" + sign + "'/>" +
                        "<input type='hidden' name='redirecturi' value='" + redirectAddress + "'/>" +
                        "</form>" +
                        "</body>" +
                        "</html>";

                // Exceptions while writing are only printed, so onPostExecute still runs and opens
                // whatever file FileShareUtils.savedFile points to.
                FileShareUtils.writeFile(context, "html", data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // stop progress
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                try {
                    // The StrictMode method is found and called through reflection; if it is
                    // missing or the call fails, the error is printed and the flow goes on.
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // check whether app can open url in chrome browser or not
                if(AppUtils.isChromeAvailable(context)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The saved file is exposed through this app's FileProvider authority, and the
                    // read-permission flag lets the browser open the content URI.
                    Uri payUri = FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", FileShareUtils.savedFile);
                    i.setData(payUri);
                    // The intent is bound to one browser package, so the page opens only when the
                    // availability check above has passed; otherwise only a toast is shown.
                    i.setPackage("com.android.chrome");
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // ipgPage records which flow started the gateway page, for use when the app is
                    // resumed afterwards.
                    session.setValue("ipgPage", "buyCharge");
                    startActivity(i);
                } else
                    AppUtils.showToast(context, "جستجوگر کروم روی دستگاه شما فعال نیست.");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
