/*
 * Card payment screen that takes card and order details from intent extras, shows a masked card,
 * and collects CVV2, an optional expiry date and a dynamic password. The btnHarim button asks
 * SessionStore for a dynamic password on a background task and opens an SMS user-consent listener
 * that fills the password field from the received text. A two-minute countdown is kept in
 * SessionStore keys so it can be rebuilt after a pause. When the expireDate extra parses as true,
 * the confirm button pays at once through Retrofit; otherwise ConfirmPaymentTask submits the
 * expiry first and pays only when that succeeds. The originActivity extra chooses between payBill
 * and payShopCharge and decides where control goes after the receipt screen closes.
 */
package com.lantatix.mobilemancard.ui;

import com.lantatix.mobilemancard.ui.main_page.MainActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.ipg.BillResponse;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import x3.ErrorHandler;
import imageloader.ImageLoader;

public class IPGActivity extends AppCompatActivity {

    /**
     * Created while the activity is being built, so the countdown it runs posts back to the main
     * thread and can update btnHarim directly.
     */
    Handler handler = new Handler();
    /**
     * Consent receiver of the most recent password request; it is replaced on every tap and
     * unregistered in onDestroy.
     */
    BroadcastReceiver receiver;
    /**
     * Shared session store that holds the countdown keys, the user's phone number and access
     * token, and performs the password and expiry requests.
     */
    SessionStore appSettings = SessionStore.getInstance();
    /**
     * Shared by both tasks and both payment calls: it is created only while null and set back to
     * null whenever it is dismissed, so a later step reuses the open dialog instead of stacking a
     * second one.
     */
    JsonCustomProgressDialog progressDialog;
    /**
     * The three request codes let onActivityResult tell the consent dialog apart from the bill and
     * shop receipt screens.
     */
    int smsConsentRequestCode = 101;
    int shopReceiptRequestCode = 102;
    int billReceiptRequestCode = 105;
    Context context;
    Activity activity;
    Typeface regularTypeface, boldTypeface;

    /**
     * Name of the calling screen; bill screens are matched with contains and charge screens with
     * equals, and a value that matches neither makes confirm send nothing.
     */
    String originActivity;
    //-------------------------inquiryPaymentInfo------------------
    String paymentIdentifier, billIdentifier, productName, violationDateTime, violationType, selectedVehicleType;
    /**
     * Plate details forwarded unchanged to the receipt of an inquiry payment.
     */
    String[] licensePlateData;
    //-------------------------rechargeInfo------------------
    String destMobileNumber, operatorProductCode, operator;
    //---------------extraInfoD-------------------------
    String cardId, cardNumber, holder, expireDate, bankURL, cardBackgroundColor, cardTextColor;
    /**
     * invoiceAmount goes to the server as received, while the receipt gets invoiceAmount / 10 with
     * integer division, e.g. 12345 becomes 1234; remainingSeconds seeds the countdown at 120.
     */
    int invoiceAmount, remainingSeconds;
    //-------------------billInfo------------------------
    String customerPhoneNumber, billType;
    //-------------------Views-------------------
    TextView cvv2Text, expireDateText1, dynamicPasswordText, expireDateText;
    EditText cvv2Edittext, expireDateMonthEditText, expireDateYearEditText, passwordEditText;
    public RealtimeBlurView transparentLayout;
    TextView txtCardData, txtOwner;
    TextView txtExpireDateText;
    LinearLayout expireDateLayout;
    ImageView imgIcon;
    ConstraintLayout cardLayout;
    Button btnHarim, btnConfirmButton;

    /**
     * Formats one clock field of the countdown, e.g. 5 gives "05" and 12 gives "12".
     */
    private String padTwoDigits(int num) {
        if (num < 10) {
            return "0" + num;
        }
        return "" + num;
    }

