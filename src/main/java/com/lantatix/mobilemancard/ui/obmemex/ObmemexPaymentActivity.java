/*
 * Runs a payment screen that waits for a card tap over NFC and can instead pay with a scanned QR
 * code. onCreate binds the views, gets the CbpsSdk payment service, starts a background login,
 * registers the static NFC result callback and reads the selected card's JSON from the intent.
 * While the NFC view is shown, a 30 second countdown runs; when it ends,
 * ObmemexPassToEnterActivity opens for a result, and a RESULT_OK reply starts a new countdown. A
 * scanned QR is signed with the TspClient and posted through Retrofit. The verify outcome of the
 * reply then goes to ObmemexPaymentResultActivity, which replaces this screen.
 */
package com.lantatix.mobilemancard.ui.obmemex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.obmemex.CardInfo;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.services.api.ApiObmemex;
import com.lantatix.mobilemancard.services.api.RetrofitClientObmemex;
import com.lantatix.mobilemancard.base.BaseActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerManager;
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.gson.Gson;
import com.valvirix.cbps.CbpsSdk;

import common.AppUtils;
import common.SessionStore;

import com.valvirix.cbps.impl.PaymentService;

import com.valvirix.cbps.impl.TspClient;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.google.zxing.Result;

import qrcode.QrEncoder;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment screen for Obmemex cards, offering NFC or QR payment. An NFC reader callback, a 30
 * second timer and a static result listener decide which screen follows this one.
 */
