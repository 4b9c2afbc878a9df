/*
 * Confirms a card-to-card transfer: card data from the launching intent fills the screen, the user
 * may request a dynamic password, and then submits the payment with cvv2 and password. Each server
 * call runs in an AsyncTask whose onPostExecute updates the UI and the shared progressDialog. When
 * a call reports "pod_auth_exception", a retry flag is set and TokenRefreshTask stores new tokens
 * in SessionStore, then reruns the flagged task. A successful payment opens MessageScreenActivity
 * for result with code 104, and the return from it closes this screen and the earlier card-to-card
 * screens.
 */
package com.lantatix.mobilemancard.ui.card2card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import androidx.core.content.ContextCompat;
import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as click listener for the countdown button, the confirm button,
 * the scroll view and the back layout, and onClick dispatches on the clicked view id.
 */
public class ConfirmCard2CardActivity extends AppCompatActivity implements View.OnClickListener {
    //Create a Handler instance on your main thread
    public Handler handler = new Handler();

    //Set the number of seconds you want to countdown
    public int countdownSeconds;

    //Implement a Runnable to repeatedly execute every second
    public Runnable countdownRunnable;

    // button to request dynamic password, also shows the countdown
    public Button requestPassword;

    //Keep a variable to store the number of seconds remaining
    public int mCountdownRemaining;

    public Button confirmButton;

    public RelativeLayout backLayout;

    public EditText sourceCardField;

    public EditText destinationCardField;

    public EditText cvv2Field;

    public EditText passwordField;

    public ScrollView scrollView;

    public Activity activity;

    public ImageView destinationBankIcon;

    public ImageView sourceBankIcon;

    /**
     * Made visible just before a result screen is opened and hidden again in onResume, so it
     * covers this form only while another screen is starting.
     */
    public View progressOverlay;

    public TextView cardHolderLabel;

    public TextView amountTitle;

    public TextView titleText;

    public TextView cardHolderValue;

    public TextView amountValue;

    /**
     * Set to this in onCreate; the tasks use it for dialogs, toasts and intents, and cast it to
     * Activity for MessageScreen.
     */
    public Context context;

    public String sourceCardNumber;

    public String destinationCardNumber;

    /**
     * Card ids sent to the server, kept apart from the card numbers, which are only used for
     * display and for choosing bank icons.
     */
    public String sourceCardId;

    public String destinationCardId;

    public String cardHolder;

    public String transactionId;

    /**
     * Read with getInt, so it is 0 when the extra is absent; it is sent to both server calls and
     * shown with a currency suffix.
     */
    public int card2CardAmount;

    public String card2CardDescription;

    public Typeface typeface;

    /**
     * Shared by all three tasks; null means no dialog is open. onPreExecute creates one only when
     * it is null, and each failure or success path dismisses it and sets it back to null. During a
     * token-refresh retry it stays open and is reused by the rerun task.
     */
    public CustomProgressDialog progressDialog;

    public SessionStore session = SessionStore.getInstance();

    // request dynamic password again after the token is refreshed
    public boolean dynamicPasswordRetryPending = false;

    // request card to card payment again after the token is refreshed
    public boolean card2CardRetryPending = false;

    /***************************************
     * return formatted string from integer number
     *
     * @param digit: number
     ***************************************/
    public final String twoDigits(int digit) {
        // Pads a value below 10 with a leading zero for the mm:ss display, e.g. 5 gives "05" and
        // 12 gives "12".
        if (digit<10) {
            return "0" + digit;
        } else {
            return digit + "";
        }
    }

    /***************************************
     * method to calculate second for counter
     ***************************************/
    public final void updateCircularCountdownTimer() {
        // Each tick uses up one second before it is shown, so a countdown starting at 120 first
        // shows "01:59" and ends when the counter reaches 0.
        if (mCountdownRemaining > 0) {
            mCountdownRemaining--;
            // Splits the remaining seconds into minutes and seconds, e.g. 119 gives twoDigits(1) +
            // ":" + twoDigits(59) = "01:59".
            String text = twoDigits(mCountdownRemaining / 60) + ":" + twoDigits(mCountdownRemaining % 60);
            // The button stays disabled while the countdown runs, so a new password request cannot
            // be started until it ends.
            requestPassword.setEnabled(false);
            requestPassword.setText(text);
        } else {
            requestPassword.setEnabled(true);
            requestPassword.setText("رمز پویا");
            // The runnable has already posted its next run before this call, so removing callbacks
            // here cancels that pending run and stops the loop; the counter is then reset for the
            // next request.
            handler.removeCallbacks(countdownRunnable);
            mCountdownRemaining = countdownSeconds;
        }
    }

