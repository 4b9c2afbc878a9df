/*
 * Verifies a one-time code for a vehicle before moving on to payment. A one-second countdown
 * starts in onCreate. When it runs out, a retry control appears, and tapping it requests a new
 * code through RequestOtpTask. A registered SMS receiver fills an empty code field and schedules
 * an automatic submit three seconds later. Releasing a touch inside the activate button submits at
 * once, and the shared submitted flag keeps the scheduled submit from sending the code a second
 * time. VerifyOtpTask sends the code. On success it passes the vehicle details as parallel key and
 * value lists to NewPaymentActivity and then closes this screen. Both tasks share one progress
 * dialog and the same result-list convention.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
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
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.lantatix.mobilemancard.config.MessageScreen;
import x3.ErrorHandler;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.broadcastreceiver.SMSBroadcastReceiver;
import helpers.ActivityHelper;
import common.SessionStore;
import common.AppUtils;

import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;

public class OTPVehicleActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    Activity activity;
    Typeface typeface;
    Typeface boldTypeface;

    /**
     * debtType through licensePlateData are copied from the launching extras and are only
     * forwarded to the payment screen after verification.
     */
    String debtType;
    String licensePlateOwner;
    String selectedVehicleType;
    String mobileNumber;
    String vehicleId;
    String productId;
    String[] licensePlateData;
    /**
     * Read from the nested "BUNDLE" extra and forwarded unchanged to NewPaymentActivity.
     */
    ArrayList<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();

    TextView activateText, otpRequestText;
    EditText otpEditText;
    ImageView retryImage;
    Button activateButton;
    LinearLayout retryLayout;
    JsonCustomProgressDialog progressDialog;

    RealtimeBlurView blurView;

    /**
     * mainKeys and mainValues are parallel lists: the key at each index names the value at the
     * same index in mainValues.
     */
    List<String> mainKeys = new ArrayList<>();
    List<String> mainValues = new ArrayList<>();
    List<String> giftResult = new ArrayList<>();
    List<LoanGrantorDataItem> loanGrantor = new ArrayList<>();
    List<LoanPlanDataItem> loanPlan = new ArrayList<>();

    SMSBroadcastReceiver smsReceiver;

    Handler handler = new Handler();

    /**
     * Supplies both the saved "cellphoneNumber" and the api object that the two tasks call.
     */
    SessionStore apiClient = SessionStore.getInstance();

    /**
     * countdown is the number of seconds left before retry is allowed. countdownStart is the value
     * it is reset to when a new code is requested.
     */
    int countdownStart = 120, countdown = 120;
    /**
     * Set when the button submits, so the SMS-triggered automatic submit skips. submitOtp clears
     * it again when the field is empty.
     */
    boolean submitted = false;
    /**
     * The code sent by VerifyOtpTask, taken from the edit text at submit time.
     */
    String otp = "";

    Runnable timeoutRunnable;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When an alert this screen opened returns RESULT_OK_BACK_2_LOGIN, the screen is closed.
        if (resultCode == AlertActivity.RESULT_OK_BACK_2_LOGIN) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        // The retry image becomes visible only after the countdown reaches zero, so its visibility
        // acts as the "retry allowed" gate. Hiding it blocks a double request until the next
        // expiry.
        if (v.getId() == R.id.retryGetOTPLayout) {
            if (retryImage.getVisibility() == View.VISIBLE) {
                retryImage.setVisibility(View.INVISIBLE);
                countdown = countdownStart;
                new RequestOtpTask().execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_vehicle);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Resizes the layout for the keyboard but keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;
        activity = this;

        new ActivityHelper(this).init();

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            readExtras(extras);
        }

        // Unregistered in onDestroy, so every creation needs this registration to balance it.
        registerSmsReceiver();

        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // If the button already submitted, the delayed SMS submit does nothing.
                if (!submitted) {
                    submitOtp();
                }
            }
        };

        // The first tick comes one second after creation, and each tick reposts the next one.
        handler.postDelayed(countdownRunnable, 1000);

        // Captured once here, and the release hit test adds the button's current width and height
        // to them. The touch event's x and y are relative to the button.
        final float startX = activateButton.getX();
        final float startY = activateButton.getY();

        activateButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressed look on touch down; the normal background is restored on
                        // release, whether or not the release was inside the button.
                        activateButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        // Submit only when the touch is released inside the button
                        if (x >= startX && x <= startX + activateButton.getWidth()
                                && y >= startY && y <= startY + activateButton.getHeight()) {
                            // The flag is set before submitOtp so a pending SMS-triggered submit
                            // will not verify again.
                            submitted = true;
                            submitOtp();
                        }

                        activateButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity, context);
                        break;
                }
                // Returns false so the touch is not consumed and the button's default handling
                // still runs.
                return false;
            }
        });

        // Only the retry layout is routed through onClick; the activate button uses the touch
        // listener above.
        retryLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, and removes a pending automatic submit
        // and the countdown so they cannot fire after destruction.
        this.unregisterReceiver(this.smsReceiver);
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(countdownRunnable);
        blurView.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (no key repeat) shows an exit confirmation over a blur overlay
        // instead of leaving. Returning true consumes the key. onResume hides the overlay again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            blurView.setVisibility(View.VISIBLE);
            AlertActivity.execAlert2Button(this, this.getString(R.string.activation_exit_title), this.getString(R.string.activation_exit_alert), 0);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        blurView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(typeface);
    }

    void readExtras(Bundle extras) {
        // Only paymentTypeValues comes from the nested "BUNDLE"; every other value comes from the
        // top-level extras.
        Bundle args = getIntent().getBundleExtra("BUNDLE");

        paymentTypeValues = (ArrayList<PaymentTypeDataItem>) args.getSerializable("paymentTypeValues");

        debtType = extras.getString("debtType");
        licensePlateOwner = extras.getString("licensePlateOwner");
        selectedVehicleType = extras.getString("selectedVehicleType");
        mobileNumber = extras.getString("mobileNumber");
        vehicleId = extras.getString("vehicleId");
        productId = extras.getString("productId");
        licensePlateData = extras.getStringArray("licensePlateData");
    }

    void initViews() {
        // boldTypeface is given the NORMAL style and typeface the BOLD style, and the views below
        // use them in that order.
        boldTypeface = AppUtils.getTypeface(context, Typeface.NORMAL);
        typeface = AppUtils.getTypeface(context, Typeface.BOLD);

        activateText = findViewById(R.id.txtActivateText);
        activateText.setTypeface(boldTypeface);
        otpEditText = findViewById(R.id.otpEditText);
        otpEditText.setTypeface(typeface);
        // Limits the typed code to 10 characters.
        otpEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10) });
        otpRequestText = findViewById(R.id.txtOTPRequest);
        otpRequestText.setTypeface(boldTypeface);
        retryImage = findViewById(R.id.imgRetry);
        retryImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_gray));
        retryLayout = findViewById(R.id.retryGetOTPLayout);
        activateButton = findViewById(R.id.btnActivate);
        activateButton.setTypeface(typeface);
        blurView = findViewById(R.id.transparentLayout);
    }

    private void updateCountdown() {
        // Each tick takes one second off and shows the time left. Example: 120 becomes 119 and
        // shows "(01:59)". At zero the request text is re-enabled and the retry image appears, and
        // later ticks repeat that same branch.
        if (countdown > 0) {
            countdown--;
            String  s = "(" + twoDigits(countdown / 60) + ":" + twoDigits(countdown % 60) + ")";
            otpRequestText.setEnabled(false);
            otpRequestText.setText(getString(R.string.confirmation_request) + s);
        } else {
            otpRequestText.setEnabled(true);
            otpRequestText.setText(getString(R.string.activation_request));
            retryImage.setVisibility(View.VISIBLE);
        }
    }

    private String twoDigits(int number) {
        // Pads to two digits: 5 becomes "05", and 12 stays "12".
        if (number < 10)
            return "0" + number;
        else
            return "" + number;
    }

    Runnable countdownRunnable = new Runnable() {
        public void run() {
            // Reposts before updating, so ticking continues every second even after the countdown
            // hits zero. onDestroy stops it.
            handler.postDelayed(countdownRunnable, 1000);
            updateCountdown();
        }
    };

    void showNetworkError() {
        // Shared failure path for both tasks: it hides the overlay, dismisses and clears the
        // shared dialog, then shows a toast.
        blurView.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, context.getString(R.string.network_failed));
    }

    void registerSmsReceiver() {
        smsReceiver = new SMSBroadcastReceiver() {
            @Override
            public void onNewPosition(String s) {
                try {
                    // A code already in the field is never overwritten. Only an empty field is
                    // filled, and only then is the automatic submit three seconds later scheduled.
                    if (otpEditText.getText().toString().length() == 0) {
                        otp = s;
                        otpEditText.setText(s);
                        handler.postDelayed(timeoutRunnable, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Listens for incoming SMS broadcasts with priority 999 so this receiver runs ahead of
        // lower-priority receivers for ordered broadcasts.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(999);
        this.registerReceiver(smsReceiver, filter);
    }

    void submitOtp() {
        // With an empty field, submitted is cleared so the button or a later SMS can submit again,
        // and a toast asks for the code.
        if (otpEditText.getText().length() > 0) {
            otp = otpEditText.getText().toString();
            new VerifyOtpTask().execute();
        } else {
            submitted = false;
            AppUtils.showToast(context, "لطفا کد را وارد کنید.");
        }
    }

    /**
     * Requests a new code for mobileNumber on behalf of the saved cellphone number. onPreExecute
     * shows the shared progress dialog, the call runs in the background, and onPostExecute reads
     * the returned list.
     */
    private class RequestOtpTask extends AsyncTask<Void, Void, Void> {
        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... args) {
            String cid = apiClient.getSavedValue("cellphoneNumber");
            result = apiClient.api.sendOTPVehicleNumber(cid, mobileNumber);
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            try {
                if (result == null)
                    showNetworkError();

                // Result convention: index 1 holds "true" when the server reports an error, and
                // index 2 holds the message. A list with fewer than two entries is treated as a
                // network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // On an error, ErrorHandler gets the first chance to handle it. Only if it
                    // returns false is the generic unsuccessful screen shown with the server
                    // message. On success the dialog is simply dismissed.
                    if (Boolean.parseBoolean(result.get(1))) {
                        blurView.setVisibility(View.VISIBLE);
                        if (!ErrorHandler.handleError(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Reuses a dialog that is already showing. Dismissal sets the field to null, so
                // the next task creates a new dialog.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the entered code for vehicleId and, on success, hands off to payment. Its dialog
     * handling matches RequestOtpTask.
     */
    private class VerifyOtpTask extends AsyncTask<Void, Void, Void> {
        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... args) {
            String cid = apiClient.getSavedValue("cellphoneNumber");
            result = apiClient.api.verifyOTPVehicleNumber(cid, vehicleId, otp);

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            try {
                if (result == null)
                    showNetworkError();

                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // The overlay is shown before any outcome, and it is hidden again when this
                    // screen resumes.
                    blurView.setVisibility(View.VISIBLE);
                    if (Boolean.parseBoolean(result.get(1))) {
                        if (!ErrorHandler.handleError(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        // Index 3 equal to "true" means the code was accepted. Any other value
                        // shows the unsuccessful screen with the message at index 2.
                        if (result.get(3).equals("true")) {
                            // Cleared first so a repeated successful verification does not append
                            // duplicate pairs.
                            mainKeys.clear();
                            mainValues.clear();
                            // Example pairing: index 0 maps "originActivity" to
                            // "LicensePlateDebtPaymentActivity", and index 1 maps "productId" to
                            // productId.
                            mainKeys.add("originActivity");
                            mainKeys.add("productId");
                            mainKeys.add("debtType");
                            mainKeys.add("licensePlateOwner");
                            mainKeys.add("vehicleId");
                            mainKeys.add("selectedVehicleType");

                            mainValues.add("LicensePlateDebtPaymentActivity");
                            mainValues.add(productId);
                            mainValues.add(debtType);
                            mainValues.add(licensePlateOwner);
                            mainValues.add(vehicleId);
                            mainValues.add(selectedVehicleType);

                            Intent newPaymentIntent = new Intent(context, NewPaymentActivity.class);
                            Bundle extras = new Bundle();
                            extras.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                            extras.putSerializable("loanGrantor", (Serializable) loanGrantor);
                            extras.putSerializable("loanPlan", (Serializable) loanPlan);
                            extras.putSerializable("paymentTypeValues", paymentTypeValues);
                            extras.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                            extras.putStringArrayList("mainValues", (ArrayList<String>) mainValues);

                            extras.putStringArray("licensePlateData", licensePlateData);

                            // The same bundle goes both nested under "BUNDLE" and flattened into
                            // the intent's top-level extras.
                            newPaymentIntent.putExtra("BUNDLE", extras);
                            newPaymentIntent.putExtras(extras);

                            startActivity(newPaymentIntent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            // Closes this screen after 300 ms, once the payment screen's
                            // transition has started.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            }, 300);
                        } else {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