    /**
     * Views must be found before populateFromBundle writes card data into them, and the touch
     * listeners are attached last because they read the positions and fields set up before them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipg);

        // Before API 26 the screen is locked to portrait here; from API 26 on the orientation is
        // left as it is.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // ADJUST_RESIZE shrinks the layout above the keyboard, and STATE_ALWAYS_HIDDEN keeps the
        // keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = this;
        context = this;
        (new ActivityHelper(this)).setup();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //---------------show back button on toolbar--------------------
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViews();

        Bundle extras = getIntent().getExtras();
        // Without extras no card or order data is loaded and the card view keeps its layout
        // defaults.
        if (extras != null) {
            populateFromBundle(extras);
        }

        expireDateMonthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the month between 01 and 12: "00" becomes "01" and "13" becomes "12". A
                // value holding "*" is left alone. Each setText runs this watcher again, and the
                // second pass stops because the new value is in range.
                if (editable.length() > 0) {
                    if (editable.toString().equals("00")) {
                        expireDateMonthEditText.setText("01");
                    } else if (editable.toString().contains("*")) {

                    } else {
                        if (Integer.parseInt(editable.toString()) > 12) {
                            expireDateMonthEditText.setText("12");
                        }
                    }
                }
                // Two characters complete the month, so focus moves on to the year.
                if (editable.length() == 2) {
                    expireDateYearEditText.requestFocus();
                }
            }
        });

        expireDateYearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Two digits complete the year, so the keyboard is hidden.
                if (editable.length() == 2) {
                    AppUtils.hideKeyboard(activity, context);
                }
            }
        });

        // Touch coordinates are relative to the button, so a release counts as a tap only when it
        // falls within [x, x + width] and [y, y + height], using the position read here at
        // creation.
        final float x = btnHarim.getX();
        final float y = btnHarim.getY();
        btnHarim.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                float eventX = event.getX();
                float eventY = event.getY();

                // DOWN swaps in the pressed drawable. UP restores the normal drawable whether or
                // not the release landed on the button. Returning false lets the view's own touch
                // handling run as well.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnHarim.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (eventX >= x && eventX <= (x + btnHarim.getWidth())) {
                            if (eventY >= y && eventY <= (y + btnHarim.getHeight())) {

                                // Starts the Play services SMS user-consent flow, whose outcome
                                // arrives as the broadcast registered below.
                                SmsRetrieverClient client = SmsRetriever.getClient(IPGActivity.this.context);
                                client.startSmsUserConsent("");

                                // Receives the SMS user consent broadcast, in place of the receiver
                                // of an earlier tap, so one SMS opens one consent dialog.
                                if (receiver != null) {
                                    unregisterReceiver(receiver);
                                }
                                receiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {

                                        // Any failure to read or launch the consent intent is only
                                        // logged, so the user can still type the password by hand.
                                        try {
                                            // Intent of the consent dialog that lets the user share the SMS
                                            Intent dialogIntent = intent.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT);
                                            // The user's choice comes back in onActivityResult
                                            // under smsConsentRequestCode.
                                            startActivityForResult(dialogIntent, IPGActivity.this.smsConsentRequestCode);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };

                                // Both overloads require the sender to hold the Play services
                                // SEND permission, so only Play services can deliver the
                                // broadcast. On API 26 and above the last argument marks the
                                // receiver exported, as Play services sends from its own app.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    registerReceiver(receiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), "com.google.android.gms.auth.api.phone.permission.SEND", null, Context.RECEIVER_EXPORTED);
                                } else {
                                    registerReceiver(receiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), "com.google.android.gms.auth.api.phone.permission.SEND", null);
                                }

                                // Focus moves to the password field before the request goes out,
                                // so a typed or filled-in code lands there.
                                passwordEditText.requestFocus();
                                RequestOtpTask task = new RequestOtpTask();
                                task.execute();
                            }
                        }

                        btnHarim.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));

                        // The keyboard is hidden after every release, whether or not it counted as
                        // a tap.
                        AppUtils.hideKeyboard(activity, context);
                        break;
                }
                return false;
            }
        });

        final float x1 = btnConfirmButton.getX();
        final float y1 = btnConfirmButton.getY();
        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                float eventX = event.getX();
                float eventY = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (eventX >= x1 && eventX <= (x1 + btnConfirmButton.getWidth())) {
                            if (eventY >= y1 && eventY <= (y1 + btnConfirmButton.getHeight())) {

                                // Checks run in a fixed order: CVV2, then expiry month and year
                                // only when expiry is asked for, then the password. The first
                                // empty field shows a toast and returns before any request is
                                // sent.
                                if (cvv2Edittext.getText().length() == 0) {
                                    AppUtils.showToast(context, "لطفا cvv2 را وارد کنید.");
                                    return false;
                                }

                                // Boolean.parseBoolean is true only for "true" in any case, so a
                                // null or any other expireDate value means the user must type the
                                // expiry.
                                if (!Boolean.parseBoolean(expireDate) && expireDateLayout.getVisibility() == View.VISIBLE) {
                                    if (expireDateMonthEditText.getText().length() == 0) {
                                        AppUtils.showToast(context, "لطفا ماه تاریخ انقضا را وارد کنید.");
                                        return false;
                                    }

                                    if (expireDateYearEditText.getText().length() == 0) {
                                        AppUtils.showToast(context, "لطفا سال تاریخ انقضا را وارد کنید.");
                                        return false;
                                    }
                                }

                                if (passwordEditText.getText().length() == 0) {
                                    AppUtils.showToast(context, "لطفا رمز دوم را وارد کنید.");
                                    return false;
                                }
                                // With a stored expiry the payment call goes out at once.
                                // Otherwise ConfirmPaymentTask submits the typed expiry first and
                                // calls the same payment method only on success.
                                if (Boolean.parseBoolean(expireDate)) {
                                    Api api = RetrofitClient.getInstance().getMyApi();
                                    if (IPGActivity.this.originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity") || originActivity.contains("InquiryPaymentActivity")) {
                                        //بررسی های ورودی برای پرداخت قبض ثبت شده برای کاربر
                                        payBill(api);
                                    } else if (IPGActivity.this.originActivity.equals("OperatorChargeActivity") || IPGActivity.this.originActivity.equals("InternetPackageActivity")) {
                                        //بررسی های ورودی برای پرداخت خرید شارژ یا بسته اینترنت
                                        payShopCharge(api);
                                    }
                                } else {
                                    ConfirmPaymentTask task = new ConfirmPaymentTask();
                                    task.execute();
                                }
                            }
                        }

                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                        AppUtils.hideKeyboard(activity, context);

                        break;
                }
                return false;
            }
        });
    }

    /**
     * Requests a dynamic password for the user's phone number, card and amount off the main
     * thread. The reply list is read as index 1 holding the error flag and index 2 holding the
     * server message.
     */
    private class RequestOtpTask extends AsyncTask<Void, Void, Void> {
        List<String> otpResult = new ArrayList<>();
        /**
         * Stays empty when the origin matches no branch below, e.g. "BillingActivity" matches
         * neither contains("AddNewBillActivity") nor equals("InquiryPaymentActivity").
         */
        String paymentType = "";

