/*
 * Scans a QR code from the camera preview, decodes one picked from the gallery, or takes a typed
 * code, then turns it into a payment screen through a chain of server lookups. originActivity
 * comes from a link's "oa" parameter or from the start extras. It picks both how scanned text is
 * parsed and which lookup chain runs. Parsed values are kept in shared fields (qrCode, codePrefix,
 * price, terminalId, trackerId, productId) that later background tasks read. Every task shares the
 * single progressDialog field, creating it only when it is null and clearing it when dismissed.
 * The camera opens only once the preview surface exists; its decode handler is created in
 * startCamera and released in onPause and onDestroy.
 */
package com.lantatix.mobilemancard.ui.payment;

import com.lantatix.mobilemancard.ui.PaymentActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.qrcode.view.QrCodeFinderView;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.lantatix.mobilemancard.ui.EnterAmountActivity;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import a6.AsyncTaskHelper;
import helpers.ActivityHelper;
import helpers.HelpDialog;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import common.SessionStore;
import common.AppUtils;

import com.google.zxing.Result;

import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.datatypes.QRDataItem;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import fileshare.FileShareUtils;

import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.config.MessageScreen;

import adapters.ProductListAdapter;

import camera.CameraManager;

import decode.DecodeCallback;
import handler.CaptureActivityHandler;
import decode.DialogHelper;
import decode.DecodeTask;

/**
 * Acts as its own surface callback (to open the camera), click listener (refresh, flashlight and
 * gallery buttons), editor-action listener (submit on the keyboard action) and decode listener,
 * whose public getHandler and handleDecode expose the camera decode handler and receive camera
 * results.
 */
public class QRScanActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, TextView.OnEditorActionListener, CaptureActivityHandler.DecodeListener {

    /**
     * Handler that holds the activity only through a WeakReference, so a queued message does not
     * by itself keep the activity reachable; it maps message codes to the success or failure
     * dialog.
     */
    private static class ScanHandler extends Handler {
        /**
         * get() may return null once the activity is gone; the value is passed on to the dialog
         * helper as it is.
         */
        private WeakReference<QRScanActivity> activityRef;

        private DialogHelper dialogHelper = new DialogHelper();

        public ScanHandler(QRScanActivity a) {
            activityRef = new WeakReference<>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            QRScanActivity a = activityRef.get();
            // Message 1 carries a decoded result, message 2 reports a failed decode
            switch (msg.what) {
                case 1:
                    // msg.obj is expected to hold a zxing Result; a null object is treated the
                    // same as message 2 and shows the failure dialog.
                    Result result = (Result) msg.obj;
                    if (result == null) {
                        dialogHelper.showFailure(a);
                    } else {
                        showDialog(result.getText());
                    }
                    break;
                case 2:
                    dialogHelper.showFailure(a);
                    break;
            }
            // Messages with any other what value are ignored here and only reach the base
            // implementation.
            super.handleMessage(msg);
        }

