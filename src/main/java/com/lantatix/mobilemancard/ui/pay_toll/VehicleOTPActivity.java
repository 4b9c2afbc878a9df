/*
 * Runs the vehicle one-time-code screen: a two-minute countdown, a resend action once it ends, and
 * SMS user-consent capture that fills the code field automatically. The first timer tick is
 * scheduled from onCreate, and timerRunnable then reposts itself every second, driving checkTime
 * until onDestroy removes it. An SMS code is auto-confirmed five seconds after it is filled,
 * unless the user has already pressed the activate button; both paths meet in confirmClickButton,
 * which starts the verify task. The send and verify tasks share progressDialog, the transparent
 * overlay and the fields read from the launching intent. A successful verify hands those fields to
 * NewPaymentActivity and then closes this screen.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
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

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import launcher.ActivityLauncher;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener only for the retry layout; the activate button is driven by its own
 * touch listener.
 */
public class VehicleOTPActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView txtActivateText;
    public TextView txtOTPRequest;

    public Button btnActivate;

    public ImageView imgRetry;

    public EditText otpEditText;

    public LinearLayout retryGetOTPLayout;

    public RealtimeBlurView transparentLayout;

    public Activity activity;

    public Context context;

    public Typeface tf, tf_bold;

    /**
     * These collections travel unchanged into the bundle built for NewPaymentActivity after a
     * successful verify.
     */
    public ArrayList<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    /**
     * Parallel lists: the key at index i names the value at index i, so both must be filled in the
     * same order.
     */
    public List<String> mainKeys, mainValues;
    public List<LoanPlanDataItem> loanPlanValues;
    public List<LoanGrantorDataItem> loanGrantorValues;
    public List<String> giftResult;
    public String[] licensePlateData;

    /**
     * Shared by both tasks; each onPreExecute creates a dialog only when this is null, so every
     * dismissal also resets it to null.
     */
    public JsonCustomProgressDialog progressDialog = null;

    public String mobileNumber, nationalCode, productId, vehicleId, selectedVehicleType, debtType, licensePlateOwner;
    public ActivityLauncher<Intent, ActivityResult> activityLauncher;

    public Handler handler;

    /**
     * Posted after an SMS code is filled; it does nothing if sendManually is already true, so a
     * code is not verified twice.
     */
    public Runnable autoConfirmTask;
    public BroadcastReceiver smsVerificationReceiver;

    public SessionStore apiClient;

    /**
     * The launcher is registered at construction, before onCreate runs, and the field initializers
     * (WAIT_TIME, OTP, timerRunnable) have already run by the time this body executes.
     */
    public VehicleOTPActivity() {
        giftResult = new ArrayList<>();
        loanGrantorValues = new ArrayList<>();
        loanPlanValues = new ArrayList<>();
        mainKeys = new ArrayList<>();
        mainValues = new ArrayList<>();
        activityLauncher = ActivityLauncher.register(this);
        handler = new Handler();
        apiClient = SessionStore.instance;
    }

    /**
     * Countdown length in seconds; remainedTime starts from it and is reset to it on each resend.
     */
    public int WAIT_TIME = 120, remainedTime = WAIT_TIME;

    /**
     * Set by a manual press so the delayed auto-confirm is skipped; cleared again when the field
     * is empty, so a later SMS can still auto-confirm.
     */
    public boolean sendManually = false;

    /**
     * Holds the code that the verify task sends, taken from the field or from the SMS.
     */
    public String OTP = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_vehicle);

        // Portrait is forced only on releases before Android O; from O on the requested
        // orientation is left unchanged.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the keyboard hidden when the screen opens and resizes the layout when it does
        // appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = this;
        activity = this;

        new ActivityHelper(this).apply();

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        // The toolbar is installed as the action bar and then hidden; its title text is styled
        // separately in onResume.
        actionBar.hide();

        initUI();

        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            getBundleExtra(bundle);
        }

        smsReceive();

        autoConfirmTask = new Runnable() {
            @Override
            public void run() {
                if (!sendManually)
                    confirmClickButton();
            }
        };

        // The first tick comes one second after creation, which brings 120 down to 119 and shows
        // "(01:59)".
        handler.postDelayed(timerRunnable, 1000);

        // Captured once here and used as the reference corner for the release hit test in the
        // touch listener.
        final float x = btnActivate.getX();
        final float y = btnActivate.getY();

        // Gives pressed and released backgrounds by hand and treats a release inside the button's
        // bounds as a press.
        btnActivate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float eventX = event.getX();
                float eventY = event.getY();

                int eventaction = event.getAction();
                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        btnActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (eventX >= x
                                && eventX <= (x + btnActivate.getWidth())
                                && eventY >= y
                                && eventY <= (y + btnActivate.getHeight())) {

                            // Marks the press as manual before confirming, so an auto-confirm task
                            // that is already pending becomes a no-op.
                            sendManually = true;
                            confirmClickButton();
                        }
                        // The background reset and keyboard hiding happen on every release,
                        // including one outside the bounds.
                        btnActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                }
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });

        retryGetOTPLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is shown before an alert or message screen opens, so hiding it here clears
        // it on return.
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the SMS receiver and drops a pending auto-confirm so neither can run after
        // the activity is gone.
        if (smsVerificationReceiver != null) {
            unregisterReceiver(smsVerificationReceiver);
            smsVerificationReceiver = null;
        }
        handler.removeCallbacks(autoConfirmTask);
        // The timer reposts itself each second, so this removal is what ends that loop.
        handler.removeCallbacks(timerRunnable);
        transparentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any launched screen that returns RESULT_OK_BACK_2_LOGIN closes this screen through
        // onBackPressed.
        if (resultCode == AlertActivity.RESULT_OK_BACK_2_LOGIN) {
            onBackPressed();
        }
    }

    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        // Nulls the dialog after dismissing it so the next task's onPreExecute will create and
        // show a fresh one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtActivateText = ((TextView) findViewById(R.id.txtActivateText));
        txtActivateText.setTypeface(tf);

        otpEditText = ((EditText) findViewById(R.id.otpEditText));
        otpEditText.setTypeface(tf_bold);
        // The length filter also applies to setText, so a digit run from an SMS longer than ten
        // characters is cut to ten.
        otpEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        txtOTPRequest = ((TextView) findViewById(R.id.txtOTPRequest));
        txtOTPRequest.setTypeface(tf);

        imgRetry = ((ImageView) findViewById(R.id.imgRetry));
        imgRetry.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_gray));

        retryGetOTPLayout = ((LinearLayout) findViewById(R.id.retryGetOTPLayout));

        btnActivate = ((Button) findViewById(R.id.btnActivate));
        btnActivate.setTypeface(tf_bold);

        transparentLayout = ((RealtimeBlurView) findViewById(R.id.transparentLayout));
    }

    public void getBundleExtra(Bundle bundle) {
        // Payment types are read from the nested "BUNDLE" extra, while every other value comes
        // from the top-level extras passed in.
        paymentTypeValues = (ArrayList<PaymentTypeDataItem>) getIntent().getBundleExtra("BUNDLE").getSerializable("paymentTypeValues");
        debtType = bundle.getString("debtType");
        licensePlateOwner = bundle.getString("licensePlateOwner");
        selectedVehicleType = bundle.getString("selectedVehicleType");
        mobileNumber = bundle.getString("mobileNumber");
        nationalCode = bundle.getString("nationalCode");
        vehicleId = bundle.getString("vehicleId");
        productId = bundle.getString("productId");
        licensePlateData = bundle.getStringArray("licensePlateData");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is intercepted; it shows a two-button exit alert
        // over the blur overlay and consumes the key instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            transparentLayout.setVisibility(View.VISIBLE);
            AlertActivity.execAlert2Button(this, getString(R.string.activation_exit_title), getString(R.string.activation_exit_alert), 0);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.retryGetOTPLayout) {
            // The retry icon becomes visible only when the countdown reaches zero, so a resend is
            // accepted only after the full wait; it is hidden again and the countdown restarts at
            // 120.
            if (imgRetry.getVisibility() == View.VISIBLE) {
                imgRetry.setVisibility(View.INVISIBLE);
                remainedTime = WAIT_TIME;
                new sendOTPVehicleNumberCustomTask().execute();
            }
        }
    }

    public void confirmClickButton() {

        // A non-empty field is copied into OTP before the verify task starts, because
        // doInBackground reads OTP rather than the field.
        if (otpEditText.getText().length() > 0) {
            OTP = otpEditText.getText().toString();
            new verifyOTPVehicleNumberCustomTask().execute();
        } else {
            // Resetting the flag here lets a later SMS auto-confirm run after an empty manual
            // attempt.
            sendManually = false;
            AppUtils.showMessage(context, "لطفا کد را وارد کنید.");
        }
    }

    public void smsReceive() {
        SmsRetriever.getClient(context).startSmsUserConsent("");

        smsVerificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The consent intent from the broadcast is launched so the user can approve
                    // sharing the message; any exception during this is printed and the broadcast
                    // is otherwise ignored.
                    Intent messageIntent = intent.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT);
                    activityLauncher.launch(messageIntent, result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            // The code is the first run of digits in the message; a message
                            // without one fills nothing.
                            String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                            Matcher matcher = Pattern.compile("[0-9]+").matcher(message);
                            if (!matcher.find()) {
                                return;
                            }
                            OTP = matcher.group();

                            otpEditText.setText(OTP.trim());

                            // Gives the user five seconds to press activate themselves; a manual
                            // press sets sendManually and turns this delayed call into a no-op.
                            handler.postDelayed(autoConfirmTask, 5000);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Registration is restricted to broadcasts sent with the SmsRetriever permission, so other
        // apps cannot fake an SMS arrival; from Android O the receiver is also marked exported.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            registerReceiver(smsVerificationReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(smsVerificationReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null);
        }
    }

    /**
     * Each call takes one second off the count and shows the rest as minutes and seconds; at zero
     * it re-enables the request text and shows the retry icon instead.
     */
    private void checkTime() {

        if (remainedTime > 0) {
            remainedTime--;

            String min = String.valueOf(remainedTime / 60);
            String sec = String.valueOf(remainedTime % 60);

            // For example 75 seconds left gives min "1" and sec "15", rendered as "(01:15)"; both
            // parts go back through the padding helper as ints.
            String waitText = "(" + remainedTime(Integer.parseInt(min)) + ":" + remainedTime(Integer.parseInt(sec)) + ")";

            txtOTPRequest.setEnabled(false);
            txtOTPRequest.setText(getString(R.string.confirmation_request) + waitText);
        } else {
            txtOTPRequest.setEnabled(true);
            txtOTPRequest.setText(getString(R.string.activation_request));
            imgRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pads a value below ten with a leading zero, so 5 becomes "05" and 42 stays "42".
     */
    private String remainedTime( int time){
        String result="";
        if (time<10){
            result="0" + time;
        }
        else{
            result="" + time;
        }

        return result;
    }

    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted before checkTime runs, so the loop keeps going at one-second
            // steps until it is removed in onDestroy.
            handler.postDelayed(timerRunnable, 1000);
            checkTime();
        }
    };

    /**
     * Asks the server to send a new code for mobileNumber; the reply list carries an error flag at
     * index 1 and a message at index 2.
     */
    public class sendOTPVehicleNumberCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result;

        private sendOTPVehicleNumberCustomTask() {
            result = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Void... voids) {

            // Runs off the main thread and only stores the reply; all UI work waits for
            // onPostExecute.
            result = apiClient.api.sendOTPVehicleNumber(apiClient.getValue("cellphoneNumber"), mobileNumber);

            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                if (result == null)
                    showNetworkErrorMessage();

                // A reply with fewer than two entries is treated as a network failure; a null
                // reply also ends in the network message.
                if (result.size() > 1) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // A true flag at index 1 means the request failed; ShowErrorMessage gets the
                    // first chance to handle it, and otherwise the server message at index 2 is
                    // shown. A false flag only closes the dialog, since the countdown was already
                    // restarted in onClick.
                    if (Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Finishes the screen with the slide-to-top transition; the verify task also calls this to
     * leave after handing off to payment.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Sends vehicleId and OTP to the server; index 1 of the reply is the error flag, index 2 a
     * message and index 3 the success flag.
     */
    public class verifyOTPVehicleNumberCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result;

        private verifyOTPVehicleNumberCustomTask() {

            result = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Uses the OTP field as it was set before execute(), either from the text box or from
            // the SMS.
            result = apiClient.api.verifyOTPVehicleNumber(apiClient.getValue("cellphoneNumber"), vehicleId, OTP);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                if (result == null)
                    showNetworkErrorMessage();

                if (result.size() > 1) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The overlay is raised for every reply of usable size, covering the error
                    // screen and also the change to the payment screen.
                    transparentLayout.setVisibility(View.VISIBLE);

                    if (Boolean.parseBoolean(result.get(1))) {
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {

                        // Only the exact string "true" at index 3 moves on to payment; a reply
                        // with fewer than four entries throws here and ends in the catch block's
                        // network message.
                        if (result.get(3).equals("true")) {
                            // The lists are cleared first so a second successful verify does not
                            // append a duplicate set of pairs.
                            mainKeys.clear();
                            mainValues.clear();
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
                            // Violation debts also carry the owner's mobile number and national
                            // code, added as the last two pairs.
                            if (debtType.equals("Violation")) {
                                mainKeys.add("ownerMobileNumber");
                                mainKeys.add("ownerNationalId");
                                mainValues.add(mobileNumber);
                                mainValues.add(nationalCode);
                            }

                            Intent intent = new Intent(context, NewPaymentActivity.class);
                            Bundle bundle = new Bundle();
                            // The casts hold because the constructor creates these lists as
                            // ArrayList instances.
                            bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                            bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                            bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                            bundle.putSerializable("paymentTypeValues", paymentTypeValues);
                            bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                            bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
                            bundle.putStringArray("licensePlateData", licensePlateData);

                            // The same bundle goes in both as the nested "BUNDLE" extra and as
                            // top-level extras, the two ways getBundleExtra in this class reads
                            // its own input.
                            intent.putExtra("BUNDLE", bundle);
                            intent.putExtras(bundle);

                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            // After 300 ms this screen finishes itself, so going back from the
                            // payment screen does not return to the code entry.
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
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