        @Override
        protected void onPreExecute() {
            try {
                // The dialog is created only if none is open, and it is dismissed in
                // onPostExecute.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }

                if (originActivity.contains("AddNewBillActivity") || originActivity.equals("InquiryPaymentActivity")) {
                    paymentType = "bill_payment";
                } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
                    paymentType = "charge_payment";
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            otpResult = appSettings.requestOtp(appSettings.getString("cellphoneNumber"), cardId, invoiceAmount, paymentType);
            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            try {
                if (otpResult == null)
                    showNetworkError();
                // A reply with at least two entries is treated as parsed; a shorter list is
                // reported as a network failure.
                if (otpResult.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Index 1 equal to "false" means success. The remaining time and the tap time
                    // in milliseconds are stored so onResume can rebuild the countdown, and the
                    // first tick runs after 10 ms.
                    if (!Boolean.parseBoolean(otpResult.get(1))) {

                        remainingSeconds = 2 * 60;
                        appSettings.putString("ipg-remainedTime", remainingSeconds + "");
                        appSettings.putString("ipg-btnHarimClickTime", new Date().getTime() + "");
                        handler.postDelayed(countdownRunnable, 10);
                        AppUtils.showToast(context, "درخواست رمز پویا با موفقیت ارسال شد.");

                    } else {
                        // The blur overlay is shown behind the error screen, which displays the
                        // server message from index 2; onResume hides the overlay again.
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), otpResult.get(2));
                        IPGActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Submits the typed expiry date for the card before a payment whose card has no stored expiry;
     * the trailing "0" is passed through unchanged.
     */
    private class ConfirmPaymentTask extends AsyncTask<Void, Void, Void> {
        List<String> result = new ArrayList<>();
        String expireMonth, expireYear;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }

                // The fields are read here on the main thread because doInBackground must not
                // touch views.
                expireMonth = expireDateMonthEditText.getText().toString();
                expireYear = expireDateYearEditText.getText().toString();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            result = appSettings.confirmPayment(cardId, expireMonth, expireYear, holder, "0");
            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            try {
                if (result == null)
                    showNetworkError();
                // On success the progress dialog is left open on purpose: the payment method finds
                // it non-null, reuses it and dismisses it in its own callback.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        Api api = RetrofitClient.getInstance().getMyApi();
                        if (originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity") || originActivity.contains("InquiryPaymentActivity")) {
                            //بررسی های ورودی برای پرداخت قبض ثبت شده برای کاربر
                            payBill(api);
                        } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
                            //بررسی های ورودی برای پرداخت خرید شارژ یا بسته اینترنت
                            payShopCharge(api);
                        }

                    } else {
                        // On a server error the dialog is closed before the error screen opens
                        // over the overlay.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        IPGActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Paints a top-right to bottom-left gradient with 15 dp corners. The radius is converted to
     * pixels and cut to an int, e.g. 15 dp at density 1.5 is 22.5 px, stored as 22.
     */
    public void applyRoundedGradient(View v, int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                new int[]{startColor, endColor}
        );
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        v.setBackground(drawable);
    }

    /**
     * Common fallback for failed or unreadable replies: it hides the overlay, closes any dialog
     * and shows the network-failure text.
     */
    void showNetworkError() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted consent is handled here; a declined one falls through and changes
        // nothing.
        if (requestCode == smsConsentRequestCode && resultCode == RESULT_OK) {

            // Get SMS message content
            String message = data.getStringExtra(
                    SmsRetriever.EXTRA_SMS_MESSAGE);

            // The text is split on the system line separator. It must have more than two lines and
            // contain "purchase", "password" or "code" in Persian. Each line holding "password" or
            // "code" is then reduced to its digits, e.g. a line reading "رمز: 482913" gives
            // "482913".
            String[] lines = message.split(System.getProperty("line.separator"));

            if (lines.length > 2 && (message.contains("خرید") || message.contains("رمز") || message.contains("کد"))) {
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].contains("رمز") || lines[i].contains("کد")) {
                        message = "";
                        for (int j = 0; j < lines[i].length(); j++) {
                            if (Character.isDigit(lines[i].charAt(j))) {
                                message += lines[i].charAt(j);
                            }
                        }

                        // A password that is already filled is kept, so the first matching line
                        // that yields digits wins over later lines.
                        if (passwordEditText.getText().toString().length() == 0)
                            passwordEditText.setText(message);
                    }
                }
            }
        } else if (requestCode == billReceiptRequestCode) {
            // From BillingActivity control goes back to MainActivity with the stack above it
            // cleared. From AddNewBillActivity or InquiryPaymentActivity the caller gets RESULT_OK
            // instead.
            if (originActivity.contains("BillingActivity")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                onBackPressed();
            } else if (originActivity.contains("AddNewBillActivity") || originActivity.contains("InquiryPaymentActivity")) {
                setResult(RESULT_OK, new Intent());
                IPGActivity.this.onBackPressed();
            }
        } else if (requestCode == shopReceiptRequestCode) {
            // After a charge or package purchase, control always returns to MainActivity with the
            // screens above it cleared.
            Intent intent = new Intent(IPGActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with a slide-out animation.
        super.onBackPressed();
        IPGActivity.this.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the ticking stops here; the remaining time and tap time stay in SessionStore for
        // onResume.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SMS receiver of the last dynamic password request lives as long as the screen.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay that was shown when a receipt or error screen opened, so returning to
        // this screen clears it.
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(boldTypeface);

        // An empty or "null" tap time means no password was requested, so no countdown resumes.
        if (!appSettings.getString("ipg-btnHarimClickTime").equals("") && !appSettings.getString("ipg-btnHarimClickTime").equals("null")) {
            Date date = new Date();
            long timeDifferenceMillis = date.getTime() - Long.parseLong(appSettings.getString("ipg-btnHarimClickTime"));

            // Remaining time is rebuilt from the tap time, not from the last stored value. For
            // example, 45,500 ms after the tap it stores (120000 − 45500) / 1000 = 74, and the
            // first tick shows 01:13. After two minutes the countdown does not restart.
            if (timeDifferenceMillis < (2 * 60 * 1000)) {
                appSettings.putString("ipg-remainedTime", (((2 * 60 * 1000) - timeDifferenceMillis) / 1000) + "");
                handler.post(countdownRunnable);
            }
        }
    }

    /**
     * The next tick is scheduled before the update, so when updateCountdown reaches zero its
     * removeCallbacks also cancels the tick just posted.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);

            updateCountdown();
        }
    };

    private void updateCountdown() {
        // Each tick takes one second off the stored value and shows it as mm:ss, e.g. 120 becomes
        // 119 and shows "01:59". The button stays unclickable while time remains.
        if (Integer.parseInt(appSettings.getString("ipg-remainedTime")) > 0) {
            int seconds = Integer.parseInt(appSettings.getString("ipg-remainedTime"));
            seconds -= 1;
            appSettings.putString("ipg-remainedTime", seconds + "");
            String formatedSeconds = padTwoDigits(Integer.parseInt(appSettings.getString("ipg-remainedTime")) / 60) + ":" + padTwoDigits(Integer.parseInt(appSettings.getString("ipg-remainedTime")) % 60);
            btnHarim.setClickable(false);
            btnHarim.setText(formatedSeconds);
        } else {
            // At zero the button becomes clickable again, shows its "get dynamic password" label,
            // stops ticking and resets the stored time to 120.
            btnHarim.setClickable(true);
            btnHarim.setText("دریافت رمز پویا");
            handler.removeCallbacks(countdownRunnable);
            remainingSeconds = (2 * 60);
            appSettings.putString("ipg-remainedTime", remainingSeconds + "");
        }
    }

    void populateFromBundle(Bundle extras) {

        // The origin decides which order fields are read below; the card fields after them are
        // read in every case.
        originActivity = extras.getString("originActivity");

        //-----------------------------------------------billInfo----------------------------------------
        if (originActivity.contains("AddNewBillActivity")) {
            billIdentifier = extras.getString("billIdentifier");
            paymentIdentifier = extras.getString("paymentIdentifier");
            customerPhoneNumber = extras.getString("customerPhoneNumber");
            productName = extras.getString("productName");
            billType = extras.getString("billType");
        }
        //------------------------------------inquiryPaymentInfo-----------------------
        else if (originActivity.contains("InquiryPaymentActivity")) {
            billIdentifier = extras.getString("billIdentifier");
            paymentIdentifier = extras.getString("paymentIdentifier");
            productName = extras.getString("productName");
            violationDateTime = extras.getString("violationDateTime");
            violationType = extras.getString("violationType");
            selectedVehicleType = extras.getString("selectedVehicleType");
            licensePlateData = extras.getStringArray("licensePlateData");
        }
        //-------------------------rechargeInfo------------------
        else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
            destMobileNumber = extras.getString("destMobileNumber");
            operatorProductCode = extras.getString("operatorProductCode");
            operator = extras.getString("operator");
            productName = extras.getString("productName");
        }

        // getInt returns 0 when the amount extra is absent.
        invoiceAmount = extras.getInt("invoiceAmount");
        cardId = extras.getString("cardId");
        cardNumber = extras.getString("cardNumber");
        holder = extras.getString("holder");
        expireDate = extras.getString("expireDate");
        bankURL = extras.getString("bankURL");
        cardBackgroundColor = extras.getString("cardBackgroundColor");
        cardTextColor = extras.getString("cardTextColor");

        // "-X-" becomes six asterisks and the result is cut into four groups of four, so at least
        // 16 characters are needed. For example "123456-X-7890" becomes "1234-56**-****-7890".
        String txt = cardNumber.replace("-X-", "******").substring(0, 4) + "-";
        txt += (cardNumber.replace("-X-", "******").substring(4, 8) + "-");
        txt += (cardNumber.replace("-X-", "******").substring(8, 12) + "-");
        txt += (cardNumber.replace("-X-", "******").substring(12, 16));

        txtCardData.setText(txt);
        txtOwner.setText(holder);
        expireDateText.setText("****/**");

        // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse.
        txtCardData.setTextColor(Color.parseColor(cardTextColor));
        txtOwner.setTextColor(Color.parseColor(cardTextColor));
        txtExpireDateText.setTextColor(Color.parseColor(cardTextColor));
        expireDateText.setTextColor(Color.parseColor(cardTextColor));

        ImageLoader.getInstance().with(activity).load(Uri.parse(bankURL), imgIcon);

        // Passing the same color for both stops gives a solid card with rounded corners.
        applyRoundedGradient(cardLayout, Color.parseColor(cardBackgroundColor), Color.parseColor(cardBackgroundColor));

        // A true expireDate hides the expiry inputs and shows a masked date. Any other value shows
        // the inputs and a blank label.
        if (Boolean.parseBoolean(expireDate)) {
            expireDateText.setText("****/**");
            expireDateLayout.setVisibility(View.GONE);
        } else {
            expireDateText.setText("");
            expireDateLayout.setVisibility(View.VISIBLE);
        }
    }

