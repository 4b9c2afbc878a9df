/*
 * Shows a confirmation screen for a person-to-person wallet transfer, with the recipient, the
 * amount, the current wallet credit and a pay button. Intent extras fill the views; each resume
 * starts a background credit fetch, and tapping pay parses the shown amount into amountValue and
 * starts the transfer task. When either call reports a token error, it sets its retry flag and
 * starts the refresh-token task, which stores new tokens and restarts the flagged call. A
 * successful transfer opens MessageScreenActivity with request code 105, and its return closes
 * this screen and the contact list.
 */
package com.lantatix.mobilemancard.ui.ui_p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Clicks are handled in onClick, which is registered on the refresh and pay buttons, the pay
 * layout and both outer layouts.
 */
public class P2PConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so other screens can reach this overlay; initUI reassigns it each time the activity
     * is created, and the transfer task makes it visible before a result screen opens.
     */
    public static View transparentLayout;

    /**
     * Read from the launching intent and passed unchanged to transferToContact; both stay null
     * when the intent has no extras.
     */
    String contactId;
    String destPhoneNumber;

    /**
     * Shared session store: all three tasks read tokens, the phone number and the wallet through
     * getValue, and write back tokens and the cached credit through setValue.
     */
    User user = User.getInstance();

    Context context;

    TextView amountText;
    TextView cellPhoneNumberText;
    TextView firstNameText;
    TextView walletCreditText;

    Button refreshCreditButton;
    Button payFromWalletButton;

    ProgressBar creditProgressBar;

    /**
     * The grouped amount as first shown. amountValue holds the same amount without separators: in
     * toman when onClick sets it, in rial once the transfer task's doInBackground multiplies it by
     * 10.
     */
    String formattedAmount;
    String amountValue;

    LinearLayout payFromWalletLayout;
    LinearLayout creditLayout;
    LinearLayout activityLayout;

    TextView amountLabelText;
    TextView cellPhoneNumberLabelText;
    TextView firstNameLabelText;

    /**
     * Non-null only while a transfer is in progress. The null check in onPreExecute means a
     * transfer retried after a token refresh reuses the open dialog instead of showing a second
     * one.
     */
    CustomProgressDialog progressDialog;

    RelativeLayout mainLayout;

    /**
     * Set just before a refresh-token task starts, so its onPostExecute knows which call to
     * repeat; a failed refresh clears both.
     */
    boolean retryCreditAfterRefresh = false;
    boolean retryTransferAfterRefresh = false;

    /**
     * Copies the intent extras into the views and fields. The amount must be a whole-number string
     * that fits an int, because Integer.valueOf throws on null or on any other text. Example:
     * "1500000" is formatted with US grouping as "1,500,000" and shown with the currency suffix.
     */
    private void getBundleExtra(Bundle bundle){

        cellPhoneNumberText.setText(bundle.getString("P2PCellPhoneNumber"));
        firstNameText.setText(bundle.getString("P2PFirstName"));
        contactId = bundle.getString("contactId");
        destPhoneNumber = bundle.getString("destPhoneNumber");

        String amount = bundle.getString("P2PAmount");

        // Locale.US makes the grouping separator a comma, which onClick strips again when it reads
        // the displayed amount.
        DecimalFormat dec = (DecimalFormat) NumberFormat.getInstance(Locale.US);

        dec.applyPattern("#,###,###,###");

        formattedAmount = dec.format(Integer.valueOf(amount));
        amountText.setText(formattedAmount + " تومان");

    }

    /**
     * Looks up every view used later. It must run after setContentView and before getBundleExtra,
     * which writes into the text views found here.
     */
    private void initUI(){

        amountText = (TextView)findViewById(R.id.txtP2PAmount);
        cellPhoneNumberText = (TextView)findViewById(R.id.txtP2PCellPhoneNumber);
        firstNameText = (TextView)findViewById(R.id.txtP2PFirstName);

        walletCreditText = (TextView)findViewById(R.id.txtWalletCredit);
        // The drawables load through context, so context must already be set; onCreate assigns it
        // before calling initUI.
        walletCreditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.wallet), null);

        refreshCreditButton = (Button) findViewById(R.id.btnRefreshCredit);
        refreshCreditButton.setBackground(ContextCompat.getDrawable(context, R.drawable.refresh_credit));

        payFromWalletButton = (Button)findViewById(R.id.btnPayingFromWallet);

        payFromWalletLayout = (LinearLayout)findViewById(R.id.payingFromWalletLayout);
        creditLayout = (LinearLayout)findViewById(R.id.creditLayout);

        creditProgressBar = (ProgressBar)findViewById(R.id.creditProgress);

        mainLayout = (RelativeLayout)findViewById(R.id.P2PConfirmMainLayout);
        activityLayout = (LinearLayout)findViewById(R.id.P2PConfirmActivityLayout);

        transparentLayout = findViewById(R.id.transparentLayout);

        // Alpha 200 out of 255 leaves the overlay's background mostly opaque.
        transparentLayout.getBackground().setAlpha(200);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 105 is the request code used when starting MessageScreenActivity
        if(requestCode == 105){

            // The contact list is closed as well, so the user leaves the whole transfer flow; its
            // static reference is checked because it can be null.
            if(P2PContactListActivity.p2pContactListActivity != null) P2PContactListActivity.p2pContactListActivity.finish();

            finish();

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The contact list's overlay is hidden before this screen closes.
        if (P2PContactListActivity.transparentLayout != null) P2PContactListActivity.transparentLayout.setVisibility(View.GONE);

        finish();

        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnRefreshCredit:

                // A manual refresh reruns the same task that onResume starts.
                getCreditCustomTask getCredit = new getCreditCustomTask();
                getCredit.execute();

                break;

            // A tap on the outer layout closes the screen, just like the close button.
            case R.id.P2PConfirmMainLayout:
                onBackPressed();

                break;

            // The amount is read back from the displayed text, not from formattedAmount: it takes
            // the part before the first space and removes the commas. Example: "1,500,000"
            // followed by the suffix becomes "1500000".
            case R.id.btnPayingFromWallet:

                String[] creditNumber = amountText.getText().toString().split(" ");

                String amountNoSeparator = creditNumber[0];
                amountNoSeparator = amountNoSeparator.replace(",", "");
                amountValue = amountNoSeparator;

                TransferToContactCustomTask transferToContact = new TransferToContactCustomTask();
                transferToContact.execute();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_confirm);

        // Below API 26 the screen is locked to portrait; from 26 upward the orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT < 26) {
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Assigned before initUI and before any task runs, because both use it for drawables,
        // dialogs and toasts.
        context = this;

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        Button rightMenuButton = (Button)findViewById(R.id.rightMenu);

        rightMenuButton.setBackground(ContextCompat.getDrawable(context, R.drawable.close));

        // Close the screen from the right menu button
        if(rightMenuButton != null) rightMenuButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        LinearLayout rightMenuLayout = (LinearLayout)findViewById(R.id.rightMenuLayout);

        // Close the screen from the right menu layout
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        initUI();

        // Without extras, the text views stay empty and contactId and destPhoneNumber stay null.
        Bundle b = getIntent().getExtras();
        if(b != null){

            getBundleExtra(b);

        }

        // An empty first name, whether missing from the extras or blank, is replaced by a fixed
        // message.
        if(firstNameText.getText().toString().equalsIgnoreCase("")){

            firstNameText.setText("کاربر در سامانه ثبت نشده است");
            
        }

        refreshCreditButton.setOnClickListener(this);
        payFromWalletButton.setOnClickListener(this);
        payFromWalletLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        // Registering activityLayout and payFromWalletLayout makes them take their own taps, so a
        // tap inside them does not reach mainLayout and close the screen; onClick has no case for
        // either.
        activityLayout.setOnClickListener(this);
    }

    /**
     * The credit is fetched again on every resume, including the return from a failure screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // With no connection no request is made; the placeholder text and the visible refresh
        // button let the user retry by hand.
        if (Definitions.checkingInternetConnection(context)) {

            getCreditCustomTask getCredit = new getCreditCustomTask();
            getCredit.execute();

        } else {

            walletCreditText.setText("نیاز به بروزرسانی");

            refreshCreditButton.setVisibility(View.VISIBLE);

        }

        // Typefaces are applied again on every resume, and the label views are looked up here
        // rather than in initUI.
        Typeface face = Definitions.getTypeface(this, 0);

        TextView toolBarText = (TextView)findViewById(R.id.txtToolbarText);
        toolBarText.setTypeface(face, Typeface.BOLD);

        amountLabelText = (TextView)findViewById(R.id.txtP2PAmountText);
        cellPhoneNumberLabelText = (TextView)findViewById(R.id.txtP2PCellPhoneNumberText);
        firstNameLabelText = (TextView)findViewById(R.id.txtP2PFirstNameText);

        amountText.setTypeface(face, Typeface.BOLD);
        cellPhoneNumberText.setTypeface(face, Typeface.BOLD);
        firstNameText.setTypeface(face, Typeface.BOLD);
        walletCreditText.setTypeface(face, Typeface.BOLD);

        amountLabelText.setTypeface(face);
        cellPhoneNumberLabelText.setTypeface(face);
        firstNameLabelText.setTypeface(face);

        payFromWalletButton.setTypeface(face, Typeface.BOLD);

    }

    /**
     * Fetches the wallet credit on a worker thread and shows it. onPreExecute hides the credit
     * line behind a spinner. Every outcome of onPostExecute brings the line back, except the
     * token-error branch, which leaves the spinner up for the retried fetch.
     */
    private class getCreditCustomTask extends AsyncTask<Intent, Void, Void>{

        List<String> response = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            creditLayout.setVisibility(View.INVISIBLE);
            creditProgressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Intent... params) {

            // The token, issuer, currency code and wallet all come from the shared User store, and
            // the call blocks only this worker thread.
            response = user.getCredit(user.getValue("access_token"), user.getValue("token_issuer"), user.getValue("currencyCode"), user.getValue("wallet"));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {

                // A result with fewer than two entries counts as a failure and shows the
                // placeholder with the refresh button.
                if(response.size() > 1) {


                    // A first entry equal to "false", ignoring case, is the success case. The
                    // credit is read from index 4 only when the list has more than five entries;
                    // otherwise the cached and shown credit is 0.
                    if(response.get(0).equalsIgnoreCase("false")){

                        if(response.size() > 5) {

                            creditLayout.setVisibility(View.VISIBLE);
                            creditProgressBar.setVisibility(View.INVISIBLE);

                            refreshCreditButton.setVisibility(View.INVISIBLE);

                            // Because response.get(4) return rial
                            // We should divide it by 10 to get toman
                            String credit = String.valueOf(Integer.parseInt(response.get(4))/10);

                            // The toman credit is cached in User; the transfer task compares it
                            // with the amount when it gets error code 12. Example: 125000 at index
                            // 4 gives 12500, shown as 12,500. Integer division drops the
                            // remainder, so 125009 also gives 12500.
                            user.setValue("credit", credit);

                            DecimalFormat dec = new DecimalFormat("#,###,###");

                            String formattedCredit = dec.format(Double.parseDouble(credit));

                            walletCreditText.setText(formattedCredit + " " + "تومان");

                        } else {

                            creditLayout.setVisibility(View.VISIBLE);
                            creditProgressBar.setVisibility(View.INVISIBLE);

                            refreshCreditButton.setVisibility(View.INVISIBLE);

                            user.setValue("credit", "0");
                            walletCreditText.setText("0" + " " + "تومان");

                        }


                    } else if(response.get(2).equalsIgnoreCase("21") || response.get(4).contains("client not authenticated.")){

                        // The flag makes the refresh task rerun this credit fetch once new tokens
                        // are stored.
                        retryCreditAfterRefresh = true;

                        getRefreshTokenCustomTask getRefreshToken = new getRefreshTokenCustomTask();
                        getRefreshToken.execute();

                    } else {

                        walletCreditText.setText("نیاز به بروزرسانی");

                        creditLayout.setVisibility(View.VISIBLE);
                        creditProgressBar.setVisibility(View.INVISIBLE);

                        refreshCreditButton.setVisibility(View.VISIBLE);

                        // The server's message at index 4 is shown as a toast, next to the
                        // placeholder.
                        Definitions.showToast(context, response.get(4));

                    }

                } else {

                    walletCreditText.setText("نیاز به بروزرسانی");

                    creditLayout.setVisibility(View.VISIBLE);
                    creditProgressBar.setVisibility(View.INVISIBLE);

                    refreshCreditButton.setVisibility(View.VISIBLE);

                }

            } catch (Exception e){

                // Any exception in the handling above, such as a non-numeric credit, leaves the
                // same placeholder state as a failed response.
                e.printStackTrace();

                walletCreditText.setText("نیاز به بروزرسانی");

                creditLayout.setVisibility(View.VISIBLE);
                creditProgressBar.setVisibility(View.INVISIBLE);

                refreshCreditButton.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Sends the transfer and routes the result. Success opens the payment result screen, a token
     * error refreshes the token and resends, and any other error code opens a failure screen
     * chosen by that code.
     */
    private class TransferToContactCustomTask extends AsyncTask<Intent, Void, Void>{

        List<String> response = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {

                // On a retry after a token refresh the earlier dialog is still open, so no new one
                // is created.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception e){
                // If the dialog cannot be built or shown, the error is logged and the transfer
                // still runs.
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {

            // The amount is entered in toman; the transfer is sent in rial
            amountValue = String.valueOf(Integer.parseInt(amountValue) * 10);

            // The recipient is identified by contactId and destPhoneNumber from the intent, and
            // the sender by the stored cell phone number.
            response = user.transferToContact(user.getValue("access_token"), user.getValue("cellphoneNumber"), amountValue, contactId, destPhoneNumber);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {

                if(response.size() > 1) {

                    // Boolean.parseBoolean yields false for every value except "true" in any case,
                    // so this branch is taken whenever index 1 is not "true".
                    if (Boolean.parseBoolean(response.get(1)) == false) {

                        if (progressDialog != null && progressDialog.isShowing()) {

                            progressDialog.dismiss();
                            progressDialog = null;

                        }

                        // The overlay is made visible before the result screen slides in.
                        P2PConfirmActivity.transparentLayout.setVisibility(View.VISIBLE);

                        Intent msgIntent = new Intent(context, MessageScreenActivity.class);
                        msgIntent.putExtra("operationResult", "successfulPayment");
                        msgIntent.putExtra("originActivity", "P2PConfirmActivity");
                        msgIntent.putExtra("phoneNumber", cellPhoneNumberText.getText().toString());

                        msgIntent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
                        msgIntent.putExtra("paymentTrackingCode", firstNameText.getText().toString());
                        msgIntent.putExtra("productName", "");

                        // amountValue is in rial here, and dividing by 10 gives toman again.
                        // Example: 15000000 gives 1500000 followed by the suffix, without
                        // grouping.
                        msgIntent.putExtra("invoiceAmount", Integer.parseInt(amountValue) / 10 + " " + "تومان");

                        // Request code 105 is the value onActivityResult checks before closing
                        // this screen and the contact list.
                        startActivityForResult(msgIntent, 105);

                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else if(response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token")){

                        // On code 21 or not_active_token at index 0, the dialog stays open and the
                        // flag makes the refresh task resend the transfer.
                        retryTransferAfterRefresh = true;
                        getRefreshTokenCustomTask getRefreshToken = new getRefreshTokenCustomTask();
                        getRefreshToken.execute();

                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        P2PConfirmActivity.transparentLayout.setVisibility(View.VISIBLE);

                        // Code 12 stores the shortfall in toman as accountBalance, then shows the
                        // low-credit screen. Example: a cached credit of 1000 and amountValue
                        // 50000 rial, which is 5000 toman, gives 1000 - 5000 < 0, so
                        // accountBalance becomes 4000. If the credit covers the amount,
                        // accountBalance is 0. A non-numeric cached credit makes parseInt throw,
                        // and the catch block below handles it.
                        if(response.get(0).equalsIgnoreCase("12")){

                            // Store the shortfall when the transfer amount exceeds the wallet credit
                            if(Integer.parseInt(user.getValue("credit")) - Integer.parseInt(amountValue)/10 < 0) {

                                int amount = Integer.parseInt(amountValue)/10 - Integer.parseInt(user.getValue("credit"));
                                user.setValue("accountBalance", String.valueOf(amount));

                            } else {

                                user.setValue("accountBalance", "0");

                            }

                            // The cast holds because context is this activity.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "creditIsLow", getString(R.string.error), getString(R.string.increase_credit_alert));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else if(response.get(0).equalsIgnoreCase("15")){

                            // Code 15 shows a fixed message instead of the server's text at index
                            // 2.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), "مبلغ بند سند اشتباه می باشد.");
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else if (response.get(0).equalsIgnoreCase("not_complete_pod_profile") || (response.get(0).equalsIgnoreCase("999") && response.get(2).contains("اطلاعات کاربر"))) {

                            // An incomplete profile is signalled either by
                            // not_complete_pod_profile or by code 999 with index 2 containing a
                            // fixed phrase; in both cases the text at index 2 is shown.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else if(response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet") || response.get(0).equalsIgnoreCase("not_matched_token_username") || response.get(0).equalsIgnoreCase("inactiveted_user")){

                            // Four user and wallet lookup codes share the userNotFound screen,
                            // which shows the server's text at index 2.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else {

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }


                    }

                } else {

                    // Fewer than two entries count as a network failure: the dialog is closed and
                    // a toast is shown, with no result screen.
                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));

                }

            } catch (Exception e){

                // Parse errors and short lists in the handling above end here and get the same
                // network-failure toast.
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));

            }
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens, then restarts the call whose retry flag
     * is set. Only the token-error branches of the other two tasks start it.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void>{

        List<String> response = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        /**
         * The annotation marks doInBackground as needing API 19 for lint checks and does not test
         * the version at run time.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... params) {

            response = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {

                // A value of "false" at index 1 is the success case; the access token, expiry and
                // refresh token are read from indexes 3, 4 and 6.
                if(response.get(1).equalsIgnoreCase("false")){

                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));

                    // The credit retry takes precedence over the transfer retry. Each flag is
                    // cleared once its retry has been started.
                    if(retryCreditAfterRefresh){

                        retryCreditAfterRefresh = false;

                        getCreditCustomTask retryGetCredit = new getCreditCustomTask();
                        retryGetCredit.execute();

                    } else if(retryTransferAfterRefresh){

                        retryTransferAfterRefresh = false;

                        // amountValue already holds rial; restore toman before the retry converts it again
                        amountValue = String.valueOf(Integer.parseInt(amountValue) / 10);

                        // Example: a first attempt of 1500000 toman left amountValue at 15000000.
                        // It is set back to 1500000, so doInBackground sends 15000000 again rather
                        // than 150000000.
                        TransferToContactCustomTask retryTransferToContact = new TransferToContactCustomTask();
                        retryTransferToContact.execute();

                    }

                } else {

                    // On failure any open transfer dialog is closed. The credit area is reset only
                    // when a credit fetch was waiting, since its spinner would otherwise stay up.
                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if(retryCreditAfterRefresh){

                        walletCreditText.setTextSize(14);
                        walletCreditText.setText("نیاز به بروزرسانی");
                        creditLayout.setVisibility(View.VISIBLE);
                        creditProgressBar.setVisibility(View.INVISIBLE);
                        refreshCreditButton.setVisibility(View.VISIBLE);

                    }

                    // Both flags are cleared so that a later refresh, started for a different
                    // call, does not rerun this one.
                    retryCreditAfterRefresh = false;
                    retryTransferAfterRefresh = false;

                    Definitions.showToast(context, getString(R.string.error_refresh_token));

                }
            } catch (Exception e){
                // An exception here, such as a list too short for indexes 1 to 6, gets the same
                // cleanup as a failed refresh but shows the network-failure toast.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if(retryCreditAfterRefresh){

                    walletCreditText.setTextSize(14);
                    walletCreditText.setText("نیاز به بروزرسانی");
                    creditLayout.setVisibility(View.VISIBLE);
                    creditProgressBar.setVisibility(View.INVISIBLE);
                    refreshCreditButton.setVisibility(View.VISIBLE);

                }

                retryCreditAfterRefresh = false;
                retryTransferAfterRefresh = false;

                Definitions.showToast(context, getString(R.string.network_failed));

            }
        }
    }
}