    /***************************************
     * handle result of the started activities
     *
     * @param requestCode: requested operation code
     * @param resultCode: return code
     * @param data: data provided by calling activity
     ***************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 104 is the one used when the success screen is started. On return, this activity
        // and the static activity references of Card2CardActivity and AddNewCardActivity are
        // finished, which closes the whole transfer flow; the null checks cover screens that are
        // not open.
        switch (requestCode) {
            case 104:
                finish();
                if(Card2CardActivity.activity!=null) Card2CardActivity.activity.finish();
                if(AddNewCardActivity.activity!=null) AddNewCardActivity.activity.finish();
                break;
        }


    }

    /***************************************
     * method to call rest method to get authorization token from server
     ***************************************/
    public class TokenRefreshTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Filled from the session call in doInBackground and read by index in onPostExecute.
         */
        public List<String> responses = new ArrayList<>();

        /**
         * Runs off the main thread and asks the session for new tokens using the stored cellphone
         * number and the encoded refresh token.
         */
        @Override
        public Void doInBackground(Intent... params) {
            // retrieve refresh token
            responses = session.getRefreshToken(
                    session.getValue("cellphoneNumber"),
                    session.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            try {
                // Index 1 holds the error flag as text, and "false" means the refresh worked;
                // indexes 3, 4 and 6 then hold the access token, its expiry and the new refresh
                // token.
                if (responses.get(1).equals("false")) {
                    // save new access token
                    session.setValueEncoded("access_token", responses.get(3));
                    session.setValue("expires_in", responses.get(4));
                    // save new refresh token
                    session.setValueEncoded("refresh_token", responses.get(6));

                    // Only one pending operation is retried, and the password request takes
                    // priority. The flag of the retried operation is cleared before it is sent
                    // again.
                    if (dynamicPasswordRetryPending) {
                        // The flag is cleared before the rerun, so a second auth exception from
                        // that call sets it again and starts another refresh instead of reading a
                        // stale flag. The progress dialog is still open, and the rerun task's
                        // onPreExecute reuses it.
                        dynamicPasswordRetryPending = false;
                        new DynamicPasswordTask().execute();
                    } else if (card2CardRetryPending) {
                        card2CardRetryPending = false;
                        new Card2CardPaymentTask().execute();
                    }

                } else {
                    // error while retrieving refresh token
                    if (responses.get(0).equals("pod.invalid_grant")) {
                        // A "pod.invalid_grant" error resets the logged-in flag and sends the user
                        // to RegisterActivity to log in again, closing this screen.
                        session.setValue("haveBeenLoggedInBefore", "false");
                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();
                        AppUtils.showToast(context, "لطفا مجددا ورود کنید.");
                    } else {
                        // For other refresh errors the dialog left open by the task that wanted
                        // the retry is closed here.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showToast(context, getString(2131689662));
                    }
                }
            } catch (Exception e) {
                // A null list or one too short for the indexes read above throws here and ends
                // with the generic error toast.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(2131689784));
            }
        }
    }

    /***************************************
     * method to call rest method to get dynamic password
     ***************************************/
    public class DynamicPasswordTask extends AsyncTask<Void, Void, Void> {
        /**
         * Requests a dynamic password for this transfer; on success it starts the countdown on the
         * request button.
         */
        public List<String> responses = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                // Only creates a dialog when none is open, so a rerun after a token refresh keeps
                // the one already shown.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {}
        }