public class ObmemexPaymentActivity extends BaseActivity implements View.OnClickListener, NfcAdapter.ReaderCallback {
    /**
     * Both are set to this activity in onCreate, so lambdas and static helpers can use it as a
     * Context.
     */
    public Context context;
    public Activity activity;
    /**
     * Shared session store. onCreate points its activity at this screen, and it supplies the login
     * credentials and the access_token sent with QR payments.
     */
    public SessionStore storage = SessionStore.DEFAULT;
    /**
     * Set from CbpsSdk.getInstance() in initUI, which must run before the login that initial
     * starts on a worker thread.
     */
    public PaymentService paymentService;
    /**
     * Created by payQR only when null, and dismissed and reset to null by displayLog, so at most
     * one dialog is tracked at a time.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Request code that onRequestPermissionsResult matches for the camera request.
     */
    public int CAMERA_PERMISSION_REQUEST = 12;
    /**
     * Stays null until camera permission is granted; onResume and onPause only start or stop it
     * when it exists.
     */
    private CodeScannerManager mCodeScanner;
    /**
     * Request code for ObmemexPassToEnterActivity, matched in onActivityResult.
     */
    public int PASS_TO_ENTER = 3000;
    /**
     * Set by checkNFC when the adapter is off. onResume clears it once, so the resume that follows
     * the alert does not check NFC again straight away.
     */
    public boolean nfcOff = false;
    public boolean logInState = true;
    public String selectedCardInfo = "";
    /**
     * Starts true in onCreate. The first discovered tag clears it, and nothing in this class sets
     * it back, so later tags are ignored.
     */
    public boolean cardReadState;
    public LinearProgressIndicator timerProgress;
    /**
     * Replaced by each timer() call and cancelled in onClick, onPause and onDestroy.
     */
    public CountDownTimer countDownTimer;
    /**
     * True from timer() until onFinish. It stays true across onPause, which only cancels the
     * timer, so onResume can tell that a countdown was cut short.
     */
    public boolean timerRunning;
    /**
     * Overlay shown whenever another screen opens on top; hidden again in onResume and after a
     * RESULT_OK from pass-to-enter.
     */
    public RealtimeBlurView transparentLayout;
    public Button rightMenu;
    public RelativeLayout mainLayout;
    public LinearLayout activityLayout, rightMenuLayout;
    public TextView result, scanPay, scan, nfcPay, select;
    public Button cancelBtn;
    public ColorStateList def;
    public ConstraintLayout nfcLayout, scanPayLayout, scannerLayout;
    public ImageView qrCodeImg;
    public CodeScannerView scannerView;
    /**
     * Fetched lazily in payQR. It is also used by the response callback to verify the reply, so it
     * must be set before a reply arrives.
     */
    public TspClient tspClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obmemex_payment);
        // Portrait is forced only below Android O.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        storage.activity = this;

        initViews();
        cardReadState = true;

        rightMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_arrow_down, 0, 0, 0);

        // The arrow button, the menu row and a tap on the background all close the screen through
        // the back-key path in onKeyDown.
        rightMenu.setOnClickListener(view -> finishOnClick(this, view));

        rightMenuLayout.setOnClickListener(view -> finishOnCancel(this, view));

        mainLayout.setOnClickListener(view -> finishOnBackButton(this, view));

        // The empty listener makes the content area clickable, so taps inside it are consumed and
        // do not reach mainLayout's close handler.
        activityLayout.setOnClickListener(view -> {});

        // initUI must come first: it assigns paymentService, which the login started in initial
        // calls on the worker thread.
        initUI();
        initial();
    }

    /**
     * The login runs on its own single worker thread so the main thread is not blocked. The
     * executor is shut down once the login is handed to it. Any exception here is swallowed, so a
     * failure in any step skips the steps after it.
     */
    private void initial() {
        try {
            ExecutorService executor = Executors.newFixedThreadPool(1);
            executor.execute(() -> loginObmemex(this));
            executor.shutdown();

            initialObmemexNFCPaymentResultListener();

            initialSelectedCardInfo();

        } catch (Exception e) {
        }
    }

    private void initViews() {
        transparentLayout = findViewById(R.id.transparentLayout);
        rightMenu = findViewById(R.id.rightMenu);
        rightMenuLayout = findViewById(R.id.rightMenuLayout);
        mainLayout = findViewById(R.id.mainLayout);
        activityLayout = findViewById(R.id.activityLayout);
        result = findViewById(R.id.result);
        scanPay = findViewById(R.id.scanPay);
        nfcLayout = findViewById(R.id.nfcLayout);
        scan = findViewById(R.id.scan);
        nfcPay = findViewById(R.id.nfcPay);
        cancelBtn = findViewById(R.id.cancelBtn);
        select = findViewById(R.id.select);
        scanPayLayout = findViewById(R.id.scanPayLayout);
        scannerLayout = findViewById(R.id.scannerLayout);
        timerProgress = findViewById(R.id.timerProgress);
        qrCodeImg = findViewById(R.id.qrCodeImg);
        scannerView = findViewById(R.id.scanner_view);
    }

    /**
     * getExtras() returns null when the intent has no extras. The resulting exception is caught,
     * and selectedCardInfo stays empty.
     */
    private void initialSelectedCardInfo() {
        try {
            if(getIntent().getExtras().containsKey("selectedCardInfo")) {
                selectedCardInfo = getIntent().getExtras().getString("selectedCardInfo");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Points the static slot at this instance, so a reported NFC result opens the result screen.
     * onDestroy resets the slot to null.
     */
    private void initialObmemexNFCPaymentResultListener() {
        try {
            ObmemexPaymentResultListener.obmemexNFCPaymentResultListener = (status, amount) -> startPaymentResultActivity(status, amount);
        } catch (Exception e) {
        }
    }

    /**
     * The countdown starts here only if the service already reports a login. The login that
     * initial starts runs after this method, on another thread.
     */
    public void initUI() {
        paymentService = CbpsSdk.getInstance();
        result.setText("\u0645\u0648\u0628\u0627\u06cc\u0644\u062a\u0627\u0646 \u0631\u0627 \u0628\u0647 \u062f\u0633\u062a\u06af\u0627\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0632\u062f\u06cc\u06a9 \u06a9\u0646\u06cc\u062f.");
        def = scan.getTextColors();

        scannerView.setQrCodeFrameCenter(true);

        nfcLayout.setVisibility(View.VISIBLE);

        nfcPay.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        if (!nfcOff) {
            if (paymentService.isLoggedIn()) {
                timer();
            }
        }
    }

    /**
     * Code 0 with RESULT_OK opens the system NFC settings, but only while nfcOff is set.
     * PASS_TO_ENTER with RESULT_OK hides the overlay and starts a fresh 30 second countdown if one
     * existed before. Any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (nfcOff) {
                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            }
        } else if (requestCode == PASS_TO_ENTER && resultCode == Activity.RESULT_OK) {
            transparentLayout.setVisibility(View.GONE);
            if (countDownTimer != null) {
                timer();
            }
        }
    }

    /**
     * The NFC button shows the NFC view and hides both QR views. The cancel button takes the same
     * back-key path as the other close controls. Exceptions are swallowed.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.nfcPay) {
                result.setText("\u0645\u0648\u0628\u0627\u06cc\u0644\u062a\u0627\u0646 \u0631\u0627 \u0628\u0647 \u062f\u0633\u062a\u06af\u0627\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0632\u062f\u06cc\u06a9 \u06a9\u0646\u06cc\u062f.");
                scanPayLayout.setVisibility(View.GONE);
                scannerLayout.setVisibility(View.GONE);
                nfcLayout.setVisibility(View.VISIBLE);

                timerProgress.setVisibility(View.VISIBLE);
                // Cancelling first keeps two countdowns from running at once; each one would open
                // the pass-to-enter screen when it finishes.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // If NFC was found off, the adapter is checked again instead of starting a
                // countdown.
                if (nfcOff) {
                    checkNFC();
                } else {
                    timer();
                }
            } else if (view.getId() == R.id.cancelBtn) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        } catch (Exception e) {
        }
    }

    // Only the back key closes the screen; other keys go on to the default handling
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every button, the menu and the background tap route here with the back key and a null
        // event, which is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no NFC hardware the adapter is null and nothing happens. Only a present but disabled
     * adapter sets nfcOff and shows the alert, 800 ms later on the main thread's handler.
     */
    public void checkNFC() {
        NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            new Handler().postDelayed(() -> showNfcAlertFromRunnable(this), 800);
            nfcOff = true;
        }
    }

    /**
     * Shows the overlay first, so the alert appears above a dimmed screen, then slides the alert
     * in.
     */
    private static void showNfcAlert(ObmemexPaymentActivity self) {
        self.transparentLayout.setVisibility(View.VISIBLE);
        AlertActivity.execAlert(self.context,
                self.getString(R.string.alert),
                self.getString(R.string.nfc_enable_alert_text),
                self.getString(R.string.ok), 0);
        self.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);

        // Trace: checkNFC sets nfcOff and the alert pauses this screen. On return, this branch
        // only clears the flag. The resume after that checks the adapter again.
        if (!nfcOff) {
            checkNFC();
        } else {
            nfcOff = false;
        }

        if (mCodeScanner != null) {
            mCodeScanner.startScanning();
        }

        // A countdown that onPause stopped before it ended starts again.
        if (countDownTimer != null && timerRunning) {
            countDownTimer.cancel();
            // start() counts the full 30 seconds again, not the time left when the screen paused.
            countDownTimer.start();
        }
    }

    /**
     * Counts down 30000 ms, ticking every 1000 ms. Each tick shows whole seconds left, for example
     * 29500 ms / 1000 = 29.
     */
    public void timer() {
        timerRunning = true;
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerProgress.setProgressCompat((int) (millisUntilFinished / 1000), true);
            }

            @Override
            public void onFinish() {
                // Cleared before the pass-to-enter screen opens, so onResume does not restart a
                // countdown that has finished. onActivityResult starts a new one instead.
                timerRunning = false;
                startPassToEnterActivity();
            }
        }.start();
    }

    /**
     * Android calls this reader callback off the main thread. The flag lets only the first tag
     * through.
     */
    @Override
    public void onTagDiscovered(Tag tag) {
        if (!cardReadState) {
            return;
        }
        cardReadState = false;
        runOnUiThread(() -> noOp());
    }

    /**
     * Reads the stored user name and password and logs in on the executor thread started by
     * initial. A failure is swallowed, and the service then reports no login.
     */
    private void obmemexLogin() {
        try {
            String userName = storage.get("ObmemexPaid");
            String password = storage.get("obmemexPassword");

            paymentService.login(userName, password);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the selected card and uses its token as the serial for the payload. Without a login
     * it opens pass-to-enter and returns null. Otherwise it encodes the payload into a 512 by 512
     * bitmap. Any exception also yields null.
     */
    private Bitmap generationConsumerQR() {
        Bitmap img = null;
        try {
            CardInfo cardInfo = (CardInfo) new Gson().fromJson(selectedCardInfo, CardInfo.class);

            String cardSerial = cardInfo.getToken();

            if(!paymentService.isLoggedIn()) {
                startPassToEnterActivity();
                return null;
            }

            byte[] qrPayload = paymentService.getQrPayload(cardSerial);

            img = AppUtils.createQrCode(QrEncoder.encode(qrPayload), 512, 512);
        } catch (Exception e) {
        }

        return img;
    }

    /**
     * Stops scanning and cancels the countdown, but leaves timerRunning set for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCodeScanner != null) {
            mCodeScanner.stopScanning();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Clearing the static slot stops later results from reaching a destroyed screen.
        ObmemexPaymentResultListener.obmemexNFCPaymentResultListener = null;
        super.onDestroy();
    }

    /**
     * When permission is missing, the answer arrives in onRequestPermissionsResult. When it is
     * already granted, the scanner is built and started here, and each decode goes to payQR on the
     * UI thread.
     */
    public void requestCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSION_REQUEST);
        } else {
            mCodeScanner = new CodeScannerManager(this, scannerView);
            mCodeScanner.startScanning();
            mCodeScanner.setDecodeCallback(decodeResult -> postScanResult(this, decodeResult));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (mCodeScanner != null) {
                    mCodeScanner.startScanning();
                }
                AppUtils.showToast(context,
                        "\u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062f\u0648\u0631\u0628\u06cc\u0646 \u062f\u0627\u062f\u0647 \u0646\u0634\u062f!");
            } else {
                // This branch builds the scanner without calling startScanning; onResume starts
                // any scanner that exists.
                mCodeScanner = new CodeScannerManager(this, scannerView);
                mCodeScanner.setDecodeCallback(decodeResult -> runOnUiThread(() -> payQrFromPermission(this, decodeResult)));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Signs the scanned text with the TspClient under the card token and sends it as an
     * octet-stream body. Parse, sign or send errors end in the error toast.
     */
    private void payQR(String qrValue) {
        try {
            CardInfo cardInfo = (CardInfo) new Gson().fromJson(selectedCardInfo, CardInfo.class);

            if (tspClient == null) {
                tspClient = CbpsSdk.getTspClient();
            }

            String tspId = cardInfo.getToken();
            // The QR text is encoded as UTF-8, so "AB" becomes the bytes 0x41 0x42.
            byte[] tspPayload = qrValue.getBytes(StandardCharsets.UTF_8);
            byte[] tspEncodedBody = tspClient.sign(tspId, tspPayload);
            MediaType mediaType = MediaType.parse("application/octet-stream");
            RequestBody body = RequestBody.create(mediaType, tspEncodedBody);

            sendPaymentRequestToTsp(body);

            // The dialog is shown after the call is enqueued. Retrofit on Android delivers
            // callbacks on the main thread, so they run after this and displayLog finds the
            // dialog.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        } catch (Exception e) {
            displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
        }
    }

    private void sendPaymentRequestToTsp(RequestBody body) {
        try {
            // The stored access_token goes to qrPayment with the signed body.
            Call<ResponseBody> apiCall = RetrofitClientObmemex.getClient1().create(ApiObmemex.class).qrPayment(storage.get("access_token"), body);

            // Queued asynchronous call
            apiCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try{
                        int errorCode = response.raw().code();
                        String desc = response.raw().message();
                        ResponseBody responseBody = response.body();
                        if (response.isSuccessful()) {
                            // A success reply with no body throws here, and the catch below shows
                            // the error toast.
                            byte[] encodedData = responseBody.bytes();

                            boolean verified = tspClient.verify(encodedData);

                            String jo = new String(encodedData);
                            // Parsing only checks that the reply is JSON. A non-JSON body throws,
                            // so the error toast shows and no result screen opens.
                            new JSONObject(jo).toString();

                            // An empty message dismisses the dialog without a toast. The result
                            // screen then gets the verify outcome and an amount of 0.
                            displayLog(true, "");
                            startPaymentResultActivity(verified, 0);
                        } else {
                            displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                        }

                    } catch (Exception e) {
                        displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    HttpUrl requestUrl = call.request().url();
                    String desc = t.getMessage();

                    displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                }
            });
        } catch (Exception e) {
            displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
        }
    }

    /**
     * Passes the status and amount under the extra keys that ObmemexPaymentResultActivity reads,
     * then finishes, so going back from the result does not return here.
     */
    private void startPaymentResultActivity(boolean isSuccess, long price) {
        try {
            transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, ObmemexPaymentResultActivity.class);
            intent.putExtra("obmemex_payment_status", isSuccess);
            intent.putExtra("obmemex_payment_amount", price);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Opened for a result and without finishing, so a RESULT_OK reply resumes this screen with a
     * new countdown.
     */
    private void startPassToEnterActivity() {
        transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(context, ObmemexPassToEnterActivity.class);
        startActivityForResult(intent, PASS_TO_ENTER);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Does nothing unless isFinished is true. It dismisses and resets the dialog so the next payQR
     * makes a fresh one, and shows a toast only for a non-null, non-empty message.
     */
    private void displayLog(boolean isFinished, String message) {
        if (isFinished) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (message != null && !message.equals("")) {
                AppUtils.showToast(context, message);
            }
        }
    }

    public static void noOp() {}

    // lambda support functions
    public static void showNfcAlertFromRunnable(ObmemexPaymentActivity self) {
        showNfcAlert(self);
    }

    /**
     * The view argument is unused; this and the next two helpers all send the back key with a null
     * event.
     */
    public static void finishOnCancel(ObmemexPaymentActivity self, View v) {
        self.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    public static void finishOnBackButton(ObmemexPaymentActivity self, View v) {
        self.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    public static void finishOnClick(ObmemexPaymentActivity self, View v) {
        self.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    /**
     * Moves to the UI thread before payQR, which touches views and the dialog.
     */
    public static void postScanResult(ObmemexPaymentActivity self, Result decodeResult) {
        self.runOnUiThread(() -> payQrFromCameraScan(self, decodeResult));
    }

    /**
     * Runs on the single-thread executor started by initial.
     */
    public static void loginObmemex(ObmemexPaymentActivity self) {
        self.obmemexLogin();
    }

    /**
     * The decoded QR text goes straight to payQR.
     */
    public static void payQrFromCameraScan(ObmemexPaymentActivity self, Result decodeResult) {
        self.payQR(decodeResult.getText());
    }

    public static void payQrFromPermission(ObmemexPaymentActivity self, Result decodeResult) {
        self.payQR(decodeResult.getText());
    }
}
