/*
 * Collects a one-time code for an Irancell SIM purchase and verifies it with the server before
 * passing the purchase details on to the buyer-details screen. onCreate reads the purchase fields
 * from the intent extras and starts a one-second handler timer that counts down from WAIT_TIME;
 * when it reaches zero, a retry control appears that reruns the block-and-OTP request. The code
 * can be typed and submitted with the button, or filled in from an SMS by the SmsConsentReceiver
 * registered in smsReceive, which posts autoSubmitRunnable to the shared handler. Both server
 * calls run as AsyncTasks that share the single progressDialog field and the transparentLayout
 * overlay and read their inputs from activity fields, so fullName and OTP must be set before each
 * task starts.
 */
package com.lantatix.mobilemancard.ui.irancell_sim_card;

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

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import launcher.ActivityLauncher;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity class is for: getting OTP from user after getting OTP from server and before going to buyer details screen
 */
public class IrancellSimVerifyOTPActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Registered while the activity is being constructed; SmsConsentReceiver launches the SMS
     * consent screen through it and gets the result back in its callback.
     */
    public ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);

    // blocking activity when some task does not finished completely
    public RealtimeBlurView transparentLayout;

    // for checking data-connection
    public Context context;

    // for showing dialog
    public Activity activity;

    // for showing progressBar
    public CustomProgressDialog progressDialog;

    /**
     * Created while the activity is constructed, so it posts to the main thread; the countdown
     * timer and autoSubmitRunnable share it, and SmsConsentReceiver posts to it too, which is why
     * onDestroy removes both runnables from this one handler.
     */
    public Handler handler = new Handler();

    public SessionStore sessionStore = SessionStore.instance;

    public Typeface tf;
    public Typeface tf_bold;

    public TextView txtActivateText;
    public EditText otpEditText;
    public TextView txtOTPAndBlockRequest;
    public ImageView imgRetry;
    public LinearLayout retryGetOTPLayout;
    public Button btnActivate;

    public String OTP;
    public String fullName;

    /**
     * Countdown length in seconds; remainedTime drops by one on each timerRunnable tick and is
     * reset to WAIT_TIME when a retry starts.
     */
    public int WAIT_TIME = 60;
    public int remainedTime = WAIT_TIME;

    /**
     * Set when a button release submits the code, so autoSubmitRunnable does nothing afterwards;
     * confirmClickButton clears it again when the field is empty, so a later SMS can still
     * auto-submit.
     */
    public boolean sendManually = false;

    // for getting bundle data
    public String simDetailId, requestId, invoiceId, blockMsisdn, otpMsisdn, simTotalPrice, productId, firstName, lastName, nationalCode, email;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen that returns RESULT_OK_BACK_2_LOGIN closes this one through onBackPressed,
        // using its slide-out animation.
        if (resultCode == AlertActivity.RESULT_OK_BACK_2_LOGIN) {
            onBackPressed();
        }
    }

    /**
     * check the time to decide about retrying
     */
    private void checkTime() {
        // Decrements before formatting, so the first tick after a reset to 60 shows 59: 59/60 = 0
        // and 59%60 = 59 give "(00:59)". After "(00:00)" the next tick takes the else branch, and
        // the timer keeps re-running it every second after that.
        if (remainedTime > 0) {
            remainedTime--;
            String waitingTime = "(" + remainedTime(remainedTime / 60) + ":" + remainedTime(remainedTime % 60) + ")";

            txtOTPAndBlockRequest.setEnabled(false);
            txtOTPAndBlockRequest.setText(getString(R.string.confirmation_request) + waitingTime);
        } else {
            txtOTPAndBlockRequest.setEnabled(true);
            txtOTPAndBlockRequest.setText(getString(R.string.activation_request));
            imgRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pads to two digits for the mm:ss text: 5 becomes "05", and 12 stays "12".
     */
    private String remainedTime(int n) {
        if (n < 10) {
            return "0" + n;
        } else {
            return "" + n;
        }
    }

    // Timer for waiting in this page
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every second for as long as the activity lives; onDestroy removes it.
            handler.postDelayed(timerRunnable, 1000);
            checkTime();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        IrancellSimVerifyOTPActivity.this.finish();
        IrancellSimVerifyOTPActivity.this.overridePendingTransition(R.anim.slide_from_top,
                R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retryGetOTPLayout) {
            // imgRetry becomes visible only when the countdown has finished, so taps during the
            // wait do nothing. Hiding it and resetting remainedTime restarts the countdown on the
            // next timer tick.
            if (imgRetry.getVisibility() == View.VISIBLE) {
                imgRetry.setVisibility(View.INVISIBLE);
                remainedTime = WAIT_TIME;
                // doInBackground reads fullName, so it must be built before the task executes.
                fullName = firstName + " " + lastName;
                new irancellSimBlockAndGetOTPCustomTask().execute();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irancell_sim_verify_otp);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both must be set before initUI, which passes context to AppUtils and ContextCompat.
        context = this;
        activity = this;

        ActivityHelper ch = new ActivityHelper(this);
        ch.setup();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        initUI();

        // Without extras, every purchase field stays null, and fullName later becomes "null null"
        // through string concatenation.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            getBundleExtra(bundle);

        // Start listening for SMS User Consent broadcasts
        smsReceive();

        // Broadcast callbacks run on the main thread after onCreate returns, so this field is set
        // before the SMS path can post it.
        autoSubmitRunnable = new Runnable() {
            @Override
            public void run() {
                if (!sendManually)
                    confirmClickButton();
            }
        };

        //Timer in the page
        handler.postDelayed(timerRunnable, 1000);

        // Captured once, while onCreate runs, and kept fixed for the touch listener below.
        final float x = btnActivate.getX();
        final float y = btnActivate.getY();

        btnActivate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x1 = event.getX();
                float y1 = event.getY();
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // A release counts as a press only when the touch point lies within x to
                        // x+width and y to y+height. For example, with x = 0 and width 300, a
                        // release at 310 submits nothing, but the normal background is still
                        // restored.
                        if (!((x1 < x) || (x1 > (x + btnActivate.getWidth()))) && !((y1 < y) || (y1 > (y + btnActivate.getHeight())))) {
                            sendManually = true;
                            confirmClickButton();
                        }
                        btnActivate.setBackground(ContextCompat.getDrawable(IrancellSimVerifyOTPActivity.this.context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_DOWN:
                        btnActivate.setBackground(ContextCompat.getDrawable(IrancellSimVerifyOTPActivity.this.context, R.drawable.shape_button_clicked));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

        retryGetOTPLayout.setOnClickListener(this);
    }

    /**
     * get bundle exist in Intent
     *
     * @param extras
     */
    public void getBundleExtra(Bundle extras) {
        // Any key that is absent gives null for that field.
        simDetailId = extras.getString("simDetailId");
        requestId = extras.getString("requestId");
        invoiceId = extras.getString("invoiceId");
        blockMsisdn = extras.getString("blockMsisdn");
        otpMsisdn = extras.getString("otpMsisdn");
        firstName = extras.getString("firstName");
        lastName = extras.getString("lastName");
        nationalCode = extras.getString("nationalCode");
        email = extras.getString("email");
        simTotalPrice = extras.getString("simTotalPrice");
        productId = extras.getString("productId");
    }

    /**
     * assigning ui components to variables
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        txtActivateText = (TextView) findViewById(R.id.txtActivateText);
        txtActivateText.setTypeface(tf);
        otpEditText = (EditText) findViewById(R.id.otpEditText);
        otpEditText.setTypeface(tf_bold);
        // Caps the code at 10 characters; the filter also applies to text placed by setText from
        // the SMS path.
        otpEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        txtOTPAndBlockRequest = (TextView) findViewById(R.id.txtOTPAndBlockRequest);
        txtOTPAndBlockRequest.setTypeface(tf);
        imgRetry = (ImageView) findViewById(R.id.imgRetry);
        imgRetry.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_gray));
        retryGetOTPLayout = (LinearLayout) findViewById(R.id.retryGetOTPLayout);
        btnActivate = (Button) findViewById(R.id.btnActivate);
        btnActivate.setTypeface(tf_bold);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    public Runnable autoSubmitRunnable;

    public SmsConsentReceiver smsConsentReceiver;

    public void smsReceive() {
        SmsRetriever.getClient(context).startSmsUserConsent("");

        smsConsentReceiver = new SmsConsentReceiver(this);
        // The receiver is registered with the SmsRetriever send permission, so only a broadcaster
        // holding it can deliver here; on Android O and later it is also marked exported, as Play
        // services sends the broadcast from outside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(smsConsentReceiver,
                    new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(smsConsentReceiver,
                    new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION, null);
        }
    }

    public void confirmClickButton() {
        // Submits only a non-empty field. OTP keeps the raw field text, which the verify task
        // sends as it is.
        if (otpEditText.getText().length() > 0) {
            OTP = otpEditText.getText().toString();
            // fullName is built here and before a retry, for the request each one sends.
            fullName = firstName + " " + lastName;

            new irancellSimVerifyOTPCustomTask().execute();
        } else {
            sendManually = false;
            AppUtils.showToast(context, "لطفا کد را وارد کنید.");
        }
    }

    // show exit alert when back key is pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press opens the exit alert; key repeats fall through
        // to the default handling. The overlay blocks the screen while the alert is up, and
        // onResume hides it again.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            transparentLayout.setVisibility(View.VISIBLE);

            AlertActivity.execAlert2Button(this,
                    getString(R.string.activation_exit_title),
                    getString(R.string.activation_exit_alert), 0);

            IrancellSimVerifyOTPActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The SMS receiver is unregistered, and the auto-confirm runnable and the timer are
        // cancelled here.
        unregisterReceiver(smsConsentReceiver);
        handler.removeCallbacks(autoSubmitRunnable);
        handler.removeCallbacks(timerRunnable);

        transparentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay that was shown before the exit alert, an error screen or the next
        // screen was opened, once this screen is back in front.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * show message when no newNetwork or increasing request time exists
     */
    public void showNetworkErrorMessage() {
        // Dismisses the shared dialog and nulls it, so the next task's onPreExecute creates a new
        // one instead of finding a stale reference.
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showToast(context, context.getString(R.string.network_failed));
    }

    /**
     * Blocks the SIM number and requests a new OTP from the server
     */
    public class irancellSimBlockAndGetOTPCustomTask extends AsyncTask<Void, Void, Void> {

        /**
         * Replaced by the API result in doInBackground; a null from the API is handled as a
         * network failure.
         */
        public List<String> result = new ArrayList<>();

        private irancellSimBlockAndGetOTPCustomTask() {
        }

        @Override
        public void onPreExecute() {

            try {
                // One dialog serves both tasks: if one already exists, the new task reuses it. Any
                // exception while creating or showing it is ignored, and the request then runs
                // without a dialog.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {

            }
        }

        @Override
        public Void doInBackground(Void... arg0) {

            // Runs off the main thread and reads the account's cellphone number from the session
            // store for the request.
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");

            result = sessionStore.api.irancellSimBlockAndGenerateOTP(cellphoneNumber, requestId, blockMsisdn, otpMsisdn,
                    nationalCode, fullName, email, invoiceId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }


                // Index 1 holds an error flag and index 2 holds a message; a list with fewer than
                // two entries counts as a network failure. In this task a flag that is not "true"
                // needs no action, because the countdown has already restarted.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);

                        // showing error message to user
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, activity,
                                    "unsuccessful", "", context.getString(R.string.error), result.get(2));

                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();

            } catch (Exception e) {
                // Any exception while handling the result, including an index out of range, ends
                // in the same network-error path, which also dismisses the dialog.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Verifies the entered OTP with the server
     */
    public class irancellSimVerifyOTPCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private irancellSimVerifyOTPCustomTask() {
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
        public Void doInBackground(Void... arg0) {

            // Same session lookup as the block task; the request sends the OTP and fullName
            // captured by confirmClickButton.
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");

            result = sessionStore.api.irancellSimVerifyOTP(cellphoneNumber, requestId, otpMsisdn, OTP,
                    fullName, email, invoiceId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }


                // Same layout as the block task's result: index 1 is the error flag and index 2
                // the message. Boolean.parseBoolean accepts only "true", ignoring case, so
                // ["x","false"] or ["x","no"] verify successfully, while ["x","TRUE","msg"] shows
                // the error.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);

                        // Forwards every extra this screen received, so the buyer-details screen
                        // gets the same purchase data.
                        Intent in = new Intent(context, IrancellSimBuyerDetailsActivity.class);

                        in.putExtra("simDetailId", simDetailId);
                        in.putExtra("requestId", requestId);
                        in.putExtra("invoiceId", invoiceId);
                        in.putExtra("blockMsisdn", blockMsisdn);
                        in.putExtra("otpMsisdn", otpMsisdn);
                        in.putExtra("firstName", firstName);
                        in.putExtra("lastName", lastName);
                        in.putExtra("nationalCode", nationalCode);
                        in.putExtra("email", email);
                        in.putExtra("simTotalPrice", simTotalPrice);
                        in.putExtra("productId", productId);

                        startActivity(in);

                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        // Finishing removes this screen from the back stack, so pressing back on
                        // the next screen does not return to code entry.
                        finish();
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);

                        // showing error message to user
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, activity,
                                    "unsuccessful", "", context.getString(R.string.error), result.get(2));

                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
