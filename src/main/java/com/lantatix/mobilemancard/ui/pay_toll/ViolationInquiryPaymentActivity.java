/*
 * Shows the plate and traffic fine of one vehicle, passed in by the launching screen, and runs the
 * payment of that fine from the user's wallet. Releasing the pay button starts
 * FinePaymentCheckTask. It may ask for a fingerprint or password before PaymentInquiryTask sends
 * the payment request. A successful response fetches product gifts and opens PaymentActivity with
 * the response, gift list and plate data. When the server reports too little credit,
 * handleLowCredit either opens IncreaseCreditActivity or gets a gateway signature and opens an
 * auto-submitting form in a browser; onResume later sees the flags left in SessionStore and
 * retries. The chained tasks share one progressDialog, the static blurOverlay and the ipg fields,
 * which PaymentRequestTask fills before IpgRedirectTask reads them.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity;
import com.lantatix.mobilemancard.ui.security_settings.SecurityEnterPasswordActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import a6.AsyncTaskHelper;
import helpers.ActivityHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import biometric.BiometricAvailability;
import fingerprint.FingerprintCallback;
import fingerprint.FingerprintDialog;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;

import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;

import shared.HtmlFileUtils;

import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;

public class ViolationInquiryPaymentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in bindViews and cleared in onDestroy. It is made visible just before another
     * screen, message screen or dialog is opened, and each onResume hides it again.
     */
    public static RealtimeBlurView blurOverlay;
    /**
     * Copy of the last successful inquiry or history response, forwarded to PaymentActivity under
     * "result". It is cleared whenever a response with more than one element is handled.
     */
    List<String> resultList = new ArrayList<>();
    /**
     * Filled from the product-gifts response in PaymentLaunchCallback and forwarded under
     * "giftResult".
     */
    List<String> giftResultList = new ArrayList<>();
    Context appContext;
    Activity hostActivity;
    /**
     * One dialog shared by every chained task. Each onPreExecute creates it only when it is null,
     * so a task started while it is showing reuses it. Each path that ends a flow dismisses it and
     * sets it to null, so the next flow creates a fresh one.
     */
    JsonCustomProgressDialog progressDialog;

    Typeface titleTypeface, bodyTypeface;
    TextView ownerNameText, carPlateText1, carPlateText2, carPlateText3, carPlateText4,
            iranPlateText, motorPlateText1, motorPlateText2,
            historyButton, amountLabel, feeLabel, walletCreditText, walletFeeText;
    Button refreshCreditButton, payWalletButton;
    EditText amountEditText;

    /**
     * Sent to PaymentActivity as Serializable extras; the casts there succeed because both fields
     * are initialised as ArrayList instances.
     */
    List<LoanGrantorDataItem> loanGrantors = new ArrayList<>();
    List<LoanPlanDataItem> loanPlans = new ArrayList<>();

    ImageView plateIcon2, walletIcon;
    CircularProgressIndicator creditProgress;
    LinearLayout carPlateLayout, motorPlateLayout, creditLayout;

    /**
     * Filled by bindExtras and sent again to PaymentActivity. Depending on selectedVehicleType,
     * only the four car parts or only the two motorcycle parts are set.
     */
    String ownerName, carPlatePart1, carPlatePart2, carPlatePart3, carPlatePart4,
            motorPlatePart1, motorPlatePart2, productId, vehicleId, selectedVehicleType;

    /**
     * Singleton that serves both as the key-value store for flags and amounts and as the entry
     * point of the blocking server calls made from each doInBackground.
     */
    SessionStore preferences = SessionStore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_violation_inquiry_payment);

        // Below Android O the screen is locked to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        appContext = this;
        hostActivity = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before bindExtras, which writes plate text, icons and the amount into the views
        // found here.
        bindViews();

        Bundle b = getIntent().getExtras();
        if (b != null)
            bindExtras(b);

        float btnX = payWalletButton.getX();
        float btnY = payWalletButton.getY();
        // Swaps the background between pressed and normal, and starts FinePaymentCheckTask on
        // release.
        payWalletButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                float x = m.getX();
                float y = m.getY();

                switch (m.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        payWalletButton.setBackground(ContextCompat.getDrawable(appContext, R.drawable.shape_pay_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only start the payment when the finger is released inside the button bounds
                        if ((x >= btnX && x <= (btnX + payWalletButton.getWidth())) &&
                                (y >= btnY && y <= btnY + payWalletButton.getHeight())) {
                            new FinePaymentCheckTask().execute();
                        }
                        payWalletButton.setBackground(ContextCompat.getDrawable(appContext, R.drawable.shape_pay_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's default touch
                // handling still runs after the background swap.
                return false;
            }
        });

        historyButton.setOnClickListener(this);
        refreshCreditButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the view of a destroyed instance is not kept reachable
        // from the class.
        blurOverlay = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back always reports RESULT_OK with "getService" set to true to the caller before
                // finishing. The transition set after finish applies to the exit animation.
                Intent intent = new Intent();
                intent.putExtra("getService", true);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
                return true;
        }
        // Only Back is consumed here; other keys reach the default handler.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any overlay left from a screen opened earlier is hidden when this screen returns to the
        // front.
        blurOverlay.setVisibility(View.GONE);

        // The credit box is reloaded only while App.creditLoaded is false.
        if (!App.creditLoaded)
            new CreditRefreshCallback().refreshCredit();

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(bodyTypeface);

        // Returning after a credit top-up: retry the payment
        if (preferences.getString("runAppPath").equals("fromIPG") &&
                preferences.getString("increaseCreditDueToLowCreditUsingIPG").equals("true") ||
                preferences.getString("increaseCreditDueToLowCredit").equals("true")) {
            // Java groups the test as (runAppPath is "fromIPG" and the IPG flag is "true") or the
            // plain low-credit flag is "true". All three keys are reset before the retry, so a
            // later resume does not start the inquiry again. The retry goes straight to
            // PaymentInquiryTask without the password check.
            preferences.putString("increaseCreditDueToLowCredit", "false");
            preferences.putString("increaseCreditDueToLowCreditUsingIPG", "false");
            preferences.putString("runAppPath", "");
            startInquiry();
        }
    }

    /**
     * Common entry for a payment request, reached from a fingerprint success, an accepted
     * password, a retry in onResume, or FinePaymentCheckTask when no prompt is needed.
     */
    void startInquiry() {
        new PaymentInquiryTask().execute();
    }

    /**
     * Called when the server answers a payment request with a low-credit code. It compares the
     * stored "credit" with fineAmount to find the shortfall. Then it either sends the user to top
     * up in the app or starts the gateway chain.
     */
    void handleLowCredit() {
        AppUtils.clearFlag(appContext, "increaseCredit");
        // Example: credit "50000" and fineAmount 80000 give -30000, so the branch below recomputes
        // the shortfall as the positive 30000.
        payableAmount = Integer.parseInt(preferences.getString("credit")) - fineAmount;

        if (payableAmount < 0) {
            payableAmount = fineAmount - Integer.parseInt(preferences.getString("credit"));

            // With the "mpg" gateway the shortfall is handed to IncreaseCreditActivity as an
            // editable amount. Its value stays in displayed units.
            if (preferences.getString("paymentGateway").equals("mpg")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The overlay and dialog are cleared or shown before the top-up screen opens. The
                // flag set below makes onResume retry the payment once the user comes back.
                blurOverlay.setVisibility(View.VISIBLE);
                preferences.putString("increaseCreditDueToLowCredit", "true");

                Intent intent = new Intent(appContext, IncreaseCreditActivity.class);
                intent.putExtra("originActivity", "MainActivity");
                intent.putExtra("increaseCreditAmount", payableAmount);
                intent.putExtra("enableEditAmount", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                // The gateway takes amounts at ten times the displayed unit, matching the division
                // by 10 in bindExtras. A shortfall of 30000 becomes 300000, and is raised to
                // mpgMinAmount when that is larger.
                payableAmount *= 10;
                if (payableAmount < Integer.parseInt(preferences.getString("mpgMinAmount")))
                    payableAmount = Integer.parseInt(preferences.getString("mpgMinAmount"));

                // onResume retries on this flag only when runAppPath is "fromIPG"; that key is not
                // set in this class.
                preferences.putString("increaseCreditDueToLowCreditUsingIPG", "true");
                // Starts the chain PaymentDataTask, CreditCheckCallback, PaymentRequestTask,
                // IpgRedirectTask. The progress dialog stays open until IpgRedirectTask or an
                // error path dismisses it.
                new CreditCheckCallback().fetchPaymentData();
            }
        } else {
            // The stored credit already covers the fine even though the server reported low
            // credit. In that case a network-failure toast is shown and a credit reload is
            // started.
            showNetworkError();
            new CreditRefreshCallback().refreshCredit();
        }
    }

    /**
     * Reads the extras passed by the launching screen into fields and views. It also loads the
     * fine amount from the stored inquiry result.
     */
    @SuppressLint("SetTextI18n")
    void bindExtras(Bundle b) {
        ownerName = b.getString("licensePlateOwner");

        selectedVehicleType = b.getString("selectedVehicleType");
        // Only the exact value "CAR" selects the car plate; any other value shows the motorcycle
        // plate.
        if (selectedVehicleType.equals("CAR")) {
            carPlateLayout.setVisibility(View.VISIBLE);
            motorPlateLayout.setVisibility(View.GONE);

            b.getString("vehicleType");
            carPlatePart1 = b.getString("licensePlate1");
            carPlatePart2 = b.getString("licensePlate2");
            carPlatePart3 = b.getString("licensePlate3");
            carPlatePart4 = b.getString("licensePlate4");

            carPlateText1.setText(carPlatePart1);
            carPlateText3.setText(carPlatePart3);
            carPlateText4.setText(carPlatePart4);

            // A fixed label in the second plate part is shown as an icon in place of text.
            if (carPlatePart2.equals("معلولین")) {
                carPlateText2.setVisibility(View.GONE);
                plateIcon2.setVisibility(View.VISIBLE);
                plateIcon2.setBackground(ContextCompat.getDrawable(appContext, R.drawable.icon_maloolin));
            } else {
                plateIcon2.setVisibility(View.GONE);
                carPlateText2.setVisibility(View.VISIBLE);
                carPlateText2.setText(carPlatePart2);
            }
        } else {
            carPlateLayout.setVisibility(View.GONE);
            motorPlateLayout.setVisibility(View.VISIBLE);

            motorPlatePart1 = b.getString("licensePlateMotor1");
            motorPlatePart2 = b.getString("licensePlateMotor2");
            motorPlateText1.setText(motorPlatePart1);
            motorPlateText2.setText(motorPlatePart2);
        }

        // vehicleId is sent with the payment and history requests. productId is used only for the
        // gift lookup.
        vehicleId = b.getString("vehicleId");
        productId = b.getString("productId");

        // The literal string "null" is treated as no owner and shown as empty text.
        if (!ownerName.equals("null"))
            ownerNameText.setText(ownerName);
        else
            ownerNameText.setText("");

        // The stored amount is ten times the displayed amount
        fineAmount = Integer.parseInt(preferences.getString("ghabzino_inquiry_car_trafficFine_amount")) / 10;
        // fineAmount, computed just above, uses integer division. "1250000" gives 125000, and
        // "1255" would drop the remainder to 125. A non-numeric or missing stored value makes
        // parseInt throw here, during onCreate.
        amountEditText.setText(AppUtils.formatAmount(fineAmount));
    }

    /**
     * Finds every view, applies the two typefaces and assigns the static blurOverlay. bindExtras
     * depends on all of these views.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    void bindViews() {
        titleTypeface = AppUtils.getTypeface(appContext, 0);
        bodyTypeface = AppUtils.getTypeface(appContext, 1);

        ownerNameText = findViewById(R.id.txtLicensePlateOwner);
        carPlateText1 = findViewById(R.id.txtLicensePlate_1);
        carPlateText2 = findViewById(R.id.txtLicensePlate_2);
        carPlateText3 = findViewById(R.id.txtLicensePlate_3);
        carPlateText4 = findViewById(R.id.txtLicensePlate_4);
        iranPlateText = findViewById(R.id.txtLicensePlate_Iran);

        ownerNameText.setTypeface(bodyTypeface);
        carPlateText1.setTypeface(bodyTypeface);
        carPlateText2.setTypeface(bodyTypeface);
        carPlateText3.setTypeface(bodyTypeface);
        carPlateText4.setTypeface(bodyTypeface);
        iranPlateText.setTypeface(bodyTypeface);

        plateIcon2 = findViewById(R.id.imgLicensePlate_2);

        motorPlateText1 = findViewById(R.id.txtLicensePlateMotor_1);
        motorPlateText2 = findViewById(R.id.txtLicensePlateMotor_2);
        motorPlateText1.setTypeface(bodyTypeface);
        motorPlateText2.setTypeface(bodyTypeface);

        historyButton = findViewById(R.id.txtViolationInquiryHistory);
        historyButton.setTypeface(bodyTypeface);
        // The ticket icon is placed at the right-hand end of the history text.
        historyButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(appContext, R.drawable.icon_ticket),
                null);

        carPlateLayout = findViewById(R.id.licensePlateLayout);
        motorPlateLayout = findViewById(R.id.licensePlateMotorLayout);

        amountLabel = findViewById(R.id.txtTransactionAmountText);
        feeLabel = findViewById(R.id.txtTransactionAmountFee);
        amountLabel.setTypeface(titleTypeface);
        feeLabel.setTypeface(titleTypeface);

        amountEditText = findViewById(R.id.transactionAmountEditText);
        amountEditText.setTypeface(bodyTypeface);

        payWalletButton = findViewById(R.id.btnPayingFromWallet);
        payWalletButton.setTypeface(bodyTypeface);

        creditProgress = findViewById(R.id.creditProgress);
        creditLayout = findViewById(R.id.creditLayout);

        walletIcon = findViewById(R.id.imgWalletCreditIcon);
        walletIcon.setBackground(ContextCompat.getDrawable(appContext, R.drawable.icon_wallet));

        walletCreditText = findViewById(R.id.txtWalletCredit);
        walletCreditText.setTypeface(bodyTypeface);

        walletFeeText = findViewById(R.id.txtWalletCreditFee);
        walletFeeText.setTypeface(bodyTypeface);

        refreshCreditButton = findViewById(R.id.btnRefreshCredit);
        // The refresh icon is placed on the start side, which follows layout direction.
        refreshCreditButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_refresh_credit, 0, 0, 0);

        blurOverlay = findViewById(R.id.transparentLayout);
    }

    /**
     * fineAmount is in displayed units. payableAmount holds the shortfall, or the scaled gateway
     * amount after handleLowCredit. passwordRequestCode ties startActivityForResult in
     * FinePaymentCheckTask to onActivityResult.
     */
    int fineAmount = 0;
    int payableAmount;
    int passwordRequestCode = 99;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The payment continues only for this request code with RESULT_OK and a true "data" extra.
        // A cancelled password screen leaves the user here with the overlay hidden by onResume.
        if (requestCode == passwordRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("data", false))
                    startInquiry();
            }
        }
    }

    /**
     * Common failure exit: hides the overlay, dismisses and releases the shared dialog, then shows
     * a toast.
     */
    void showNetworkError() {
        if (blurOverlay != null)
            blurOverlay.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(appContext, getString(R.string.network_failed));
    }

    /**
     * On a successful fingerprint the payment request is sent, just as after an accepted password.
     */
    FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onAuthenticated() {
            startInquiry();
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onError(int i, CharSequence charSequence) {
        }
    };

    @Override
    public void onClick(View view) {
        // The history view starts ViolationHistoryTask, and the refresh button reloads the credit
        // box.
        switch (view.getId()) {
            case R.id.txtViolationInquiryHistory:
                new ViolationHistoryTask().execute();
                break;
            case R.id.btnRefreshCredit:
                new CreditRefreshCallback().refreshCredit();
                break;
        }
    }

    /**
     * Sends the fine payment request with the stored pay password. Its onPostExecute routes the
     * response to PaymentActivity, to handleLowCredit, or to an error screen.
     */
    private class PaymentInquiryTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Creates the dialog only if no earlier task in the chain left one showing.
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(appContext, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {
            // Runs on the worker thread. The blank arrays, false, 0 and empty strings are passed
            // as they stand, and only phone, vehicle type, vehicle id and pay password vary.
            results = preferences.requestFinePayment(
                    preferences.getString("cellphoneNumber"),
                    selectedVehicleType,
                    vehicleId,
                    false,
                    new String[]{}, new String[]{},
                    preferences.getString("passwordForPay"),
                    0,
                    "",
                    ""
            );
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Response layout read here: element 0 is a code, element 1 parses to true on
                // error, element 2 is a message. Fewer than two elements counts as a network
                // failure.
                if (results.size() > 1) {
                    resultList.clear();

                    if (!Boolean.parseBoolean(results.get(1))) {
                        // A non-error response with exactly three elements is shown as an
                        // unsuccessful message using element 2.
                        if (results.size() == 3) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurOverlay.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(appContext, (Activity) appContext, "unsuccessful", "", appContext.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else {
                            // Any longer non-error response is kept in resultList for
                            // PaymentActivity, then the product gifts are fetched.
                            resultList.addAll(0, results);
                            new PaymentLaunchCallback().fetchProductGifts();
                        }
                    } else {
                        // Code "12" or "pod.not_enough_credit" moves to the low-credit flow rather
                        // than showing an error.
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            handleLowCredit();

                        } else {
                            // An error dialog is shown only when ShowErrorMessage does not handle the
                            // result itself.
                            if (!ShowErrorMessage.ShowErrorMessage(hostActivity, appContext, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurOverlay.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(appContext, (Activity) appContext, "unsuccessful", "", appContext.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else
                    showNetworkError();

            } catch (Exception e) {
                // Index or parse errors in the response end as the network-failure toast.
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Fetches gifts for productId and, once they arrive, opens PaymentActivity with all the data
     * the screen collected. It is used after both a payment inquiry and a history request.
     */
    private class PaymentLaunchCallback implements TaskCallback<List<String>> {
        AsyncTaskHelper apiClient = new AsyncTaskHelper(appContext);
        String[] productIds;

        public void fetchProductGifts() {
            // The gift lookup always sends a one-element array holding this screen's product id.
            productIds = new String[]{productId};
            apiClient.new ProductGiftsTask(
                    appContext,
                    this,
                    productIds,
                    ""
            ).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            giftResultList.clear();

            // An empty gift response is treated as a network failure, and PaymentActivity is not
            // opened.
            if (!(result.size() > 0)) {
                showNetworkError();

            } else {
                giftResultList.addAll(0, result);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                blurOverlay.setVisibility(View.VISIBLE);

                // The dialog is dismissed and the overlay shown before PaymentActivity opens, so
                // onResume hides the overlay on return.
                Intent intent = new Intent(appContext, PaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResultList);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                bundle.putSerializable("loanPlan", (Serializable) loanPlans);
                intent.putExtra("BUNDLE", bundle);

                // These entries are added to the bundle after it was put under "BUNDLE".
                // intent.putExtras(bundle) below copies every bundle entry into the top-level
                // extras as well, so "originActivity" and "result" reach PaymentActivity directly.
                bundle.putString("originActivity", "ViolationPaymentActivity");
                bundle.putStringArrayList("result", (ArrayList<String>) resultList);
                intent.putExtra("vehicleOwner", ownerName);

                // Only the plate parts of the selected vehicle type are sent, matching what
                // bindExtras filled.
                if (selectedVehicleType.equals("CAR")) {
                    intent.putExtra("licensePlate1", carPlatePart1);
                    intent.putExtra("licensePlate2", carPlatePart2);
                    intent.putExtra("licensePlate3", carPlatePart3);
                    intent.putExtra("licensePlate4", carPlatePart4);
                } else {
                    intent.putExtra("licensePlateMotor1", motorPlatePart1);
                    intent.putExtra("licensePlateMotor2", motorPlatePart2);
                }

                intent.putExtra("productId", productId);
                intent.putExtra("vehicleId", vehicleId);
                intent.putExtra("selectedVehicleType", selectedVehicleType);

                intent.putExtras(bundle);
                hostActivity.startActivity(intent);
                hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        }
    }

    /**
     * Requests the violation history for vehicleId. It reads the response with the same layout as
     * PaymentInquiryTask but differs in its error handling.
     */
    private class ViolationHistoryTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(appContext, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {
            results = preferences.requestViolationHistory(
                    preferences.getString("cellphoneNumber"),
                    vehicleId
            );
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    resultList.clear();

                    if (!Boolean.parseBoolean(results.get(1)))
                        if (results.size() == 3) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // Here a three-element non-error response gives only a toast, and the
                            // overlay is not shown.
                            AppUtils.showToast(appContext, results.get(2));

                        } else {
                            resultList.addAll(0, results);
                            new PaymentLaunchCallback().fetchProductGifts();
                        }
                    else {
                        // On an error flag, an unsuccessful message screen is shown directly;
                        // ShowErrorMessage is not consulted.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurOverlay.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(appContext, (Activity) appContext, "unsuccessful", "", appContext.getString(R.string.error), results.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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
     * Asks the server whether this phone number needs confirmation before paying. It then asks for
     * a fingerprint or password, or goes straight to startInquiry.
     */
    private class FinePaymentCheckTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(appContext, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {
            results = preferences.checkFinePayment(preferences.getString("cellphoneNumber"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        // Element 3 is the threshold and "null" means 0. Element 4 says whether
                        // confirmation is enabled. With threshold "50000", fineAmount 5000 gives
                        // 50000 >= 50000 and prompts, while 4999 gives 49990 and pays directly.
                        // With a threshold of 0, every amount prompts once confirmation is
                        // enabled.
                        int credit = results.get(3).equals("null") ? 0 : Integer.parseInt(results.get(3));
                        boolean needPassword = Boolean.parseBoolean(results.get(4));

                        // Ask for fingerprint or password before paying amounts at or above the threshold
                        if (needPassword && fineAmount * 10 >= credit) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            // Fingerprint is offered only when the device supports biometrics, the
                            // user enabled it, and a pay password is stored. Otherwise the
                            // password screen is used.
                            if (BiometricAvailability.isAvailable(appContext, false) &&
                                    preferences.getString("enableFingerPrint").equals("true") &&
                                    !preferences.getString("passwordForPay").equals("")) {

                                new FingerprintDialog.Builder(appContext)
                                        .setTitle("پرداخت با اثر انگشت")
                                        .setDescription("برای پرداخت، لطفا انگشت خود را بر روی حسگر اثر انگشت قرار دهید.")
                                        .setNegativeButtonText("انصراف")
                                        .build()
                                        .show(appContext, fingerprintCallback);

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            } else {
                                blurOverlay.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(appContext, SecurityEnterPasswordActivity.class);
                                intent.putExtra("passwordOperation", "checkPassword");
                                // The result comes back through onActivityResult, which continues
                                // only on a true "data" extra.
                                startActivityForResult(intent, passwordRequestCode);

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }

                        } else
                            startInquiry();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurOverlay.setVisibility(View.VISIBLE);

                        // The overlay is made visible before ShowErrorMessage runs, so if it handles
                        // the result itself, the overlay stays until onResume.
                        if (!ShowErrorMessage.ShowErrorMessage(hostActivity, appContext, results)) {
                            // The error screen here is opened with hostActivity, while the other
                            // tasks cast appContext; both refer to this activity.
                            MessageScreen.unsuccessfulMessageScreen(appContext, hostActivity, "unsuccessful", "", getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    // Writes an auto-submitting payment form to a local file and opens it in a browser
    private class IpgRedirectTask extends AsyncTask<Intent, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Builds a page whose form posts the gateway fields as soon as it loads. Each string value
         * passes through htmlAttr, so a quote inside a value cannot close its attribute.
         */
        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Intent... params) {
            try {
                String str = "<html><head><meta name='viewport' content='width=device-width' /><title>در حال انتقال...</title></head>";
                str += "<body onLoad=document.getElementById('form').submit()>";
                str += "<form id='form' method='POST' action='" + htmlAttr(preferences.getString("ipgAddress")) + "'>";
                str += "<input type='hidden' name='userid' value='" + htmlAttr(preferences.getString("userId")) + "'/>";
                // payableAmount is an int set by handleLowCredit, already scaled by ten and raised
                // to the gateway minimum.
                str += "<input type='hidden' name='amount' value='" + String.valueOf(payableAmount) + "'/>";
                str += "<input type='hidden' name='wallet' value='" + htmlAttr(preferences.getString("wallet")) + "'/>";
                str += "<input type='hidden' name='keyid' value='" + htmlAttr(ipgKeyId) + "'/>";
                str += "<input type='hidden' name='timestamp' value='" + htmlAttr(ipgTimestamp) + "'/>";
                str += "<input type='hidden' name='algorithm' value='" + htmlAttr(ipgAlgorithm) + "'/>";
                str += "<input type='hidden' name='sign' value='" + htmlAttr(ipgSign) + "'/>";
                str += "<input type='hidden' name='redirecturi' value='" + htmlAttr(ipgRedirectUri) + "'/>";
                str += "</form></body></html>";

                // onPostExecute opens HtmlFileUtils.file, so it must be the file written here. If
                // writing fails, the exception is only logged and the browser still opens.
                HtmlFileUtils.writeToFile(appContext, str);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Dismisses the shared dialog and opens the written file in a browser, preferring Chrome
         * and falling back to the default browser.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Allow passing a file:// Uri to another app
                if (Build.VERSION.SDK_INT >= 24)
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                Intent intent = new Intent();
                // The explicit component makes the start throw when that browser is not installed,
                // which sends control to the catch block below.
                intent.setComponent(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.fromFile(HtmlFileUtils.htmlFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // "ipgPage" is stored before the browser opens, so the key is already set if the
                // browser starts.
                preferences.putString("ipgPage", "buyCharge");
                startActivity(intent);

            } catch (Exception e) {
                // Fallback: looks up which app handles a plain https link by default and sends the
                // same file Uri to that app.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Chrome is not available: fall back to the default browser
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
                ResolveInfo resolveInfo = getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
                String defaultBrowserPackageName = resolveInfo.activityInfo.packageName;
                String defaultBrowserActivityName = resolveInfo.activityInfo.name;

                Intent intent = new Intent();
                intent.setClassName(defaultBrowserPackageName, defaultBrowserActivityName);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.fromFile(HtmlFileUtils.htmlFile));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Gateway signature fields, written by PaymentRequestTask.onPostExecute and read by the
     * IpgRedirectTask it starts.
     */
    String ipgSign, ipgKeyId, ipgAlgorithm, ipgRedirectUri, ipgTimestamp;

    /**
     * String.valueOf turns a null into the text "null" before encoding. Quotes, angle brackets and
     * ampersands are escaped, so "a'b" becomes "a&#39;b".
     */
    private static String htmlAttr(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Asks the server to sign a gateway payment of payableAmount. On success it stores the
     * signature fields and starts the redirect.
     */
    private class PaymentRequestTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Intent... params) {
            String deviceUid = preferences.getString("deviceUID");
            // Sends both the stored deviceUID and the id from AppUtils.getDeviceId, together with
            // phone, amount and user id.
            results = preferences.requestIpgSign(
                    preferences.getString("cellphoneNumber"),
                    payableAmount,
                    preferences.getString("userId"),
                    deviceUid,
                    AppUtils.getDeviceId()
            );
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        // Elements 3 to 7 of a successful response are, in order, sign, key id,
                        // algorithm, timestamp and redirect URI.
                        ipgSign = results.get(3);
                        ipgKeyId = results.get(4);
                        ipgAlgorithm = results.get(5);
                        ipgTimestamp = results.get(6);
                        ipgRedirectUri = results.get(7);

                        // Started only after all five fields are set, because IpgRedirectTask
                        // reads them in its doInBackground.
                        new IpgRedirectTask().execute();

                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurOverlay.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(hostActivity, appContext, results)) {
                            MessageScreen.unsuccessfulMessageScreen(appContext, (Activity) appContext, "unsuccessful", "", appContext.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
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
     * Runs the payment-data request in the gateway chain and moves on to PaymentRequestTask only
     * when CreditViewUpdater accepts the result.
     */
    private class CreditCheckCallback implements TaskCallback<List<String>> {
        private AsyncTaskHelper apiClient = new AsyncTaskHelper(appContext);
        private CreditViewUpdater validator = new CreditViewUpdater(appContext);

        public void fetchPaymentData() {
            apiClient.new PaymentDataTask(appContext, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // When the result is rejected, only the dialog is dismissed here; no message is shown
            // and the flow stops.
            if (validator.isValid(result)) {
                new PaymentRequestTask().execute();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    /**
     * Reloads the wallet credit shown in the credit box. It is used on first resume, on the
     * refresh button and after a low-credit mismatch.
     */
    private class CreditRefreshCallback implements TaskCallback<List<String>> {
        private AsyncTaskHelper apiClient = new AsyncTaskHelper(appContext);
        private CreditViewUpdater validator = new CreditViewUpdater(appContext);

        public void refreshCredit() {
            // The credit box stays hidden and the spinner shown until the response arrives.
            // Resetting them is left to CreditViewUpdater.validate.
            creditLayout.setVisibility(View.INVISIBLE);
            creditProgress.setVisibility(View.VISIBLE);
            apiClient.new CreditTask(appContext, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Every result, including a failed one, is passed to CreditViewUpdater.validate, which
            // updates the credit views.
            validator.validate(result);
        }
    }
}