        @Override
        public Void doInBackground(Void... params) {
            // The server request carries the cellphone number, both card ids and the amount.
            responses = session.getDynamicPassword(session.getValue("cellphoneNumber"), sourceCardId, destinationCardId, card2CardAmount);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            try {
                // does not receive response from server
                if (responses == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(2131689784));
                    return;
                }

                // At least two entries are needed to read the error flag at index 1; a shorter
                // list is treated as a generic failure.
                if (responses.size() > 1) {
                    // Index 1 is "true" when the server reports an error; Boolean.parseBoolean
                    // gives true only for "true", in any letter case.
                    if (Boolean.parseBoolean(responses.get(1))) {
                        if (responses.get(0).equals("pod_auth_exception")) {
                            // An auth error sets the retry flag and refreshes tokens, and
                            // TokenRefreshTask reruns this task; the dialog stays open meanwhile.
                            dynamicPasswordRetryPending = true;
                            new TokenRefreshTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            progressOverlay.setVisibility(View.VISIBLE);

                            // Shows the failure screen with the server's message taken from index
                            // 2.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131689646), responses.get(2));

                            overridePendingTransition(2130772003, 2130772005);
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Starts the countdown after 10 ms; the runnable then posts itself again
                        // every second until the counter reaches zero.
                        handler.postDelayed(countdownRunnable, 10);
                        AppUtils.showToast(context, "درخواست رمز پویا با موفقیت ارسال شد.");

                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(2131689784));
                }


            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(2131689784));
            }
        }
    }

    /***************************************
     * method to start card to card operation
     ***************************************/
    public final void validateAndPay() {
        // Closes the keyboard, then checks the password and then the cvv2 only for emptiness;
        // their maximum lengths come from the input filters set in onCreate.
        AppUtils.closeKeyboard(activity, context);
        if (passwordField.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا رمزدوم خود را وارد کنید.");
        } else if (cvv2Field.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا cvv2 کارت را وارد کنید.");
        } else {
            // The payment task reads both fields again in its own onPreExecute.
            new Card2CardPaymentTask().execute();
        }
    }

    /***************************************
     * method to call rest method to start card to card operation
     ***************************************/
    public class Card2CardPaymentTask extends AsyncTask<Void, Void, Void> {
        /**
         * Sends the transfer; on success it opens MessageScreenActivity with the receipt values
         * returned by the server.
         */
        public List<String> responses = new ArrayList<>();

        // user entered cvv2 in this operation
        public String cvv2 = "";

        // dynamic password entered by user
        public String password = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // The field values are copied here on the main thread because doInBackground must
                // not touch views.
                cvv2 = cvv2Field.getText().toString();
                password = passwordField.getText().toString();
            } catch (Exception e) {}
        }

        @Override
        public Void doInBackground(Void... params) {
            // Passes both card ids, the transaction id, cvv2, password, description and amount,
            // together with the fixed values given here.
            responses = session.card2Card(sourceCardId, destinationCardId, transactionId, "", "", cvv2, password, card2CardDescription, "", card2CardAmount, "1");

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // does not receive response from server
                if (responses == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(2131689784));
                    return;
                }

                if (responses.size() > 1) {
                    // The call counts as failed when index 1 is "true" or index 6 is anything but
                    // "true"; a list too short to reach index 6 throws and ends in the catch.
                    if (Boolean.parseBoolean(responses.get(1)) || !Boolean.parseBoolean(responses.get(6))) {
                        if (responses.get(0).equals("pod_auth_exception")) {
                            // An auth error sets the retry flag and refreshes tokens; the payment
                            // is then resent with the cvv2 and password read again from the
                            // fields.
                            card2CardRetryPending = true;
                            new TokenRefreshTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            progressOverlay.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131689646), responses.get(2));

                            overridePendingTransition(2130772003, 2130772005);
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        progressOverlay.setVisibility(View.VISIBLE);

                        // The receipt values come from response indexes 3, 4, 5, 7, 11, 12 and 13,
                        // so a list with fewer than 14 entries throws and reaches the generic
                        // error path.
                        Intent successfulCardToCardPaymentIntent = new Intent(context, MessageScreenActivity.class);
                        successfulCardToCardPaymentIntent.putExtra("originActivity", "ConfirmCard2CardActivity");
                        successfulCardToCardPaymentIntent.putExtra("operationResult", "successfulPayment");
                        successfulCardToCardPaymentIntent.putExtra("sourceCardNumber", responses.get(3));
                        successfulCardToCardPaymentIntent.putExtra("destinationCardNumber", responses.get(4));
                        successfulCardToCardPaymentIntent.putExtra("transDate", responses.get(5));
                        // Index 7 is parsed as an integer and a currency suffix is appended, e.g.
                        // "50000" gives 50000 followed by a space and the suffix; a value that is
                        // not an integer throws and ends in the catch.
                        successfulCardToCardPaymentIntent.putExtra("amount", Integer.parseInt(responses.get(7)) + " تومان");
                        successfulCardToCardPaymentIntent.putExtra("traceNumber", responses.get(11));
                        successfulCardToCardPaymentIntent.putExtra("referenceId", responses.get(12));
                        successfulCardToCardPaymentIntent.putExtra("sourceComment", responses.get(13));
                        successfulCardToCardPaymentIntent.putExtra("cardHolder", cardHolder);
                        // Code 104 makes onActivityResult close this screen and the earlier
                        // transfer screens once the result screen returns.
                        ConfirmCard2CardActivity.this.startActivityForResult(successfulCardToCardPaymentIntent, 104);
                        overridePendingTransition(2130772003, 2130772005);
                    }
                } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(2131689784));
            }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(2131689784));
            }
        }
    }

    /***************************************
     * method to do when back button is pressed
     ***************************************/
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the transparent layout held statically by Card2CardActivity, when it exists,
        // before this screen closes.
        if (Card2CardActivity.transparentLayout != null)
            Card2CardActivity.transparentLayout.setVisibility(View.GONE);
        finish();
        overridePendingTransition(2130772001, 2130772002);
    }

    /***************************************
     * method to find and initialize UI views
     ***************************************/
    public final void bindViews() {
        //Typefaces
        typeface = AppUtils.getTypeface(context, 0);

        //text boxes
        destinationCardField = (EditText) findViewById(R.id.destCardField2);
        sourceCardField = (EditText) findViewById(R.id.sourceCardField2);
        cvv2Field = (EditText) findViewById(R.id.cvv2Field);
        passwordField = (EditText) findViewById(R.id.passwordField);

        //change typeface
        destinationCardField.setTypeface(typeface, Typeface.BOLD);
        sourceCardField.setTypeface(typeface, Typeface.BOLD);
        cvv2Field.setTypeface(typeface);
        passwordField.setTypeface(typeface);

        //Texts
        cardHolderValue = (TextView) findViewById(R.id.cardHolder2);
        cardHolderLabel = (TextView) findViewById(R.id.cardHolderTitle2);
        amountValue = (TextView) findViewById(R.id.amount2);
        amountTitle = (TextView) findViewById(R.id.amountTitle2);
        titleText = (TextView) findViewById(R.id.passputTitle);

        //change typeface
        cardHolderLabel.setTypeface(typeface);
        cardHolderValue.setTypeface(typeface, Typeface.BOLD);
        amountTitle.setTypeface(typeface);
        amountValue.setTypeface(typeface, Typeface.BOLD);
        titleText.setTypeface(typeface);

        //Button
        requestPassword = (Button) findViewById(R.id.buttonCountdown);
        requestPassword.setTypeface(typeface);
        // Both the confirm button and the back layout are looked up by numeric id, and onClick
        // matches the same numbers.
        confirmButton = (Button) findViewById(2131296455);
        confirmButton.setTypeface(typeface);

        destinationBankIcon = (ImageView) findViewById(R.id.destBankIcon);
        sourceBankIcon = (ImageView) findViewById(R.id.sourceBankIcon2);
        backLayout = (RelativeLayout) findViewById(2131296669);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        progressOverlay = (View) findViewById(R.id.progressOverlay);
        // An alpha of 200 out of 255 makes the overlay's background partly see-through; the
        // overlay's background must be non-null here.
        progressOverlay.getBackground().setAlpha(200);
    }

    /***************************************
     * handle click events
     *
     * @param view: view contains clicked item
     ***************************************/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Moves focus to the password field so the user can type the password next, then sends
            // the request.
            case R.id.buttonCountdown:
                passwordField.requestFocus();
                new DynamicPasswordTask().execute();
                break;
            case 2131296455:
                validateAndPay();
                break;
            case 2131296669:
                onBackPressed();
                break;
        }
    }

    /***************************************
     * method called when activity is called for the first time
     *
     * @param savedInstanceState: a mapping from String keys to various Parcelable values
     ***************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492906);

        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.context = this;

        // Kept for AppUtils.closeKeyboard in validateAndPay.
        this.activity = this;

        //Set toolbar for activity
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //Set home and back button
        Button homeButton = (Button)findViewById(R.id.back);
        homeButton.setBackground(ContextCompat.getDrawable(this.context, 2131231032));

        if (homeButton != null) {
            // perform click event on this button similar to back button pressed
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout homeLayout = (LinearLayout)findViewById(R.id.home_layout);
        // perform click event on this button similar to back button pressed
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // get views
        bindViews();

        // receive card to card information
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Card data is read only when the intent carries extras.
            readCardExtras(extras);
        }

        // limit length of password that user can enter
        InputFilter[] FilterArray = new InputFilter[1];
        // The password field accepts at most 20 characters and the cvv2 field at most 8.
        FilterArray[0] = new InputFilter.LengthFilter(20);
        passwordField.setFilters(FilterArray);

        FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(8);
        cvv2Field.setFilters(FilterArray);

        // variables for counter
        //Number of seconds displayed on the countdown timer
        countdownSeconds = 2 * 60;

        //Initialize the mCountdownRemaining with the input time
        mCountdownRemaining = countdownSeconds;

        // The countdown starts at 120 seconds (2 * 60). The runnable schedules its own next run
        // one second later and then updates the timer; when the counter reaches zero,
        // updateCircularCountdownTimer removes that pending run, which ends the loop.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                //Repeat every 1 second
                handler.postDelayed(countdownRunnable, 1000);

                updateCircularCountdownTimer();
            }
        };

        //Set OnClickListener for Views one by one
        requestPassword.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The scroll view gets this activity as listener, but onClick has no case for its id, so a
        // click on it does nothing there.
        scrollView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay shown before a result screen was opened, so the form is clear again
        // when the user returns.
        progressOverlay.setVisibility(View.GONE);
        TextView home_title = findViewById(R.id.activity_title);
        home_title.setTypeface(typeface, Typeface.BOLD);

        // When the session value "harimServiceEnabled" is not "true", the password request button
        // is hidden and the password field gets a different background.
        if (!Boolean.parseBoolean(session.getValue("harimServiceEnabled"))) {
            requestPassword.setVisibility(View.GONE);
            passwordField.setBackground(ContextCompat.getDrawable(this.context, R.drawable.c2c_password_field_background));
        }
    }

    @Override
    public void onDestroy() {
        // Removes any pending countdown run, so the handler stops posting to this activity after
        // it is destroyed.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    /***************************************
     * method to call prepare card to card operation information received from previous activity.
     *
     * @param extras: UI object contains variety of bank information to be used card-to-card operation
     ***************************************/
    public void readCardExtras(Bundle extras) {
        //Retrieve extras
        sourceCardNumber = extras.getString("sourceCardNumber");
        destinationCardNumber = extras.getString("destinationCardNumber");
        sourceCardId = extras.getString("sourceCardId");
        destinationCardId = extras.getString("destinationCardId");
        cardHolder = extras.getString("cardHolder");
        transactionId = extras.getString("transactionId");
        // getInt returns 0 when the amount extra is absent.
        card2CardAmount = extras.getInt("card2CardAmount");
        card2CardDescription = extras.getString("card2CardDescription");

        // redesign destination card number
        String destinationCardNumberHead = destinationCardNumber.replace("-X-","******").substring(0, 4) + "-";
        // Each masked number has "-X-" replaced by six asterisks, giving 16 characters that are
        // cut into four groups of four, and each variable holds the text built so far. For
        // example, "603799-X-1234" becomes "603799******1234" and then "6037-99**-****-1234".
        String destinationCardNumberTail = destinationCardNumberHead + destinationCardNumber.replace("-X-","******").substring(4, 8) + "-";
        String destinationCardNumberMiddle = destinationCardNumberTail + destinationCardNumber.replace("-X-","******").substring(8, 12) + "-";
        String destinationCardNumberFormatted = destinationCardNumberMiddle + destinationCardNumber.replace("-X-","******").substring(12, 16);

        // display destination card number
        destinationCardField.setText(destinationCardNumberFormatted);

        // redesign source card number
        String sourceCardNumberHead = sourceCardNumber.replace("-X-","******").substring(0, 4) + "-";
        // The source number goes through the same replace and grouping as the destination number
        // above.
        String sourceCardNumberTail = sourceCardNumberHead + sourceCardNumber.replace("-X-","******").substring(4, 8) + "-";
        String sourceCardNumberMiddle = sourceCardNumberTail + sourceCardNumber.replace("-X-","******").substring(8, 12) + "-";
        String sourceCardNumberFormatted = sourceCardNumberMiddle + sourceCardNumber.replace("-X-","******").substring(12, 16);

        // display source card number
        sourceCardField.setText(sourceCardNumberFormatted);

        // display card holder and card-to-card amount
        cardHolderValue.setText(cardHolder);
        // The amount is formatted by AppUtils.changeAmountFormat and a currency suffix is
        // appended.
        amountValue.setText(AppUtils.changeAmountFormat(card2CardAmount) + " ریال");

        // identify bank icons
        destinationBankIcon.setBackground(ContextCompat.getDrawable(this.context, AppUtils.bankIcon(destinationCardNumber.substring(0, 6))));
        // Each bank icon is chosen from the first six characters of the raw card number by
        // AppUtils.bankIcon, which returns a drawable resource id.
        sourceBankIcon.setBackground(ContextCompat.getDrawable(this.context, AppUtils.bankIcon(sourceCardNumber.substring(0, 6))));

    }

}