        /**
         * Shows the decoded text in a dialog whose only button dismisses it; nothing is parsed or
         * looked up from this path.
         */
        private void showDialog(String result) {
            QRScanActivity a = activityRef.get();
            dialogHelper.showMessage(a, result, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Used by handleDecode to show the retry dialog when the camera returns a null result.
     */
    private final DialogHelper dialogHelper = new DialogHelper();
    /**
     * Static reference to the most recently created instance, set in onCreate and passed to the
     * keyboard helper, the suggestion adapter and the message screens.
     */
    public static Activity currentActivity;
    Context context;
    CircularProgressIndicator creditProgressIndicator;
    RealtimeBlurView blurView;
    Typeface typefaceBold;
    Typeface typefaceNormal;
    TextView walletCreditView;
    EditText receiverCodeInput;
    Button refreshButton;
    ImageView pictureButton;
    ImageView flashlightButton;
    ListView resultList;
    Button confirmButton;
    LinearLayout creditLayout;
    LinearLayout codeLayout;
    String productId;
    String originActivity;
    CustomProgressDialog progressDialog;
    /**
     * True while the torch is off: turnOffFlashlight sets it to true and turnOnFlashlight sets it
     * to false, and onClick reads it to decide which of the two to call.
     */
    private boolean flashlightOn = true;
    /**
     * Filled from the product-code lookup in CodeLookupCallback and forwarded under "giftResult"
     * by every payment task; it must stay an ArrayList for the putStringArrayList casts.
     */
    List<String> giftResults = new ArrayList<>();
    List<LoanGrantorDataItem> loanGrantors = new ArrayList<>();
    List<LoanPlanDataItem> loanPlans = new ArrayList<>();
    TextView walletCreditTextView;
    TextView walletCreditFeeView;
    /**
     * Replaced in applyBundle from the "metaData" extra; stays empty when the screen is opened
     * from a link. Only TehranPaymentTask forwards it.
     */
    List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    /**
     * mainKeys and mainValues are parallel lists, with key i paired to value i; TehranPaymentTask
     * clears and refills both before each launch.
     */
    List<String> mainKeys = new ArrayList<>();
    List<String> mainValues = new ArrayList<>();
    /**
     * Shared session store; every doInBackground reads the stored phone number from it and calls
     * its server methods.
     */
    SessionStore dataManager = SessionStore.getInstance();
    /**
     * Scan state shared by the parser and the tasks. price is a string because EnterAmountTask
     * later checks it for "?" and parses it with Integer.parseInt, so "0" means no scanned price.
     * processQrResult and submitCode reset only price; terminalId and trackerId keep earlier
     * values unless a new payload sets them.
     */
    String qrCode = "", codePrefix = "", price = "0", trackerId = "", terminalId = "";
    /**
     * galleryPermissionRequest doubles as the request code of the image picker, which is how
     * onActivityResult recognises the picked image.
     */
    int cameraPermissionRequest = 0x0C, galleryPermissionRequest = 0x0D;
    /**
     * Chooses between RialoUidPaymentTask (true) and RialoPaymentTask (false) in
     * CodeLookupCallback. processQrResult sets it for scanned Rialo codes; a typed code keeps the
     * last value, true at start.
     */
    boolean uidMode = true;

    private SurfaceView previewSurface;
    private QrCodeFinderView finderView;
    /**
     * Created lazily and prepared once in startBeep, then replayed by playFeedback; released only
     * in onDestroy.
     */
    private MediaPlayer beepPlayer;
    private boolean soundEnabled;
    private boolean vibrateEnabled;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed and bindViews; onResume uses it to
     * choose between opening the camera now and waiting for the surface callback.
     */
    private boolean surfaceReady;
    /**
     * Single-thread executor, so gallery images are decoded one at a time in request order; it is
     * shut down in onDestroy.
     */
    private Executor executor;
    /**
     * Camera decode handler. It is null before startCamera and after onPause or onDestroy, and
     * resumeDecoding and getHandler must tolerate that.
     */
    private CaptureActivityHandler scanHandler;

    /**
     * The beep player is prepared once and reused, so it is rewound after each play to start from
     * the beginning on the next start().
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0); // Rewind to beginning for next play
        }
    };

    // --- Callback for decoding a picked image ---
    private DecodeCallback decodeCallback = new DecodeCallback() {
        // Called with the reason and debug text from DecodeTask, which runs on the executor; the
        // message is shown through runOnUiThread.
        @Override
        public void decodeFail(int reason, String debugInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showMessage(context, debugInfo);
                }
            });
        }

        // Hands the decoded text straight to processQrResult from the calling thread, which is why
        // that method wraps its UI work in runOnUiThread.
        @Override
        public void decodeSucceed(Result result) {
            String qrRes = result.getText();
            processQrResult(qrRes);
        }
    };

    // --- Process QR Result ---
    private void processQrResult(String qrText) {
        // Resetting price first keeps a price from an earlier scan from being reused when the new
        // payload has none. A null originActivity throws inside the try block and ends in the
        // generic invalid-QR message.
        price = "0";
        try {
            Log.d("OniPod", "qr ::::: " + qrText);
            // In the MainActivity case the payload must span several lines; single-line text is
            // rejected at once with the invalid-QR message.
            if (originActivity.equals("MainActivity")) {
                final String qrRes = qrText;
                String[] lines = null;
                // "\r\n" is checked before "\n" so that CRLF text is not split with a trailing
                // carriage return left on each line.
                if (qrRes.contains("\r\n")) {
                    lines = qrRes.split("\r\n");
                } else if (qrRes.contains("\n")) {
                    lines = qrRes.split("\n");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                        }
                    });
                    return;
                }

                // Only payloads whose first line contains "POD:RAW" and not "POD:HASH" are parsed.
                // Any other multi-line text is reported as an invalid code, without a lookup.
                if (lines.length > 0 && !lines[0].contains("POD:HASH") && lines[0].contains("POD:RAW")) {
                    // Only the first line after the header that contains "issueInvoice" is parsed;
                    // any later matching lines are ignored.
                    String row15 = "";
                    String[] divider;
                    for (int i = 1; i < lines.length; i++) {
                        if (lines[i].contains("issueInvoice")) {
                            row15 = lines[i];
                            break;
                        }
                    }

                    // No line after the first one holds "issueInvoice", so the invalid-QR message
                    // is shown and nothing is looked up.
                    if (row15.equals("")) {
                        AppUtils.showMessage(context, "کیوار نامعتبر است.");
                        return;
                    }

                    String[] issueInvoiceJsonDetails = new String[0];
                    // The invoice line is split on commas. The first segment still carries the
                    // "issueInvoice" marker joined to a value by ';', so it is split again below.
                    String[] getJsonDatas = row15.split(",");

                    if (getJsonDatas[0].contains("issueInvoice")) {
                        divider = getJsonDatas[0].split(";");
                        // The array holds all comma segments followed by the ';' pieces of the
                        // first segment. For "issueInvoice;productId:A12,price:5000,track:77;" it
                        // becomes ["issueInvoice;productId:A12", "price:5000", "track:77;",
                        // "issueInvoice", "productId:A12"]. If the first segment lacks the marker,
                        // the array stays empty, nothing is parsed and the fields keep their
                        // previous values.
                        issueInvoiceJsonDetails = new String[getJsonDatas.length + divider.length];

                        for (int i = 0; i < getJsonDatas.length; i++) {
                            issueInvoiceJsonDetails[i] = getJsonDatas[i];
                        }

                        int counter = 0;
                        for (int i = getJsonDatas.length; i < issueInvoiceJsonDetails.length; i++) {
                            issueInvoiceJsonDetails[i] = divider[counter];
                            counter++;
                        }
                    }

                    // These locals shadow the fields of the same name. The parsed product id is
                    // stored in qrCode, not in the productId field, and the parsed price is copied
                    // into the price field explicitly.
                    String productId = "";
                    String price = "";
                    String productDescription = "";
                    String quantity = "";
                    String voucherHash = "";
                    String redirectURL = "";
                    String description = "";
                    String addressId = "";
                    String preview = "";

                    // Each element is matched with contains, in the order listed, against one key
                    // after another, and the first key it contains wins. In the example above,
                    // element 0 yields productId "A12", element 1 price "5000" and element 2
                    // trackerId "77;", while "issueInvoice" matches no key.
                    for (int i = 0; i < issueInvoiceJsonDetails.length; i++) {
                        if (issueInvoiceJsonDetails[i].contains("productId")) {
                            // A value is the text between the first and the second ':' of the
                            // element. For the last element only the part before its first ';' is
                            // used, so a trailing ';' there is dropped. Values from other elements
                            // can keep a ';', as with "77;" above, and EnterAmountTask strips it
                            // later.
                            if (i != issueInvoiceJsonDetails.length - 1) {
                                productId = issueInvoiceJsonDetails[i].split(":")[1];
                            } else {
                                String[] dontCare = issueInvoiceJsonDetails[i].split(";");
                                dontCare = dontCare[0].split(":");

                                productId = dontCare[1];
                            }
                            // The parsed product id becomes qrCode, which the UI step below shows
                            // in the input field and the lookup tasks read.
                            qrCode = productId;
                        } else if (issueInvoiceJsonDetails[i].contains("price")) {
                            if (i != issueInvoiceJsonDetails.length - 1) {
                                price = issueInvoiceJsonDetails[i].split(":")[1];
                            } else {
                                String[] dontCare = issueInvoiceJsonDetails[i].split(";");
                                dontCare = dontCare[0].split(":");

                                price = dontCare[1];
                            }
                            // Only the price, and below the terminal and tracker ids, reach fields
                            // read by later tasks; the other parsed values stay local.
                            QRScanActivity.this.price = price;
                        } else if (issueInvoiceJsonDetails[i].contains("productDescription")) {
                            if (i != issueInvoiceJsonDetails.length - 1) {
                                productDescription = issueInvoiceJsonDetails[i].split(":")[1];
                            } else {
                                String[] dontCare = issueInvoiceJsonDetails[i].split(";");
                                dontCare = dontCare[0].split(":");

                                productDescription = dontCare[1];
                            }
                        } else if (issueInvoiceJsonDetails[i].contains("quantity")) {
                            if (i != issueInvoiceJsonDetails.length - 1) {
                                quantity = issueInvoiceJsonDetails[i].split(":")[1];
                            } else {
                                String[] dontCare = issueInvoiceJsonDetails[i].split(";");
                                dontCare = dontCare[0].split(":");

                                quantity = dontCare[1];
                            }
                        } else if (issueInvoiceJsonDetails[i].contains("voucherHash")) {
                            if (i != issueInvoiceJsonDetails.length - 1) {
                                voucherHash = issueInvoiceJsonDetails[i].split(":")[1];
                            } else {
                                String[] dontCare = issueInvoiceJsonDetails[i].split(";");
                                dontCare = dontCare[0].split(":");

                                voucherHash = dontCare[1];
                            }
                        } else if (issueInvoiceJsonDetails[i].contains("redirectURL")) {
                            if (i != issueInvoiceJsonDetails.length - 1) {
                                redirectURL = issueInvoiceJsonDetails[i].split(":")[1];
                            } else {
                                String[] dontCare = issueInvoiceJsonDetails[i].split(";");
                                dontCare = dontCare[0].split(":");

                                redirectURL = dontCare[1];
                            }
                        } else if (issueInvoiceJsonDetails[i].contains("description")) {
                            if (i != issueInvoiceJsonDetails.length - 1) {
                                description = issueInvoiceJsonDetails[i].split(":")[1];
                            } else {
                                String[] dontCare = issueInvoiceJsonDetails[i].split(";");
                                dontCare = dontCare[0].split(":");

                                description = dontCare[1];
                            }
                        } else if (issueInvoiceJsonDetails[i].contains("addressId")) {
                            if (i != issueInvoiceJsonDetails.length - 1) {
                                addressId = issueInvoiceJsonDetails[i].split(":")[1];
                            } else {
                                String[] dontCare = issueInvoiceJsonDetails[i].split(";");
                                dontCare = dontCare[0].split(":");

                                addressId = dontCare[1];
                            }
                        } else if (issueInvoiceJsonDetails[i].contains("preview")) {
                            if (i != issueInvoiceJsonDetails.length - 1) {
                                preview = issueInvoiceJsonDetails[i].split(":")[1];
                            } else {
                                String[] dontCare = issueInvoiceJsonDetails[i].split(";");
                                dontCare = dontCare[0].split(":");

                                preview = dontCare[1];
                            }
                        } else if (issueInvoiceJsonDetails[i].contains("terminal")) {
                            if (i != issueInvoiceJsonDetails.length - 1) {
                                terminalId = issueInvoiceJsonDetails[i].split(":")[1];
                            } else {
                                String[] dontCare = issueInvoiceJsonDetails[i].split(";");
                                dontCare = dontCare[0].split(":");

                                terminalId = dontCare[1];
                            }
                        } else if (issueInvoiceJsonDetails[i].contains("track")) {
                            if (i != issueInvoiceJsonDetails.length - 1) {
                                trackerId = issueInvoiceJsonDetails[i].split(":")[1];
                            } else {
                                String[] dontCare = issueInvoiceJsonDetails[i].split(";");
                                dontCare = dontCare[0].split(":");

                                trackerId = dontCare[1];
                            }

                            // A tracker id containing % is replaced with a random number
                            if (trackerId.contains("%")) {
                                // nextInt(123456789) yields a value from 0 to 123456788, stored as
                                // its decimal string.
                                trackerId = String.valueOf(new Random().nextInt(123456789));
                            }
                        }
                    }
                    // Runs on the UI thread because it updates the input field and starts tasks.
                    // If the first character of the code is a letter, the PodCheckCallback chain
                    // runs (profile check, then CoronaCheckTask); otherwise ProductLookupTask
                    // runs. "A12" takes the first path and "123" the second.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppUtils.isConnected(context, "")) {
                                if (qrCode.length() > 0) {
                                    receiverCodeInput.setText(qrCode);
                                    // matches() must cover the whole one-character string, so it
                                    // is true only for a single ASCII letter; digits, non-Latin
                                    // letters and symbols give false.
                                    boolean isAlphaAvailable = Pattern.matches("[a-zA-Z]+", qrCode.substring(0, 1));

                                    if (isAlphaAvailable) {
                                        new PodCheckCallback().startLookup();
                                    } else {
                                        new ProductLookupTask().execute();
                                    }
                                } else {
                                    AppUtils.showMessage(context, "لطفا کد پذیرنده را وارد نمایید.");
                                }
                            } else {
                                AppUtils.showMessage(context, getString(R.string.network_failed));
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                        }
                    });
                }
            }
            /*
             * TEHRAN TAXI QR CODE Result processing
             */
            else if (originActivity.equals("TehranTaxiActivity")) {
                if (qrText.contains("pay?") || qrText.contains("taxi?")) {
                    // The first query parameter holds the code, the third one its prefix
                    String[] params = qrText.split("\\?")[1].split("&");
                    qrCode = params[0].split("=")[1];
                    codePrefix = params[2].split("=")[1];

                    // When the device is offline this branch shows nothing; the code is not even
                    // placed in the input field.
                    if (AppUtils.isConnected(context, "")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrCode = codePrefix + qrCode;
                                receiverCodeInput.setText(qrCode);

                                new CodeLookupCallback().startLookup();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                        }
                    });
                }
            }
            /*
             * RIALO QR CODE Result processing
             */
            else if (originActivity.equals("RialoTaxiActivity")) {
                // With "uid=" the code is the text after the first "uid=", up to any second
                // occurrence, and the uid task is used. Any other text is used whole as the code,
                // with uidMode false. uidMode is set on the UI thread just before the lookup whose
                // callback reads it.
                if (qrText.contains("uid=")) {
                    qrCode = qrText.split("uid=")[1];
                    if (AppUtils.isConnected(context, "")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                receiverCodeInput.setText(qrCode);

                                uidMode = true;
                                new CodeLookupCallback().startLookup();
                            }
                        });
                    }
                } else {
                    qrCode = qrText;

                    if (AppUtils.isConnected(context, "")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                receiverCodeInput.setText(qrCode);

                                uidMode = false;
                                new CodeLookupCallback().startLookup();
                            }
                        });
                    }
                }
            }
            /*
             * MASHHAD TAXI QR CODE Result processing
             */
            else if (originActivity.equals("MashhadTaxiActivity")) {
                // Only text containing "mashhad" is accepted. With a '/' the code is the last
                // non-empty path segment: ".../t/9876" and ".../t/9876/" both give "9876", since
                // split drops trailing empty strings.
                if (qrText.contains("mashhad")) {
                    String[] temp;
                    if (qrText.contains("/")) {
                        temp = qrText.split("/");
                        qrCode = temp[temp.length - 1];
                    } else {
                        // Without any '/', the code is the text between the first and second "ir";
                        // "mashhad.ir1234" gives "1234".
                        temp = qrText.split("ir");
                        qrCode = temp[1];
                    }

                    if (AppUtils.isConnected(context, "")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                receiverCodeInput.setText(qrCode);

                                new CodeLookupCallback().startLookup();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                        }
                    });
                }
            }
            /*
             * TABRIZ TAXI QR Result processing
             */
            else if (originActivity.equals("TabrizlyTaxiActivity")) {
                // The code is the text after the first "jj=", up to any later "jj="; "x?jj=555"
                // gives "555".
                if (qrText.contains("jj=")) {
                    String[] temp = qrText.split("jj=");
                    qrCode = temp[1];

                    if (AppUtils.isConnected(context, "")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                receiverCodeInput.setText(qrCode);

                                new CodeLookupCallback().startLookup();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                        }
                    });
                }
            }
            /*
             * MARKET PLACE (Mayadin mive va tare bar) QR CODE Result processing
             */
            else if (originActivity.equals("MarketPlaceActivity")) {
                // Unlike the TehranTaxiActivity branch, only "pay?" is accepted here. The
                // parameter layout is the same, and the prefix joined below is cut off again in
                // CodeLookupCallback, leaving the plain code.
                if (qrText.contains("pay?")) {
                    // The first query parameter holds the code, the third one its prefix
                    String[] params = qrText.split("\\?")[1].split("&");
                    qrCode = params[0].split("=")[1];
                    codePrefix = params[2].split("=")[1];

                    if (AppUtils.isConnected(context, "")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Joining prefix and code gives the form a typed code is also
                                // expected to have, so scanned and typed codes go through the same
                                // two-character strip in CodeLookupCallback.
                                qrCode = codePrefix + qrCode;
                                receiverCodeInput.setText(qrCode);

                                new CodeLookupCallback().startLookup();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                        }
                    });
                }
            } else if (originActivity.equals("P2PActivity")) {
                // For P2PActivity the raw decoded text is returned to the caller as
                // "cellphoneNumber" with RESULT_OK, and onBackPressed then closes this screen. Any
                // origin not handled by the branches above does nothing with the scan.
                Intent intent = new Intent();
                intent.putExtra("cellphoneNumber", qrText);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        } catch (Exception e) {
            // Any failure in parsing, such as a split that yields too few parts, falls back to the
            // invalid-QR message shown on the UI thread.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                }
            });
        }
    }

    /**
     * Builds the beep player only when sound is enabled and none exists yet, so repeated onResume
     * calls reuse a single prepared player.
     */
    private void startBeep() {
        if (soundEnabled && beepPlayer == null) {
            // The hardware volume keys control the music stream while this screen is in front, the
            // same stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);

            // The raw beep resource is opened as a file descriptor slice; the offset and length
            // select the sound within the package file.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so playFeedback silently skips the sound, and
                // the next onResume tries again.
                beepPlayer = null;
            }
        }
    }

    /**
     * Opens the camera on the given surface. An IOException shows the camera-not-found message but
     * still goes on to show the views and create the handler. A RuntimeException returns before
     * either, so no decode handler exists.
     */
    private void startCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException e) {
            AppUtils.showMessage(context, getString(R.string.qr_code_camera_not_found));
        } catch (RuntimeException e1) {
            // Nothing is shown to the user here; with scanHandler left null, resumeDecoding and
            // getHandler see no handler.
            e1.printStackTrace();

            return;
        }

        // The finder frame and preview are made visible only after the driver open succeeded or
        // failed with an IOException.
        finderView.setVisibility(View.VISIBLE);
        previewSurface.setVisibility(View.VISIBLE);

        // Only one decode handler is kept. It is released in onPause and onDestroy.
        if (scanHandler == null) {
            // onPause and onDestroy set scanHandler back to null, so each camera start after a
            // pause creates a fresh handler.
            scanHandler = new CaptureActivityHandler(this);
        }
    }

    /**
     * Must run before any CameraManager.get() call, which onResume makes through turnOffFlashlight
     * and startCamera. onCreate calls it before the first onResume.
     */
    private void initScanner() {
        // Camera setup uses this activity as its context before anything calls get().
        CameraManager.init(this);
        // The executor is used only for decoding gallery images; camera frames go through the
        // decode handler.
        executor = Executors.newSingleThreadExecutor();
        new ScanHandler(this);
    }

    /**
     * Binds the scanner views and marks the surface as not ready, so the first onResume registers
     * the surface callback instead of opening the camera at once.
     */
    private void bindViews() {
        finderView = findViewById(R.id.qr_code_view_finder);
        previewSurface = findViewById(R.id.qr_code_preview_view);
        surfaceReady = false;
    }

    // --- Playing feedback ---
    private void playFeedback() {
        // Sound plays only when the ringer mode allowed it in onResume and the player was
        // prepared; vibration lasts 200 ms whenever vibrateEnabled is set, which onResume always
        // does.
        if (soundEnabled && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    // --- Resume decoding ---
    private void resumeDecoding() {
        // Does nothing while no decode handler exists, for example in the first onResume before
        // the surface is created, or after onPause.
        if (scanHandler != null) {
            scanHandler.restartPreviewAndDecode();
        }
    }

    /**
     * Switches the torch off and shows the turn-on icon; onResume calls it so each return to the
     * screen starts with the torch off.
     */
    private void turnOffFlashlight() {
        flashlightOn = true;

        flashlightButton.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_flashlight_turn_on));
        CameraManager.get().setFlashLight(false);
    }

    /**
     * Switches the torch on, shows the turn-off icon and clears flashlightOn, so the next click
     * turns it off again.
     */
    private void turnOnFlashlight() {
        flashlightOn = false;

        flashlightButton.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_flashlight_turn_off));
        CameraManager.get().setFlashLight(true);
    }

    /**
     * Handles a typed code from the confirm button or the keyboard action. Unlike the scanned
     * path, no connectivity check is made here.
     */
    void submitCode() {
        // The typed text is normalised before use, and the result replaces any scanned qrCode.
        qrCode = AppUtils.normalizeCode(receiverCodeInput.getText().toString());
        price = "0";

        if (qrCode.length() > 0) {
            // For MainActivity a first character that is a letter leads to the profile check,
            // anything else to the product lookup. Every other origin goes to CodeLookupCallback,
            // which looks up the origin's productId; the typed code is used later by the payment
            // task. A typed TehranTaxiActivity code must therefore include its two-character
            // prefix.
            if (originActivity.equals("MainActivity")) {
                boolean isAlphaAvailable = Pattern.matches("[a-zA-Z]+", qrCode.substring(0, 1));

                if (isAlphaAvailable) {
                    new PodCheckCallback().startLookup();
                } else {
                    new ProductLookupTask().execute();
                }
            } else {
                new CodeLookupCallback().startLookup();
            }
        } else {
            AppUtils.showMessage(context, "لطفا کد پذیرنده را وارد نمایید.");
        }

        // Runs whether or not the code was empty, closing the suggestion list and the keyboard.
        resultList.setVisibility(View.GONE);
        AppUtils.hideKeyboard(currentActivity, context);
    }

    /**
     * Builds the screen. Views are bound first, then the origin is read from a link or the extras,
     * then the scanner is set up and camera permission is requested. The surface callback and
     * onResume do the actual camera start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);

        // Portrait is fixed in code only on API levels below 26 (Android O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The keyboard starts hidden, and the window resizes instead of being covered when the
        // keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Set before any helper receives context or currentActivity, as the helpers created right
        // after do.
        currentActivity = this;
        context = this;

        dataManager.setContext(this);
        new ActivityHelper(context).run();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the link or extras handling below, which sets the input type of
        // receiverCodeInput, uses typefaceBold and, for P2PActivity, hides codeLayout and
        // pictureButton.
        bindWalletViews();

        Intent startIntent = getIntent();
        startIntent.getAction();
        // A non-null data URI means the screen was opened from a link rather than from another
        // screen with extras.
        Uri uri = startIntent.getData();

        if (uri != null) {
            // Opened from a link: the origin is given by the "oa" query parameter
            TextView toolbarText = findViewById(R.id.txtToolbarText);
            toolbarText.setTypeface(typefaceBold);
            // On this path the productId is fixed per origin in code, and no help dialog or
            // metaData is processed. An "oa" value matching none of the branches leaves productId
            // unset and the default input type.
            originActivity = uri.getQueryParameter("oa");

            if (originActivity.equals("TehranTaxiActivity")) {
                productId = "51289";
                receiverCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                toolbarText.setText("تاکسی تهران");
            } else if (originActivity.equals("RialoTaxiActivity")) {
                productId = "41230";
                receiverCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                toolbarText.setText("ریالو");
            } else if (originActivity.equals("MashhadTaxiActivity")) {
                productId = "123120";
                receiverCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                toolbarText.setText("تاکسی مشهد");
            } else if (originActivity.equals("TabrizlyTaxiActivity")) {
                productId = "45309";
                receiverCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                toolbarText.setText("تبریزلی");
            } else if (originActivity.equals("MarketPlaceActivity")) {
                productId = "1058617";
                receiverCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                toolbarText.setText("میادین میوه و تره بار");
            }
        } else {
            // With neither a link nor extras, originActivity stays null.
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                applyBundle(extras);
            }
        }

        // bindViews resets surfaceReady and initScanner sets up the camera manager, both before
        // the first onResume. The permission request is asynchronous, and its answer is handled in
        // onRequestPermissionsResult.
        bindViews();
        initScanner();
        requestCameraPermission();

        // Any editor action on the code field submits it through onEditorAction.
        receiverCodeInput.setOnEditorActionListener(this);

        // For submit button
        final float startX = confirmButton.getX();
        final float startY = confirmButton.getY();
        // A touch listener drives the pressed look and the submit. It returns false, so the
        // button's own touch handling still runs after it.
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // submitCode runs only when the finger is lifted with the point inside
                        // startX..startX+width and startY..startY+height; the normal background is
                        // restored either way.
                        if ((x >= startX && x <= startX + confirmButton.getWidth())
                                && (y >= startY && y <= startY + confirmButton.getHeight())) {
                            submitCode();
                        }

                        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // In the MainActivity origin, any touch on the code field fills a suggestion list from the
        // stored "qr" file content. The list is rebuilt on every touch event, not only on taps.
        receiverCodeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The stored content is read once for the emptiness check and again for the split
                // below.
                if (originActivity.equals("MainActivity") && !FileShareUtils.readFileContent("qr").equals("")) {
                    String[] temp = FileShareUtils.readFileContent("qr").split("\r\n");
                    String productId = "";
                    String productName = "";

                    String[] temp2;

                    List<QRDataItem> productItems = new ArrayList<>();

                    // Each CRLF-separated line has the form "id - name"; "123 - Shop" gives an
                    // item with id "123" and name "Shop".
                    for (int i = 0; i < temp.length; i++) {
                        temp2 = temp[i].split(" - ");
                        productId = temp2[0];
                        productName = temp2[1];

                        QRDataItem productItem = new QRDataItem(productId, productName);
                        productItems.add(productItem);
                    }

                    // The list is shown as soon as it has an adapter; back or submitCode hides it
                    // again.
                    resultList.setVisibility(View.VISIBLE);
                    ProductListAdapter productListAdapter = new ProductListAdapter(currentActivity, context,
                            productItems);
                    resultList.setAdapter(productListAdapter);
                }

                // Returning false leaves focus and cursor handling to the field itself.
                return false;
            }
        });

        // All four views share this activity's onClick. The code field has no case there and falls
        // through to the default.
        refreshButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        receiverCodeInput.setOnClickListener(this);
    }

    /**
     * Looks up the wallet, input and button views and styles them. The typefaces are loaded first
     * because every setTypeface call below uses them.
     */
    void bindWalletViews() {
        typefaceNormal = AppUtils.getTypeface(context, 0);
        typefaceBold = AppUtils.getTypeface(context, 1);

        walletCreditTextView = findViewById(R.id.txtWalletCreditText);
        walletCreditTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(context, R.drawable.icon_wallet), null);
        walletCreditTextView.setTypeface(typefaceNormal);

        walletCreditView = findViewById(R.id.txtWalletCredit);
        walletCreditView.setTypeface(typefaceBold);

        walletCreditFeeView = findViewById(R.id.txtWalletCreditFee);
        walletCreditFeeView.setTypeface(typefaceNormal);

        refreshButton = findViewById(R.id.btnRefreshCredit);
        refreshButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_refresh_credit, 0, 0, 0);

        receiverCodeInput = findViewById(R.id.receiverCodeEditText);
        receiverCodeInput.setTypeface(typefaceBold);
        // The code field accepts at most 25 characters, typed or set from a scan.
        receiverCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});

        pictureButton = findViewById(R.id.qrCodeReadPicture);
        pictureButton.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gallery_picture));

        flashlightButton = findViewById(R.id.qrCodeFlashLight);
        flashlightButton.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_flashlight_turn_on));

        resultList = findViewById(R.id.qrListView);

        confirmButton = findViewById(R.id.btnConfirmButton);
        confirmButton.setTypeface(typefaceBold);

        creditLayout = findViewById(R.id.creditLayout);
        creditProgressIndicator = findViewById(R.id.creditProgress);
        codeLayout = findViewById(R.id.codeLayout);

        blurView = findViewById(R.id.transparentLayout);
    }

    /**
     * Configures the screen from the start extras: the payment types from "metaData", the origin,
     * and for each taxi or market origin a numeric keyboard, a title, the productId from the
     * extras and the help dialog with the passed description.
     */
    void applyBundle(Bundle bundle) {
        TextView toolbarText = findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(typefaceBold);

        // metaData is parsed into payment types even for origins that never forward them.
        String metaData = bundle.getString("metaData");
        paymentTypeValues.clear();
        paymentTypeValues = AppUtils.parsePaymentTypes(metaData);

        // originActivity must be present in the extras; equals is called on it right away.
        originActivity = bundle.getString("originActivity");

        // These five origins follow the same steps and differ only in the title; each reads
        // productId from the extras rather than using the fixed ids of the link path.
        if (originActivity.equals("TehranTaxiActivity")) {
            receiverCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            toolbarText.setText("تاکسی تهران");

            productId = bundle.getString("productId");

            String helpDescription = bundle.getString("helpDescription");
            new HelpDialog(context).showDescription(helpDescription);
        } else if (originActivity.equals("RialoTaxiActivity")) {
            receiverCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            toolbarText.setText("ریالو");

            productId = bundle.getString("productId");

            String helpDescription = bundle.getString("helpDescription");
            new HelpDialog(context).showDescription(helpDescription);
        } else if (originActivity.equals("MashhadTaxiActivity")) {
            receiverCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            toolbarText.setText("تاکسی مشهد");

            productId = bundle.getString("productId");

            String helpDescription = bundle.getString("helpDescription");
            new HelpDialog(context).showDescription(helpDescription);
        } else if (originActivity.equals("TabrizlyTaxiActivity")) {
            receiverCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            toolbarText.setText("تبریزلی");

            productId = bundle.getString("productId");

            String helpDescription = bundle.getString("helpDescription");
            new HelpDialog(context).showDescription(helpDescription);
        } else if (originActivity.equals("MarketPlaceActivity")) {
            receiverCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            toolbarText.setText("میادین میوه و تره بار");

            productId = bundle.getString("productId");

            String helpDescription = bundle.getString("helpDescription");
            new HelpDialog(context).showDescription(helpDescription);
        } else if (originActivity.equals("P2PActivity")) {
            // P2PActivity hides the typed-code row and the gallery button, so only a camera scan
            // can produce the number returned to the caller.
            toolbarText.setText("اسکن QR Code");

            codeLayout.setVisibility(View.GONE);
            pictureButton.setVisibility(View.GONE);
        } else {
            // Any other origin, including MainActivity, shows the help dialog stored under the
            // "qr_code" key, and productId stays unset.
            new HelpDialog(context).showByKey("qr_code");
        }
    }

    /**
     * Asks for camera access only when it is not yet granted. Opening the camera does not wait for
     * the answer; it is driven by the surface callback and onResume.
     */
    void requestCameraPermission() {
        String[] permissions = new String[]{android.Manifest.permission.CAMERA};
        // If the permission is already granted nothing happens here, and the camera opens through
        // the normal surface path.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, cameraPermissionRequest);
        }
    }

    /**
     * Opens the picker at once when storage read access is granted; otherwise it asks first, and
     * onRequestPermissionsResult opens the picker if the user agrees.
     */
    void requestGalleryPermission() {
        String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, galleryPermissionRequest);
        } else {
            openGallery();
        }
    }

    /**
     * Returns the camera decode handler, which is null before startCamera and after onPause or
     * onDestroy.
     */
    public Handler getHandler() {
        return scanHandler;
    }

    // --- Decode result ---
    public void handleDecode(Result result) {
        // Gives sound and vibration feedback for every camera result, including a null one.
        playFeedback();
        if (result == null) {
            // A null result asks the user whether to retry; choosing retry restarts the preview
            // and decoding.
            dialogHelper.showRetryDialog(QRScanActivity.this, new DialogHelper.RetryListener() {
                @Override
                public void onRetry() {
                    resumeDecoding();
                }
            });
        } else {
            // Decoding is resumed 3000 ms later, whatever processQrResult does. If the screen is
            // paused by then, scanHandler is null and the call does nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumeDecoding();
                }
            }, 3000);

            // The text is processed right away, so the lookup can start while the camera is still
            // waiting to resume.
            processQrResult(result.getText());
        }
    }

    /**
     * The image picker is started with galleryPermissionRequest as its request code, which
     * onActivityResult checks.
     */
    void openGallery() {
        // ACTION_PICK on the external images collection lets the user choose a picture from the
        // media store.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, galleryPermissionRequest);
    }

    public void setCodeText(String source) {
        receiverCodeInput.setText(source);
    }

    /**
     * Common failure path for the lookup tasks. It hides the blur overlay, closes the progress
     * dialog and shows the network-failed message.
     */
    void showNetworkError() {
        blurView.setVisibility(View.GONE);

        // progressDialog is reset to null only when it was showing, and a later task creates a new
        // one only when the field is null.
        if (progressDialog != null)
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Handles only the image picker result; other request codes, such as the 0x69 used by
     * CoronaCheckTask, are passed to the base class and nothing more.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The file path comes from the MediaStore DATA column. A null or empty path (no row, or
        // no such column or value) means no decode is run and the code is reported as invalid.
        if (requestCode == galleryPermissionRequest && resultCode == RESULT_OK) {
            // The picked item's URI is resolved to a file path, because DecodeTask takes a path.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // The query asks only for the DATA column of the picked image.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            boolean hasRow = cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // moveToFirst is false for an empty cursor, and getColumnIndex is -1 when the column
            // is absent; either gives a null path.
            String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();

            // The TextUtils check also rejects an empty path, which the null check alone would let
            // through.
            if (picturePath != null && !TextUtils.isEmpty(picturePath)) {
                // Decoding runs off the UI thread; decodeCallback receives the result and feeds
                // processQrResult, just like a camera scan.
                if (executor != null) {
                    executor.execute(new DecodeTask(picturePath, decodeCallback));
                }
            } else {
                AppUtils.showMessage(context, "کیوآر نامعتبر است.");
            }
        }
    }

    /**
     * Dispatches clicks for the refresh, flashlight and gallery buttons; the code field's click
     * reaches the default case and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRefreshCredit:
                new CreditLookupCallback().startLookup();
                break;
            case R.id.qrCodeFlashLight:
                // flashlightOn true means the torch is currently off, so a click with it true
                // turns the torch on.
                if (flashlightOn) {
                    turnOnFlashlight();
                } else {
                    turnOffFlashlight();
                }
                break;
            case R.id.qrCodeReadPicture:
                requestGalleryPermission();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the decode handler, closes the camera driver, frees the beep player and shuts down
        // the decode executor, in that order.
        super.onDestroy();
        if (scanHandler != null) {
            scanHandler.quitSynchronously();
            scanHandler = null;
        }
        CameraManager.get().closeDriver();
        // executor is declared as a plain Executor, so it is checked for ExecutorService before
        // shutdown.
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }

    /**
     * Releases the camera whenever the screen leaves the foreground. onResume reopens it, directly
     * when the surface is still ready and otherwise through surfaceCreated.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (scanHandler != null) {
            scanHandler.quitSynchronously();
            scanHandler = null;
        }
        // The beep player and the executor stay alive here and are released only in onDestroy.
        CameraManager.get().closeDriver();
    }

    /**
     * Any editor action, whatever its id, submits the typed code.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        submitCode();
        // Returning false leaves the event to the default handling as well.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the suggestion list if it is open. Keys other than back go on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resultList.getVisibility() == View.VISIBLE) {
                resultList.setVisibility(View.GONE);
            } else {
                // Closes the screen with a slide animation instead of the default back behaviour;
                // true marks the key as handled.
                finish();
                this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reacts only to a non-empty answer for one of the two request codes; an empty grant array, as
     * when the request is cancelled, changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted camera permission needs no action here; only a denial hides the finder frame
        // and explains why.
        if (requestCode == cameraPermissionRequest && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finderView.setVisibility(View.GONE);
                AppUtils.showMessage(context, "اجازه دسترسی به دوربین داده نشد!");
            }
        } else if (requestCode == galleryPermissionRequest && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                // After a storage denial the gallery button is disabled for the rest of this
                // screen's life.
                pictureButton.setEnabled(false);
                AppUtils.showMessage(context, "اجازه دسترسی به حافظه گوشی جهت استفاده از کیوآر داده نشد!");
            }
        }

        // Every result, handled or not, is passed on to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs on every return to the screen: it clears the input, hides the overlay, refreshes the
     * credit, resumes decoding, resets the torch, starts or schedules the camera and sets up
     * feedback.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the field keeps an earlier code from being submitted again after returning from
        // a payment screen.
        receiverCodeInput.setText("");

        // The tasks show the blur overlay just before they open another screen; it is hidden again
        // when the user comes back.
        blurView.setVisibility(View.GONE);

        // A new credit lookup starts on every resume; the refresh button starts one as well.
        new CreditLookupCallback().startLookup();

        // Has no effect right after onPause, since the handler is then null; a new one is created
        // in startCamera.
        resumeDecoding();
        // The torch is always switched off on resume, and flashlightOn is set to match.
        turnOffFlashlight();

        // The holder is taken from the preview view bound in bindViews.
        SurfaceHolder surfaceHolder = previewSurface.getHolder();

        // --- Camera preview ---
        if (surfaceReady) {
            // The surface still exists, so surfaceCreated will not fire again and the camera must
            // be opened here.
            startCamera(surfaceHolder);
        } else {
            // Otherwise camera start waits for surfaceCreated; the push-buffer type is set on the
            // holder at the same time.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // --- Sound & vibration ---
        soundEnabled = true;
        // Sound is enabled only while the ringer mode is normal; silent and vibrate modes turn the
        // beep off.
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            soundEnabled = false;
        }
        startBeep();

        // Vibration is enabled on every resume, whatever the ringer mode.
        vibrateEnabled = true;
    }

    /**
     * Opens the camera the first time the surface exists after being unavailable.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag guards against opening the camera twice for the same surface.
        if (!surfaceReady) {
            surfaceReady = true;
            startCamera(holder);
        }
    }

    /**
     * Clearing the flag makes the next onResume wait for a new surface before opening the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Not needed
    }

    /**
     * Gets store, product and price data for qrCode and opens the amount entry screen. It has no
     * progress setup of its own; it runs after ProductLookupTask or AvandProductTask.
     */
    private class EnterAmountTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs off the UI thread and reads qrCode as it is when the task starts.
         */
        @Override
        protected Void doInBackground(Intent... arg0) {
            String phoneNumber = dataManager.getStoredValue("cellphoneNumber");
            int messageType = 0;

            // The code is sent as the single item of an array; the remaining arguments are passed
            // as fixed values.
            results = dataManager.productList(phoneNumber, messageType, 10, new String[]{qrCode}, "");

            return null;
        }

        /**
         * A list of at least two items with "false" at index 1 takes the success path; any other
         * index 1 value shows index 2 as the error text. Fewer than two items means a network
         * failure.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                // The list must have more than one item before index 1 is read.
                if (results.size() > 1) {
                    // The progress dialog is closed and the overlay shown in both branches before
                    // any other screen opens.
                    if (results.get(1).equals("false")) {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // Indexes 4 to 7 are read below, so a list of 4 to 7 items throws, and the
                        // catch shows the network error.
                        if (results.size() > 3) {
                            String storeName = results.get(6);
                            String productName = results.get(5);

                            String allowUserPrice = results.get(7);

                            // When the store and product names differ, both are shown on two
                            // lines; for "S" and "P" the store name becomes "S\nP".
                            if (!storeName.equals(productName))
                                storeName = storeName + "\n" + productName;

                            // Removes any ';' left by the issueInvoice parsing before the values
                            // leave this screen, so "77;" becomes "77".
                            qrCode = qrCode.replace(";", "");
                            terminalId = terminalId.replace(";", "");
                            trackerId = trackerId.replace(";", "");
                            price = price.replace(";", "");

                            Intent intent = new Intent(context, EnterAmountActivity.class);
                            intent.putExtra("enterAmountOriginActivity", "QRScanActivity");
                            intent.putExtra("storeName", storeName);
                            intent.putExtra("productName", productName);
                            intent.putExtra("productId", qrCode);
                            intent.putExtra("terminalId", terminalId);
                            intent.putExtra("trackerId", trackerId);
                            intent.putExtra("allowUserPrice", allowUserPrice);

                            // A price containing "?" or equal to 0 uses the server price at index
                            // 4; the "?" test comes first, so such text is never parsed. A typed
                            // code always has price "0" and gets the server price; a scanned
                            // "5000" is passed as it is. Non-numeric text throws and leads to the
                            // network error.
                            if (price.contains("?") || Integer.parseInt(price) == 0) {
                                // No usable price in the QR code, use the one returned by the server
                                intent.putExtra("productPrice", results.get(4));
                            } else if (!price.contains("?") && Integer.parseInt(price) > 0) {
                                intent.putExtra("productPrice", price);
                            } else {
                                intent.putExtra("productPrice", price);
                            }

                            // The amount screen opens on top; this screen stays in the back stack,
                            // and onResume clears it on return.
                            startActivity(intent);
                            QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // 2 is Error description
                            MessageScreen.unsuccessfulMessageScreen(context, currentActivity, "unsuccessful", "",
                                    getString(R.string.error), results.get(2));
                            QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // 2 is Error description
                        MessageScreen.unsuccessfulMessageScreen(context, currentActivity, "unsuccessful", "",
                                getString(R.string.error), results.get(2));
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Checks the user's status after a product lookup marked the code for it, then opens either
     * the product detail list or the amount entry path.
     */
    private class AvandProductTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            String phoneNumber = dataManager.getStoredValue("cellphoneNumber");

            // The check uses only the stored phone number; the code is read from the field later.
            results = dataManager.isAvandUser(phoneNumber);

            return null;
        }

        /**
         * The progress dialog is closed before index 3 is read, so the EnterAmountTask started
         * below runs without one.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (results.get(1).equals("false")) {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        // "true" at index 3 opens the detail list with the code, the price without
                        // ';', and the terminal and tracker ids; "" or "false" falls back to the
                        // amount entry path.
                        if (results.get(3).equals("true")) {
                            price = price.replace(";", "");

                            blurView.setVisibility(View.VISIBLE);

                            Intent intent = new Intent(QRScanActivity.this.context, AvandProductDetailListActivity.class);
                            intent.putExtra("productId", qrCode);
                            intent.putExtra("productPrice", price);
                            intent.putExtra("terminalId", terminalId);
                            intent.putExtra("trackerId", trackerId);
                            startActivity(intent);
                            QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if (results.get(3).equals("") || results.get(3).equals("false")) {
                            // Any other value at index 3 leads to neither screen.
                            new EnterAmountTask().execute();
                        }
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // 2 is Error description
                        MessageScreen.unsuccessfulMessageScreen(context, currentActivity, "unsuccessful", "",
                                getString(R.string.error), results.get(2));
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * First step for a numeric-first code in the MainActivity origin. It shows the progress dialog
     * and asks whether the code belongs to a product that needs the extra user check.
     */
    private class ProductLookupTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        /**
         * The dialog is created only when none is already held, so a chained task reuses it.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            String phoneNumber = dataManager.getStoredValue("cellphoneNumber");

            // Runs off the UI thread with the stored phone number and the current qrCode.
            results = dataManager.isAvandProduct(phoneNumber, qrCode);

            return null;
        }

        /**
         * On success the dialog is left showing for the next task, which closes it; on error it is
         * closed here.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    // "false" at index 1 is the success marker, as in the other tasks.
                    if (results.get(1).equals("false")) {
                        // "true" at index 3 leads to AvandProductTask; "" or "false" goes straight
                        // to EnterAmountTask.
                        if (results.get(3).equals("true")) {
                            new AvandProductTask().execute();
                        } else if (results.get(3).equals("") || results.get(3).equals("false")) {
                            new EnterAmountTask().execute();
                        }
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // 2 is Error description
                        MessageScreen.unsuccessfulMessageScreen(context, currentActivity, "unsuccessful", "",
                                getString(R.string.error), results.get(2));
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Lookup used by every non-MainActivity origin. It fetches the gift data for the origin's
     * productId, then starts the payment task that matches originActivity.
     */
    private class CodeLookupCallback implements TaskCallback<List<String>> {
        String[] codeArray;
        /**
         * Created with the activity context when the callback is constructed; a fresh callback is
         * made for each lookup.
         */
        AsyncTaskHelper lookupClient = new AsyncTaskHelper(context);

        /**
         * Shows the progress dialog if none is held, then starts the lookup for the origin's
         * product.
         */
        public void startLookup() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            // The lookup uses productId, the id set for the origin, not the scanned or typed code;
            // that code is used only by the payment task.
            codeArray = new String[]{productId};

            lookupClient.new ProductCodeLookupTask(context, this, codeArray, "").execute();
        }

        /**
         * Called with the lookup result. An empty list is treated as a network failure; any other
         * list is kept and leads to the payment task for the origin.
         */
        @Override
        public void onTaskComplete(List<String> result) {
            // Old gift data is dropped before the new result is stored, so payment screens never
            // get stale items.
            giftResults.clear();

            // Only a non-empty result continues to a payment task.
            if (result.size() > 0) {
                giftResults.addAll(0, result);

                // The code must have at least three characters: "45123" gives prefix "45" and code
                // "123". A shorter code closes the dialog and shows the invalid-code message.
                if (originActivity.equals("TehranTaxiActivity")) {
                    if (qrCode.length() >= 3) {
                        // The first two characters are the prefix
                        codePrefix = qrCode.substring(0, 2);
                        qrCode = qrCode.substring(2, qrCode.length());

                        new TehranPaymentTask().execute();
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        AppUtils.showMessage(context, "کد وارد شده نامعتبر است.");
                    }
                } else if (originActivity.equals("RialoTaxiActivity")) {
                    if (uidMode) {
                        new RialoUidPaymentTask().execute();
                    } else {
                        new RialoPaymentTask().execute();
                    }
                } else if (originActivity.equals("MashhadTaxiActivity")) {
                    new MashhadPaymentTask().execute();
                } else if (originActivity.equals("TabrizlyTaxiActivity")) {
                    new TabrizlyPaymentTask().execute();
                } else if (originActivity.equals("MarketPlaceActivity")) {
                    // The first two characters are dropped: "45123" becomes "123". A code of
                    // exactly two characters leaves an empty code for the lookup.
                    if (qrCode.length() >= 2) {
                        // The dropped prefix is not kept; the market lookup uses only the rest.
                        qrCode = qrCode.substring(2, qrCode.length());

                        new MarketPlacePaymentTask().execute();
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        AppUtils.showMessage(context, "کد وارد شده نامعتبر است.");
                    }
                }
            } else {
                // An empty gift result takes the network-failure path, which also closes the
                // progress dialog.
                showNetworkError();
            }
        }
    }

    /**
     * Profile check for letter-first codes in the MainActivity origin. It fetches the user profile
     * and continues to CoronaCheckTask only when the profile fields needed here are complete and
     * valid.
     */
    private class PodCheckCallback implements TaskCallback<List<String>> {
        AsyncTaskHelper lookupClient = new AsyncTaskHelper(context);

        CreditViewUpdater podValidator = new CreditViewUpdater(context);

        /**
         * Reuses the progress dialog if one is held; on success it stays open until
         * CoronaCheckTask closes it.
         */
        public void startLookup() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            // The profile fetch takes no code; the code is read later by CoronaCheckTask from the
            // input field.
            lookupClient.new ProfileFetchTask(context, this).execute();
        }

        /**
         * Checks the profile list in order: the podStatus value at index 18, then indexes 20 to 23
         * for empty text, then the profile updater's own check.
         */
        @Override
        public void onTaskComplete(List<String> result) {
            // Indexes up to 23 are read below, so at least 24 items are required.
            if (result.size() > 23) {
                // The value must be an integer string; anything else throws, and this callback has
                // no catch.
                int podStatus = Integer.parseInt(result.get(18));
                if (podStatus < 2) {
                    // Hide progress indicator
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    blurView.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, currentActivity, "unsuccessful", "podNotComplete",
                            getString(R.string.error), result.get(2));
                    QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else if (result.get(20).equals("") || result.get(21).equals("") || result.get(22).equals("")
                        || result.get(23).equals("")) {
                    // Hide progress indicator
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    blurView.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, currentActivity, "unsuccessful", "podNotComplete",
                            getString(R.string.error), result.get(2));
                    QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    // Only a true result from the updater lets the flow continue; false only
                    // closes the progress dialog.
                    boolean isValid = podValidator.updateGetUserProfileUI(result);

                    // The progress dialog stays open across this step into CoronaCheckTask.
                    if (isValid) {
                        new CoronaCheckTask().execute();
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    }
                }
            } else {
                // Hide progress indicator
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                // A short profile list closes the dialog and is handed to the updater alone.
                podValidator.updateGetUserProfileUI(result);
            }
        }
    }

    /**
     * Looks up the TehranTaxiActivity code and opens the new payment screen with the gift data,
     * loan data, payment types and a key/value list describing the taxi.
     */
    private class TehranPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        /**
         * Shows the progress dialog only when none is held, so a dialog from CodeLookupCallback is
         * reused.
         */
        @Override
        protected void onPreExecute() {
            QRScanActivity activity = QRScanActivity.this;
            if (activity.progressDialog == null) {
                activity.progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                activity.progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            String phoneNumber = dataManager.getStoredValue("cellphoneNumber");

            // Sends only the part of qrCode left after CodeLookupCallback split off the prefix.
            results = dataManager.getTehranTaxiInfo(phoneNumber, qrCode);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 0) {
                    // Index 1 is read after checking only that the list is non-empty; a one-item
                    // list throws, and the catch shows the network error.
                    if (results.get(1).equals("false")) {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // Both lists are rebuilt in step, so index i of mainKeys always names
                        // index i of mainValues.
                        mainKeys.clear();
                        mainValues.clear();

                        // The pairs are originActivity → "TaxiPaymentActivity", productId →
                        // productId, taxiType → "TehranTaxiActivity", terminalId → the code, and
                        // instituteId → the two-character prefix.
                        mainKeys.add("originActivity");
                        mainKeys.add("productId");
                        mainKeys.add("taxiType");
                        mainKeys.add("terminalId");
                        mainKeys.add("instituteId");

                        mainValues.add("TaxiPaymentActivity");
                        mainValues.add(productId);
                        mainValues.add("TehranTaxiActivity");
                        mainValues.add(qrCode);
                        mainValues.add(codePrefix);

                        Intent intent = new Intent(context, NewPaymentActivity.class);

                        Bundle bundle = new Bundle();

                        // These casts depend on the fields still being the ArrayList instances
                        // they were created as; the shown code only clears and refills them.
                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResults);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlans);
                        bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                        bundle.putStringArrayList("result", (ArrayList<String>) results);
                        bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                        bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);

                        // The bundle goes both under the "BUNDLE" key and merged into the extras,
                        // so the receiver can read the values either way.
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // 2 is Error description
                        if (ShowErrorMessage.ShowErrorMessage(currentActivity, context, results)) {
                            // A true result means the error helper already handled the response,
                            // so the generic error screen is skipped.
                            return;
                        }

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                context.getString(R.string.error), results.get(2));
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Looks up the MashhadTaxiActivity code and opens the payment screen with the token, merchant
     * name and picture from the response.
     */
    private class MashhadPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            QRScanActivity activity = QRScanActivity.this;
            if (activity.progressDialog == null) {
                activity.progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                activity.progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            String phoneNumber = dataManager.getStoredValue("cellphoneNumber");

            // Sends the code taken from the link path or last path segment, with no prefix
            // handling.
            results = dataManager.getMashhadTaxiInfo(phoneNumber, qrCode);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 0) {
                    if (results.get(1).equals("false")) {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, PaymentActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResults);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlans);

                        // The bundle is stored under "BUNDLE" before the taxi fields below are
                        // added to it.
                        intent.putExtra("BUNDLE", bundle);

                        // These values become top-level extras only through the putExtras call
                        // that follows, which copies the whole bundle.
                        bundle.putString("originActivity", "TaxiPaymentActivity");
                        bundle.putString("taxiType", "MashhadTaxiActivity");
                        bundle.putString("qrCode", qrCode);
                        bundle.putString("initializeToken", results.get(3));
                        bundle.putString("merchantName", results.get(4));
                        bundle.putString("profilePicture", results.get(5));

                        // Copies every bundle entry, the gift and loan data included, into the
                        // intent extras.
                        intent.putExtras(bundle);

                        startActivity(intent);

                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // 2 is Error description
                        if (ShowErrorMessage.ShowErrorMessage(currentActivity, context, results)) {
                            return;
                        }

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                context.getString(R.string.error), results.get(2));
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Looks up the TabrizlyTaxiActivity code and opens the payment screen with the token,
     * merchant, picture and invoice number.
     */
    private class TabrizlyPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            QRScanActivity activity = QRScanActivity.this;
            if (activity.progressDialog == null) {
                activity.progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                activity.progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            String phoneNumber = dataManager.getStoredValue("cellphoneNumber");

            // Sends the text that followed "jj=" in the scan, or the typed code.
            results = dataManager.tabrizlySearch(phoneNumber, qrCode);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 0) {
                    if (results.get(1).equals("false")) {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, PaymentActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResults);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlans);

                        // Unlike MashhadPaymentTask, the taxi fields are set directly on the
                        // intent after the bundle is merged.
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);

                        // Indexes 3 to 6 of the response are passed as the token, merchant name,
                        // picture and invoice number; index 6 must exist.
                        intent.putExtra("originActivity", "TaxiPaymentActivity");
                        intent.putExtra("taxiType", "TabrizlyTaxiActivity");
                        intent.putExtra("initializeToken", results.get(3));
                        intent.putExtra("merchantName", results.get(4));
                        intent.putExtra("profilePicture", results.get(5));
                        intent.putExtra("invoiceNumber", results.get(6));
                        intent.putExtra("qrCode", qrCode);

                        startActivity(intent);
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // 2 is Error description
                        if (ShowErrorMessage.ShowErrorMessage(currentActivity, context, results)) {
                            return;
                        }

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                context.getString(R.string.error), results.get(2));
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Looks up a RialoTaxiActivity code that had no "uid=" part and opens the payment screen with
     * the transaction and driver data.
     */
    private class RialoPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            QRScanActivity activity = QRScanActivity.this;
            if (activity.progressDialog == null) {
                activity.progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                activity.progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            String phoneNumber = dataManager.getStoredValue("cellphoneNumber");

            // The same code is passed for both of the code arguments.
            results = dataManager.rialoSearchQR(phoneNumber, qrCode, qrCode);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 0) {
                    if (results.get(1).equals("false")) {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, PaymentActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResults);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlans);

                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);

                        intent.putExtra("originActivity", "TaxiPaymentActivity");
                        intent.putExtra("taxiType", "RialoTaxiActivity");
                        intent.putExtra("transactionUUID", results.get(3));
                        intent.putExtra("driverName", results.get(4));
                        intent.putExtra("driverImageUrl", results.get(5));
                        // travelCosts is sent as an int parsed from index 6; non-numeric text
                        // throws, and the catch shows the network error.
                        intent.putExtra("travelCosts", Integer.parseInt(results.get(6)));
                        intent.putExtra("merchantUID", results.get(7));
                        intent.putExtra("allowChangePrice", results.get(8));

                        startActivity(intent);
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // 2 is Error description
                        if (ShowErrorMessage.ShowErrorMessage(currentActivity, context, results)) {
                            return;
                        }

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                context.getString(R.string.error), results.get(2));
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Looks up a RialoTaxiActivity uid code and opens the payment screen with the same extras as
     * RialoPaymentTask.
     */
    private class RialoUidPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            QRScanActivity activity = QRScanActivity.this;
            if (activity.progressDialog == null) {
                activity.progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                activity.progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            String phoneNumber = dataManager.getStoredValue("cellphoneNumber");

            // The stored phone number is passed twice, followed by the uid taken from the scan or
            // the typed code.
            results = dataManager.rialoSearch(phoneNumber, dataManager.getStoredValue("cellphoneNumber"), qrCode);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 0) {
                    if (results.get(1).equals("false")) {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, PaymentActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResults);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlans);

                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);

                        intent.putExtra("originActivity", "TaxiPaymentActivity");
                        intent.putExtra("taxiType", "RialoTaxiActivity");
                        intent.putExtra("transactionUUID", results.get(3));

                        intent.putExtra("driverName", results.get(4));
                        intent.putExtra("driverImageUrl", results.get(5));

                        intent.putExtra("travelCosts", Integer.parseInt(results.get(6)));
                        intent.putExtra("merchantUID", results.get(7));

                        intent.putExtra("allowChangePrice", results.get(8));

                        startActivity(intent);
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // 2 is Error description
                        if (ShowErrorMessage.ShowErrorMessage(currentActivity, context, results)) {
                            return;
                        }

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                context.getString(R.string.error), results.get(2));
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Looks up the MarketPlaceActivity code without its prefix and opens the payment screen with
     * the merchant's personal and identification data.
     */
    private class MarketPlacePaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            QRScanActivity activity = QRScanActivity.this;
            if (activity.progressDialog == null) {
                activity.progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                activity.progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            String phoneNumber = dataManager.getStoredValue("cellphoneNumber");

            // This lookup goes through the store's apiClient rather than a method of the store
            // itself.
            results = dataManager.apiClient.getMarketInfo(phoneNumber, qrCode);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 0) {
                    if (results.get(1).equals("false")) {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, PaymentActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResults);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlans);

                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);

                        // The origin sent on is "MarketPlaceActivity", not the
                        // "TaxiPaymentActivity" used by the taxi tasks.
                        intent.putExtra("originActivity", "MarketPlaceActivity");

                        // Indexes 3, 4, 5, 7, 8 and 9 are forwarded, index 6 is skipped; the list
                        // must have at least ten items.
                        intent.putExtra("firstName", results.get(3));
                        intent.putExtra("lastName", results.get(4));
                        intent.putExtra("nationalCode", results.get(5));
                        intent.putExtra("identificationCode", results.get(7));
                        intent.putExtra("identificationDesc", results.get(8));
                        intent.putExtra("imageUrl", results.get(9));
                        intent.putExtra("qrCode", qrCode);

                        startActivity(intent);
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // 2 is Error description
                        if (ShowErrorMessage.ShowErrorMessage(currentActivity, context, results)) {
                            return;
                        }

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                context.getString(R.string.error), results.get(2));
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Refreshes the wallet credit view. It hides the credit row, shows the spinner and passes the
     * result to the credit updater.
     */
    private class CreditLookupCallback implements TaskCallback<List<String>> {
        AsyncTaskHelper lookupClient = new AsyncTaskHelper(context);
        CreditViewUpdater podValidator = new CreditViewUpdater(context);

        /**
         * Runs on every onResume and on each refresh click; nothing prevents two lookups from
         * overlapping.
         */
        public void startLookup() {
            // The credit row stays hidden until the updater handles the result.
            creditLayout.setVisibility(View.GONE);
            creditProgressIndicator.setVisibility(View.VISIBLE);

            lookupClient.new CreditLookupTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            podValidator.updateGetCreditUI(result);
        }
    }

    /**
     * Final step of the profile-check path. It fetches the user-specific products for the code and
     * opens their screen for a result.
     */
    private class CoronaCheckTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        /**
         * Captured on the UI thread in onPreExecute, so doInBackground does not touch the view.
         */
        String productCode;

        @Override
        protected void onPreExecute() {
            try {
                // The code comes from the input field; for a scanned code the field already holds
                // qrCode, set before the lookup.
                productCode = receiverCodeInput.getText().toString();

                // Falls back to qrCode only when the field is empty and qrCode is not.
                if (productCode.equals("")) {
                    if (!qrCode.equals("")) {
                        productCode = qrCode;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            String phoneNumber = dataManager.getStoredValue("cellphoneNumber");

            // Besides the code, the stored values under "value", "userState" and "userCity" are
            // sent.
            results = dataManager.getUserSpecificProducts(phoneNumber, productCode, dataManager.getStoredValue("value"),
                    dataManager.getStoredValue("userState"), dataManager.getStoredValue("userCity"));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    // parseBoolean is true only for "true" in any letter case, so every other
                    // value at index 1, including "false" or "", takes the success path.
                    if (!Boolean.parseBoolean(results.get(1))) {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, CoronaSpecificProductsActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putStringArrayList("result", (ArrayList<String>) results);
                        bundle.putString("coronaProductCode",
                                productCode);

                        // The whole response and the code used are passed on under "result" and
                        // "coronaProductCode".
                        intent.putExtras(bundle);
                        // Started for result with request code 0x69, which onActivityResult does
                        // not handle, so the returned result has no effect here.
                        startActivityForResult(intent, 0x69);

                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Hide progress indicator
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // 2 is Error description
                        if (ShowErrorMessage.ShowErrorMessage(currentActivity, context, results)) {
                            return;
                        }

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                context.getString(R.string.error), results.get(2));
                        QRScanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }
}