    void findViews() {
        // Sets typefaces and the input length limits: CVV2 takes up to 8 characters, month and
        // year 2 each, and the password 20.
        regularTypeface = AppUtils.getTypeface(context, Typeface.NORMAL);
        boldTypeface = AppUtils.getTypeface(context, Typeface.BOLD);
        txtOwner = findViewById(R.id.txtOwner);
        txtCardData = findViewById(R.id.txtData);
        txtExpireDateText = findViewById(R.id.txtExpireDateText);
        expireDateText = findViewById(R.id.txtExpireDate);
        txtOwner.setTypeface(regularTypeface);
        txtCardData.setTypeface(boldTypeface);
        txtExpireDateText.setTypeface(regularTypeface);
        expireDateText.setTypeface(boldTypeface);
        imgIcon = findViewById(R.id.imgIcon);
        cvv2Text = findViewById(R.id.txtCVV2Text);
        expireDateText1 = findViewById(R.id.txtExpireDateText1);
        dynamicPasswordText = findViewById(R.id.txtDynamicPasswordText);
        cvv2Text.setTypeface(regularTypeface);
        expireDateText1.setTypeface(regularTypeface);
        dynamicPasswordText.setTypeface(regularTypeface);
        cvv2Edittext = findViewById(R.id.cvv2EditText);
        expireDateMonthEditText = findViewById(R.id.expireMonthEditText);
        expireDateYearEditText = findViewById(R.id.expireYearEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        cvv2Edittext.setTypeface(boldTypeface);
        expireDateMonthEditText.setTypeface(boldTypeface);
        expireDateYearEditText.setTypeface(boldTypeface);
        passwordEditText.setTypeface(boldTypeface);
        cvv2Edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        expireDateMonthEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        expireDateYearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        expireDateLayout = findViewById(R.id.expireDateLayout);
        cardLayout = findViewById(R.id.cardLayout);
        btnHarim = findViewById(R.id.btnHarim);
        btnConfirmButton = findViewById(R.id.btnConfirmButton);
        btnHarim.setTypeface(boldTypeface);
        btnConfirmButton.setTypeface(boldTypeface);
        transparentLayout = findViewById(R.id.transparentLayout);
    }
    //---------------------------------------- Data Sending Calls----------------------------------------

    void payBill(Api api) {
        // Sends the bill payment as JSON with the user's phone, amount, bill and payment ids, card
        // id, CVV2 and password, using the stored access token. Retrofit calls back on the main
        // thread, so the callbacks update views directly.
        try {
            JSONObject postData = new JSONObject();
            postData.put("userName", appSettings.getString("cellphoneNumber"));
            postData.put("amount", invoiceAmount);
            postData.put("billId", billIdentifier);
            postData.put("paymentId", paymentIdentifier);
            postData.put("cardId", cardId);
            postData.put("cvv2", cvv2Edittext.getText().toString());
            postData.put("pin", passwordEditText.getText().toString());

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData.toString());

            Call<BillResponse.Response> call = api.payBillIPG(appSettings.getSecureString("access_token"), requestBody);
            // Reuses the dialog left open by ConfirmPaymentTask, or opens a new one when coming
            // straight from the confirm button.
            if (progressDialog == null) {
                progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                progressDialog.show();
            }

            Log.d("OniPod", "post request URL: " + call.request().url());
            call.enqueue(new Callback<BillResponse.Response>() {
                @Override
                public void onResponse(Call<BillResponse.Response> call, Response<BillResponse.Response> response) {

                    // The dialog is closed as soon as any reply arrives, so the later null check
                    // inside the success branch finds nothing left to close.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (response.isSuccessful()) {
                        Log.d("OniPod", "received data: " + response.body().toString());


                        // A body with isHasError false is a completed payment; getData carries the
                        // tracking code passed to the receipt.
                        if (!response.body().isHasError()) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, ReceiptActivity.class);
                            intent.putExtra("originActivity", originActivity);
                            intent.putExtra("operationResult", "successfulPayment");
                            // The receipt shows the current Solar Hijri time, with any double
                            // space replaced by " | ".
                            intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                            intent.putExtra("paymentTrackingCode", response.body().getData());
                            intent.putExtra("productName", productName);
                            intent.putExtra("invoiceAmount", invoiceAmount / 10);
                            intent.putExtra("billId", billIdentifier);
                            intent.putExtra("paymentId", paymentIdentifier);
                            // Bill receipts add the customer's phone and bill type; fine receipts
                            // add the violation, vehicle and plate details.
                            if (originActivity.contains("AddNewBillActivity")) {
                                intent.putExtra("phoneNumber", customerPhoneNumber);
                                intent.putExtra("billType", billType);
                            } else if (originActivity.contains("InquiryPaymentActivity")) {
                                intent.putExtra("fineDateTime", violationDateTime);
                                intent.putExtra("fineType", violationType);
                                intent.putExtra("selectedVehicleType", selectedVehicleType);
                                intent.putExtra("licensePlateInfo", licensePlateData);
                            }
                            startActivityForResult(intent, billReceiptRequestCode);
                            IPGActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            transparentLayout.setVisibility(View.VISIBLE);
                            // handleError returns true when it has dealt with the code itself.
                            // Only otherwise is the generic error screen shown with the server
                            // message.
                            if (!ErrorHandler.handleError(activity, context, response.body().getCode(), response.body().getMessage())) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), response.body().getMessage());
                                IPGActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        try {
                            // A non-2xx reply is expected to carry a JSON "message"; a missing
                            // body, bad JSON or a missing key falls back to the network error.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            String message = jsonObject.getString("message");
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), message);
                            IPGActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } catch (Exception e) {
                            showNetworkError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BillResponse.Response> call, Throwable t) {
                    // A transport failure hides the overlay and shows the exception's own message
                    // as a toast.
                    transparentLayout.setVisibility(View.GONE);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, t.getMessage());
                }
            });
        } catch (Exception e) {
            // A failure while building the request body or call is shown as a network error.
            showNetworkError();
        }
    }

    void payShopCharge(Api api) {
        // Same flow as payBill, but the body carries the target mobile number and product code,
        // and the receipt returns through shopReceiptRequestCode.
        try {
            JSONObject postData = new JSONObject();
            postData.put("userName", appSettings.getString("cellphoneNumber"));
            postData.put("amount", invoiceAmount);
            postData.put("chargeMobile", destMobileNumber);
            postData.put("productCode", operatorProductCode);
            postData.put("cardId", cardId);
            postData.put("cvv2", cvv2Edittext.getText().toString());
            postData.put("pin", passwordEditText.getText().toString());

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData.toString());

            Call<BillResponse.Response> call = api.payShopIPG(appSettings.getSecureString("access_token"), requestBody);
            if (progressDialog == null) {
                progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                progressDialog.show();
            }
            Log.d("OniPod", "post request URL: " + call.request().url());
            call.enqueue(new Callback<BillResponse.Response>() {
                @Override
                public void onResponse(Call<BillResponse.Response> call, Response<BillResponse.Response> response) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (response.isSuccessful()) {
                        if (!response.body().isHasError()) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, ReceiptActivity.class);
                            intent.putExtra("originActivity", originActivity);
                            intent.putExtra("operationResult", "successfulPayment");
                            // Charge receipts show the recharged number and the operator instead
                            // of bill ids.
                            intent.putExtra("phoneNumber", destMobileNumber);
                            intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                            intent.putExtra("paymentTrackingCode", response.body().getData());
                            intent.putExtra("productName", productName);
                            intent.putExtra("invoiceAmount", invoiceAmount / 10);
                            intent.putExtra("operator", operator);
                            startActivityForResult(intent, shopReceiptRequestCode);
                            IPGActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            transparentLayout.setVisibility(View.VISIBLE);
                            // Server errors follow the same path as bill payments: ErrorHandler
                            // first, then the generic error screen.
                            if (!ErrorHandler.handleError(activity, context, response.body().getCode(), response.body().getMessage())) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), response.body().getMessage());
                                IPGActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        try {
                            // Non-2xx replies are parsed for "message" the same way as in payBill.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            String message = jsonObject.getString("message");
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), message);
                            IPGActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } catch (Exception e) {
                            showNetworkError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BillResponse.Response> call, Throwable t) {
                    // Transport failure is handled the same way as in payBill.
                    transparentLayout.setVisibility(View.GONE);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, t.getMessage());
                }
            });
        } catch (Exception e) {
            showNetworkError();
        }
    }
}
