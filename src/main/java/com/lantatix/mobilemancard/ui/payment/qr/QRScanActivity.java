/*
 * Lets the user name a payment receiver by camera scan, by a gallery image decoded on a
 * single-thread executor, or by typing a code, then checks it through a chain of network tasks
 * that ends by opening a payment or product screen or by showing an error. The screen's mode is
 * originActivity, taken from the intent extras or from the "oa" query parameter of a deep link.
 * handleResult parses each decoded text by that mode into shared fields such as productId,
 * productPrice, terminalId and trackerId. The inner task classes read and rewrite those fields,
 * hand one shared progressDialog along the chain, and show transparentLayout while the next screen
 * opens. onCreate has to run initUI before reading the intent, because the bundle and deep-link
 * handling write into the views that initUI finds.
 */
package com.lantatix.mobilemancard.ui.payment.qr;

import actions.ButtonActionHandler;
import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import helpers.HelpDialog;
import a6.TaskCallback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.datatypes.QRDataItem;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.QRInfoAdapter;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerManager;
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import fileshare.FileShareUtils;

import f7.CameraScanDecodeListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import com.google.zxing.Result;

import q.ActivityResultCallback;
import q.CameraResultUiRunnable;
import q.PermissionResultRunnable;

import decode.DecodeCallback;
import decode.DecodeTask;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

/**
 * Serves as the click listener for the refresh-credit, flashlight, gallery and code-field views,
 * and as the editor-action listener of the code field, so a keyboard action confirms the typed
 * code.
 */
public class QRScanActivity extends AppCompatActivity implements OnClickListener, TextView.OnEditorActionListener {
    /**
     * Beep loudness passed to MediaPlayer.setVolume for both the left and the right channel, on a
     * 0 to 1 scale.
     */
    private final static float BEEP_VOLUME = 0.1f;
    /**
     * Vibration length in milliseconds, used by playBeepSoundAndVibrate.
     */
    private final static long VIBRATE_DURATION = 200L;
    /**
     * Static handle to the latest instance, set in onCreate; onScanDecodedOnUi posts through it,
     * and it is passed to hideKeyboard, the QR history adapter and the message screens.
     */
    public static Activity activity;
    public Context context;
    public Typeface tf_bold;
    public TextView txtWalletCreditText;
    public TextView txtWalletCredit;
    public TextView txtWalletCreditFee;
    public Button btnRefreshCredit;
    public EditText receiverCodeEditText;
    public Button btnConfirmButton;
    /**
     * Values parsed from a scanned QR or typed code and read later by the network tasks;
     * productPrice keeps "0" as the "no scanned price" value, which getProductListCustomTask
     * replaces with the server price.
     */
    public String productId = "", productDescription = "", quantity = "", voucherHash = "", redirectURL = "", description = "", instituteId = "", productPrice = "0", addressId = "", preview = "", trackerId = "", terminalId = "";
    /**
     * Shared session store; it supplies apiService, the stored user values read by getValue, and
     * fetchProductList, and onCreate points its activity at this screen.
     */
    public SessionStore dataRepository = SessionStore.DEFAULT;
    /**
     * One progress dialog shared by every task in a chain; null means none is showing, so each
     * task creates one only when it is null, and each end of a chain dismisses it and sets it back
     * to null.
     */
    public CustomProgressDialog progressDialog;
    public LinearLayout creditLayout;
    public CircularProgressIndicator creditProgress;
    public Typeface tf;
    /**
     * Gift data filled by getGiftCustomTask and forwarded as "giftResult" to the payment screens.
     */
    public List<String> giftResult = new ArrayList<>();
    /**
     * Filled in groups of six values by loanGrantorListCustomTask and forwarded as "loanGrantor"
     * to the payment screens.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    /**
     * Filled in groups of four values by loanPlanListCustomTask and forwarded as "loanPlan".
     */
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    /**
     * Payment types parsed from the "metaData" extra, or from the listed service on a deep link;
     * only the Tehran taxi hand-off forwards them.
     */
    public List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    /**
     * Parallel lists built by getTehranTaxiInfoCustomTask: the key at each index pairs with the
     * value at the same index, so a new key needs its value added at the same position.
     */
    public List<String> mainKeys = new ArrayList<>(), mainValues = new ArrayList<>();
    public ImageView qrCodeReadPicture;
    public ImageView qrCodeFlashLight;
    public ListView qrListView;
    public RelativeLayout mainLayout;
    public LinearLayout codeLayout;
    /**
     * Gift product id that getGiftCustomTask sends; it comes from the bundle, or from a fixed
     * value per origin when the screen is opened by a deep link.
     */
    public String productIdForGift;
    /**
     * Mode string that selects both how handleResult parses a scan and which task chain runs; it
     * has to be set before any scan or confirm, since it is read with equals and a null value
     * throws.
     */
    public String originActivity;
    /**
     * Request code for the camera permission dialog, matched in onRequestPermissionsResult.
     */
    public int CAMERA_PERMISSION_REQUEST = 12;
    /**
     * Serves as both the storage permission request code and the gallery-pick activity request
     * code, so onRequestPermissionsResult and onActivityResult each check it.
     */
    public int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 13;
    /**
     * Chooses between rialoSearchCustomTask (true) and rialoSearchQRCustomTask (false);
     * handleResult sets it per scan, and a typed code keeps the last value, which is true from the
     * start.
     */
    public boolean rialoSearchUsingUID = true;
    /**
     * Overlay shown when a task opens the next screen or an error screen, and hidden again in
     * onResume and showNetworkErrorMessage.
     */
    public RealtimeBlurView transparentLayout;
    /**
     * True when the screen was opened from a deep link; it changes the back-key handling and is
     * passed to ActivityHelper.setup.
     */
    public boolean comeFromDeeplink = false;
    private boolean mPlayBeep;
    private boolean mVibrate;
    /**
     * True means the next flashlight tap turns the torch on; it flips only when a scanner exists.
     */
    private boolean mNeedFlashLightOpen = true;
    private CodeScannerManager mCodeScanner;
    private CodeScannerView scannerView;
    /**
     * Single-thread executor created in initData and shut down in onDestroy; gallery images are
     * decoded on it one at a time.
     */
    private Executor mQrCodeExecutor;
    private MediaPlayer mMediaPlayer;
    /**
     * Rewinds the beep to its start after each playback, so the next start call plays it again
     * from the beginning.
     */
    private final OnCompletionListener mBeepListener = new OnCompletionListener() {@Override public void onCompletion(MediaPlayer mediaPlayer) {mediaPlayer.seekTo(0);}};

    /**
     * Callback for gallery-image decoding: a success passes the decoded text straight to
     * handleResult, which posts its own UI work, while a failure posts its message to the UI
     * thread, since decodeFail is not assumed to run there.
     */
    private final DecodeCallback mDecodeImageCallback = new DecodeCallback() {
        @Override public void decodeSucceed(Result result) {
            String mDecodeResult = result.getText();
            handleResult(mDecodeResult);
        }

        @Override public void decodeFail(int i, String msg) {
            QRScanActivity.this.runOnUiThread(new Runnable() {@Override public void run() {AppUtils.showMessage(context, msg);}});
        }
    };

    /**
     * These static entry points let the separate listener and runnable classes reach the private
     * decode handlers of a given instance.
     */
    public static void handleScanResultOnUi(QRScanActivity instance, Result result) {instance.onScanDecodedOnUi(result);}

    public static void handleScanResult(QRScanActivity instance, Result result) {instance.onScanDecoded(result);}

    public static void handleCameraScanResultOnUi(QRScanActivity instance, Result result) {instance.onCameraDecodedOnUi(result);}

    public static void handleCameraScanResult(QRScanActivity instance, Result result) {instance.onCameraDecoded(result);}

    /**
     * Posts through the static activity field, so the runnable runs on the UI thread of the latest
     * instance.
     */
    private void onScanDecodedOnUi(Result result) {activity.runOnUiThread(new PermissionResultRunnable(19, this, result));}

    private void onCameraDecodedOnUi(Result result) {activity.runOnUiThread(new CameraResultUiRunnable(14, this, result));}

    /**
     * Both decode paths reduce the zxing Result to its text and share the same parsing in
     * handleResult.
     */
    private void onScanDecoded(Result result) {
        String rawResult = result.getText();
        handleResult(rawResult);
    }

    private void onCameraDecoded(Result result) {
        String rawResult = result.getText();
        handleResult(rawResult);
    }

    /*
     * Handle result depending on origin activity
     * */
    private void handleResult(String rawResult) {
        // Only these three fields are reset per scan; productId and the other parsed fields keep
        // their earlier values unless the new QR sets them, and productPrice returns to the "no
        // price" value.
        productPrice = "0";
        terminalId = "";
        trackerId = "";
        // Any exception while parsing, such as a missing array index after a split or a null
        // originActivity, is caught below, which resumes the scanner and shows the invalid-QR
        // message.
        try {
            // A MainActivity QR must have more than one line. A single-line payload is rejected at
            // once. Only a first line containing "POD:RAW" and not "POD:HASH" is parsed further;
            // any other is rejected as well.
            if (originActivity.equals("MainActivity")) {
                String[] dataLine1 = null;
                // CRLF is tested before LF, so a text with Windows line ends is split into clean
                // lines without a trailing carriage return.
                if (rawResult.contains("\r\n")) {
                    dataLine1 = rawResult.split("\r\n");
                } else if (rawResult.contains("\n")) {
                    dataLine1 = rawResult.split("\n");
                } else {
                    runOnUiThread(new Runnable() {@Override public void run() {if (mCodeScanner != null)mCodeScanner.resume();AppUtils.showMessage(context, "کیوآر نامعتبر است.");}});
                    return;
                }
                // Stays empty unless a line after the first contains "issueInvoice"; an empty
                // value after the search below rejects the QR.
                String preprocessedQr1 = "";
                if (dataLine1.length > 0)
                    if (!dataLine1[0].contains("POD:HASH"))
                        if (dataLine1[0].contains("POD:RAW")) {
                            // The search starts at the second line, since the first line holds the
                            // POD marker, and stops at the first match.
                            for (int i = 1; i < dataLine1.length; i++) {
                                if (dataLine1[i].contains("issueInvoice")) {
                                    preprocessedQr1 = dataLine1[i];
                                    break;
                                }
                            }

                            if (preprocessedQr1.equals("")) {
                                if (mCodeScanner != null) mCodeScanner.resume();
                                AppUtils.showMessage(context, "کیوار نامعتبر است.");
                                return;
                            } else {
                                // When the first comma field has no "issueInvoice", this stays
                                // empty, the field loop below does nothing, and the earlier
                                // productId is used.
                                String[] dataLine2 = new String[0];
                                // Example: "issueInvoice;productId:A123,price:5000,track:77;"
                                // splits into three comma fields, and the first one splits on ";"
                                // into "issueInvoice" and "productId:A123".
                                String[] key = preprocessedQr1.split(",");
                                if (key[0].contains("issueInvoice")) {
                                    String[] longKey = key[0].split(";");
                                    // The array holds the comma fields followed by the semicolon
                                    // parts of the first field; for the example that is five
                                    // entries, so productId appears twice and the later copy, with
                                    // the same value, wins.
                                    dataLine2 = new String[key.length + longKey.length];
                                    for (int i = 0; i < key.length; i++)
                                        dataLine2[i] = key[i];
                                    int counter = key.length;
                                    for (int i = 0; i < longKey.length; i++)
                                        dataLine2[counter++] = longKey[i];
                                }

                                // The tests use contains, so their order matters:
                                // "productDescription" is tested before "description", which it
                                // contains. Only the last entry has a trailing ";" cut off; an
                                // earlier entry such as "track:77;" keeps it, which is why the
                                // product tasks strip ";" later.
                                for (int i = 0; i < dataLine2.length; i++) {
                                    if (dataLine2[i].contains("productId")) {
                                        // For the example, index 4 is the last entry, so
                                        // "productId:A123" is cut at ";" before the ":" split,
                                        // giving "A123".
                                        if (i != dataLine2.length - 1)
                                            productId = dataLine2[i].split(":")[1];
                                        else
                                            productId = dataLine2[i].split(";")[0].split(":")[1];
                                    } else if (dataLine2[i].contains("price")) {
                                        if (i != dataLine2.length - 1)
                                            productPrice = dataLine2[i].split(":")[1];
                                        else
                                            productPrice = dataLine2[i].split(";")[0].split(":")[1];
                                    } else if (dataLine2[i].contains("productDescription")) {
                                        if (i != dataLine2.length - 1)
                                            productDescription = dataLine2[i].split(":")[1];
                                        else
                                            productDescription = dataLine2[i].split(";")[0].split(":")[1];
                                    } else if (dataLine2[i].contains("quantity")) {
                                        if (i != dataLine2.length - 1)
                                            quantity = dataLine2[i].split(":")[1];
                                        else
                                            quantity = dataLine2[i].split(";")[0].split(":")[1];
                                    } else if (dataLine2[i].contains("voucherHash")) {
                                        if (i != dataLine2.length - 1)
                                            voucherHash = dataLine2[i].split(":")[1];
                                        else
                                            voucherHash = dataLine2[i].split(";")[0].split(":")[1];
                                    } else if (dataLine2[i].contains("redirectURL")) {
                                        if (i != dataLine2.length - 1)
                                            redirectURL = dataLine2[i].split(":")[1];
                                        else
                                            redirectURL = dataLine2[i].split(";")[0].split(":")[1];
                                    } else if (dataLine2[i].contains("description")) {
                                        if (i != dataLine2.length - 1)
                                            description = dataLine2[i].split(":")[1];
                                        else
                                            description = dataLine2[i].split(";")[0].split(":")[1];
                                    } else if (dataLine2[i].contains("addressId")) {
                                        if (i != dataLine2.length - 1)
                                            addressId = dataLine2[i].split(":")[1];
                                        else
                                            addressId = dataLine2[i].split(";")[0].split(":")[1];
                                    } else if (dataLine2[i].contains("preview")) {
                                        if (i != dataLine2.length - 1)
                                            preview = dataLine2[i].split(":")[1];
                                        else
                                            preview = dataLine2[i].split(";")[0].split(":")[1];
                                    } else if (dataLine2[i].contains("terminal")) {
                                        if (i != dataLine2.length - 1)
                                            terminalId = dataLine2[i].split(":")[1];
                                        else
                                            terminalId = dataLine2[i].split(";")[0].split(":")[1];
                                    } else if (dataLine2[i].contains("track")) {
                                        if (i != dataLine2.length - 1)
                                            trackerId = dataLine2[i].split(":")[1];
                                        else
                                            trackerId = dataLine2[i].split(";")[0].split(":")[1];
                                        // A tracker value holding "%" is replaced with a random
                                        // number from 0 to 123456788.
                                        if (trackerId.contains("%"))
                                            trackerId = String.valueOf(new Random().nextInt(123456789));
                                    }
                                }
                                // Views and tasks are touched only on the UI thread, because
                                // handleResult can run on the scanner or executor thread.
                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        if (AppUtils.isConnected(context, ""))
                                            if (productId.length() > 0) {
                                                receiverCodeEditText.setText(productId);
                                                // A first character that is an ASCII letter sends
                                                // the code down the user-profile chain; a digit or
                                                // any other first character goes to the Avand
                                                // product check.
                                                if (Pattern.matches("[a-zA-Z]+", productId.substring(0, 1)))
                                                    new getUserProfileCustomTask().execute();
                                                else
                                                    new isAvandProductCustomTask().execute();
                                            } else AppUtils.showMessage(context, "لطفا کد پذیرنده را وارد نمایید.");
                                        else AppUtils.showMessage(context, getString(R.string.network_failed));
                                    }
                                });
                                // Returning here keeps a parsed QR from reaching the rejection
                                // below.
                                return;
                            }
                        }
                // Reached when the first line lacks "POD:RAW" or contains "POD:HASH"; the scanner
                // is resumed so the user can try again.
                runOnUiThread(new Runnable() {@Override public void run() {if (mCodeScanner != null)mCodeScanner.resume();AppUtils.showMessage(context, "کیوآر نامعتبر است.");}});
            } else if (originActivity.equals("TehranTaxiActivity")) {
                if (rawResult.contains("pay?") || rawResult.contains("taxi?")) {
                    String[] preprocessedQr1 = rawResult.split("\\?");
                    String[] value = preprocessedQr1[1].split("&");
                    productId = value[0].split("=")[1];
                    instituteId = value[2].split("=")[1];
                    // When offline this branch does nothing more, and the scanner is not resumed.
                    if (AppUtils.isConnected(context, "")) {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                // The institute id is put in front, giving "45123" for the
                                // example; getGiftCustomTask later splits off the first two
                                // characters again.
                                productId = instituteId + productId;
                                receiverCodeEditText.setText(productId);
                                new getGiftCustomTask().execute();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (mCodeScanner != null) {
                                mCodeScanner.resume();
                            }
                            AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                        }
                    });
                }
            } else if (originActivity.equals("RialoTaxiActivity")) {
                // A "uid=" code is searched by uid, any other code is searched as a QR code.
                if (rawResult.contains("uid=")) {
                    // Takes the text between the first "uid=" and any next occurrence;
                    // "...?uid=abc" gives "abc".
                    productId = rawResult.split("uid=")[1];
                    if (AppUtils.isConnected(context, ""))
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                receiverCodeEditText.setText(productId);
                                rialoSearchUsingUID = true;
                                new getGiftCustomTask().execute();
                            }
                        });
                } else {
                    // Any text without "uid=" is passed whole as the QR code to search.
                    productId = rawResult;
                    if (AppUtils.isConnected(context, ""))
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                receiverCodeEditText.setText(productId);
                                rialoSearchUsingUID = false;
                                new getGiftCustomTask().execute();
                            }
                        });
                }
            } else if (originActivity.equals("MashhadTaxiActivity")) {
                // Example: ".../p/abc123" gives "abc123", the last path segment; without a slash,
                // the text after the first "ir" is used.
                if (rawResult.contains("mashhad")) {
                    if (rawResult.contains("/")) {
                        String[] segments = rawResult.split("/");
                        String lastSegment = segments[segments.length - 1];
                        productId = lastSegment;
                    } else {
                        // Splits on every "ir", so only the part between the first and second "ir"
                        // is kept.
                        String[] segments = rawResult.split("ir");
                        productId = segments[1];
                    }
                    if (AppUtils.isConnected(context, ""))
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                receiverCodeEditText.setText(productId);
                                new getGiftCustomTask().execute();
                            }
                        });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (mCodeScanner != null) {
                                mCodeScanner.resume();
                            }
                            AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                        }
                    });
                }
            } else if (originActivity.equals("TabrizlyTaxiActivity")) {
                // Takes the text after the first "jj=", up to any second "jj=".
                if (rawResult.contains("jj=")) {
                    productId = rawResult.split("jj=")[1];
                    if (AppUtils.isConnected(context, ""))
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                receiverCodeEditText.setText(productId);
                                new getGiftCustomTask().execute();
                            }
                        });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (mCodeScanner != null) {
                                mCodeScanner.resume();
                            }
                            AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                        }
                    });
                }
            } else if (originActivity.equals("MarketPlaceActivity")) {
                // Uses the same query layout as the Tehran branch, but only "pay?" links are
                // accepted.
                if (rawResult.contains("pay?")) {
                    String[] preprocessedQr1 = rawResult.split("\\?");
                    String[] value = preprocessedQr1[1].split("&");
                    productId = value[0].split("=")[1];
                    instituteId = value[2].split("=")[1];
                    if (AppUtils.isConnected(context, ""))
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                productId = instituteId + productId;
                                receiverCodeEditText.setText(productId);
                                new getGiftCustomTask().execute();
                            }
                        });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (mCodeScanner != null) {
                                mCodeScanner.resume();
                            }
                            AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                        }
                    });
                }
            } else if (originActivity.equals("P2PActivity")) {
                // The raw text is returned as the "cellphoneNumber" result and the screen closes
                // through onBackPressed, which skips the back handling in onKeyDown.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("cellphoneNumber", rawResult);
                        setResult(RESULT_OK, returnIntent);
                        onBackPressed();
                    }
                });
            }
        } catch (Exception e) {
            // The stack trace is only printed; the user sees the same message as for a rejected
            // QR.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (mCodeScanner != null)
                        mCodeScanner.resume();
                    AppUtils.showMessage(context, "کیوآر نامعتبر است.");
                }
            });
        }
    }

    /**
     * Builds the player once, only when beeping is enabled; onResume calls this on each resume,
     * and the null check stops a second player from being created.
     */
    private void initBeepSound() {
        if (mPlayBeep && mMediaPlayer == null) {
            // Makes the hardware volume keys control the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(mBeepListener);

            // The descriptor is closed right after setDataSource has taken its offset and length.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mMediaPlayer.prepare();
            } catch (IOException e) {
                // On an I/O failure the player is dropped, so playBeepSoundAndVibrate skips the
                // sound but can still vibrate.
                mMediaPlayer = null;
            }
        }
    }

    /**
     * Plays the prepared beep only when beeping is on and the player exists, then vibrates for
     * VIBRATE_DURATION when mVibrate is set.
     */
    private void playBeepSoundAndVibrate() {
        if (mPlayBeep && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if (mVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public void confirmClickButton() {
        // Typed codes go through AppUtils.normalizeCode before use, and the price is reset so a
        // manual code never carries a price left by an earlier scan.
        productId = AppUtils.normalizeCode(receiverCodeEditText.getText().toString());
        productPrice = "0";
        // For MainActivity, the first character picks the chain just as after a scan; every other
        // origin starts with the gift lookup, and an empty code only shows a message.
        if (productId.length() > 0)
            if (originActivity.equals("MainActivity"))
                if (Pattern.matches("[a-zA-Z]+", productId.substring(0, 1)))
                    new getUserProfileCustomTask().execute();
                else
                    new isAvandProductCustomTask().execute();
            else
                new getGiftCustomTask().execute();
        else AppUtils.showMessage(context, "لطفا کد پذیرنده را وارد نمایید.");
        // Hides the QR history list and the keyboard whatever branch ran above.
        qrListView.setVisibility(View.GONE);
        // keyboard hide
        AppUtils.hideKeyboard(QRScanActivity.activity);
    }

    /**
     * Reads the extras of a normal launch: "metaData" for payment types, "originActivity" for the
     * mode, and, for the taxi and market origins, a gift product id and the help text shown at
     * once.
     */
    public void getBundleExtra(Bundle bundle) {
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
        // Get PaymentType From Bundle
        String paymentTypeNullable = bundle.getString("metaData");
        // The list is cleared and then replaced by the parsed one, so no old entries survive.
        paymentTypeValues.clear();
        paymentTypeValues = AppUtils.parsePaymentTypes(paymentTypeNullable);
        // The extra has to be present, since the equals calls below throw on null.
        originActivity = bundle.getString("originActivity");
        if (originActivity.equals("TehranTaxiActivity")) {
            receiverCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // change toolbar and set text to 'تاکسی تهران'
            txtToolbarText.setText("تاکسی تهران");
            productIdForGift = bundle.getString("productId");
            String helpDescription = bundle.getString("helpDescription");
            // Each service origin shows its own help text from the bundle; any origin not listed
            // shows the help stored under "qr_code".
            new HelpDialog((context)).show(helpDescription);
        } else if (originActivity.equals("RialoTaxiActivity")) {
            receiverCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtToolbarText.setText("ریالو");
            productIdForGift = bundle.getString("productId");
            String helpDescription = bundle.getString("helpDescription");
            new HelpDialog((context)).show(helpDescription);
        } else if (originActivity.equals("MashhadTaxiActivity")) {
            receiverCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtToolbarText.setText("تاکسی مشهد");
            productIdForGift = bundle.getString("productId");
            String helpDescription = bundle.getString("helpDescription");
            new HelpDialog((context)).show(helpDescription);
        } else if (originActivity.equals("TabrizlyTaxiActivity")) {
            receiverCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtToolbarText.setText("تبریزلی");
            productIdForGift = bundle.getString("productId");
            String helpDescription = bundle.getString("helpDescription");
            new HelpDialog((context)).show(helpDescription);
        } else if (originActivity.equals("MarketPlaceActivity")) {
            receiverCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtToolbarText.setText("میادین میوه و تره بار");
            productIdForGift = bundle.getString("productId");
            String helpDescription = bundle.getString("helpDescription");
            new HelpDialog((context)).show(helpDescription);
        } else if (originActivity.equals("P2PActivity")) {
            txtToolbarText.setText("اسکن QR Code");
            // The P2P mode only scans, so the manual code area is hidden and the scan frame is not
            // centred.
            codeLayout.setVisibility(View.GONE);
            scannerView.setQrCodeFrameCenter(false);
        } else {
            new HelpDialog((context)).showByKey("qr_code");
        }
    }

    /**
     * Finds and styles every view the rest of the screen uses; it has to run before
     * getBundleExtra, the deep-link handling and the listeners, which all use these fields.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        txtWalletCreditText = findViewById(R.id.txtWalletCreditText);
        txtWalletCreditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_wallet), null);
        txtWalletCreditText.setTypeface(tf);
        txtWalletCredit = findViewById(R.id.txtWalletCredit);
        txtWalletCredit.setTypeface(tf_bold);
        txtWalletCreditFee = findViewById(R.id.txtWalletCreditFee);
        txtWalletCreditFee.setTypeface(tf);
        btnRefreshCredit = findViewById(R.id.btnRefreshCredit);
        btnRefreshCredit.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_refresh_credit, 0, 0, 0);
        receiverCodeEditText = findViewById(R.id.receiverCodeEditText);
        receiverCodeEditText.setTypeface(tf_bold);
        // Typed codes are capped at 25 characters.
        receiverCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        qrCodeReadPicture = findViewById(R.id.qrCodeReadPicture);
        qrCodeReadPicture.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gallery_picture));
        qrCodeFlashLight = findViewById(R.id.qrCodeFlashLight);
        qrCodeFlashLight.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_flashlight_turn_on));
        qrListView = findViewById(R.id.qrListView);
        btnConfirmButton = findViewById(R.id.btnConfirmButton);
        btnConfirmButton.setTypeface(tf_bold);
        creditLayout = findViewById(R.id.creditLayout);
        creditProgress = findViewById(R.id.creditProgress);
        codeLayout = findViewById(R.id.codeLayout);
        scannerView = findViewById(R.id.scanner_view);
        // The scan frame starts centred; getBundleExtra turns centring off for the P2P mode.
        scannerView.setQrCodeFrameCenter(true);
        mainLayout = findViewById(R.id.mainLayout);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);
        // Below Android O the screen is fixed to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // set keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The static handle and the session store point at this instance, so later code reaching
        // them acts on this screen.
        activity = this;
        context = this;
        dataRepository.activity = this;

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar is set as the action bar only to be hidden; the screen uses its own title
        // view.
        getSupportActionBar().hide();

        initUI();

        Intent mIntent = this.getIntent();
        String intentActionString = mIntent.getAction();
        Uri intentUri = mIntent.getData();
        // opened from a deep link
        if (intentUri != null) {
            comeFromDeeplink = true;
            // If the main screen still exists, its overlay is shown; otherwise the app state is
            // set up here, because the link may be the first entry into the app.
            if (MainActivity.activity != null) {
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
            } else {
                App.initialize(this);
            }
            TextView txtToolbarText = findViewById(R.id.txtToolbarText);
            txtToolbarText.setTypeface(tf_bold);

            String oa = intentUri.getQueryParameter("oa");
            originActivity = oa;
            if (originActivity.equals("TehranTaxiActivity")) {
                // Each service origin has a fixed gift product id here, because a deep link
                // carries no bundle to provide one; an origin not listed keeps productIdForGift
                // null.
                productIdForGift = "51289";
                receiverCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // change toolbar and set text to 'تاکسی تهران'
                txtToolbarText.setText("تاکسی تهران");
            } else if (originActivity.equals("RialoTaxiActivity")) {
                productIdForGift = "41230";
                receiverCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                txtToolbarText.setText("ریالو");
            } else if (originActivity.equals("MashhadTaxiActivity")) {
                productIdForGift = "123120";
                receiverCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                txtToolbarText.setText("تاکسی مشهد");
            } else if (originActivity.equals("TabrizlyTaxiActivity")) {
                productIdForGift = "45309";
                receiverCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                txtToolbarText.setText("تبریزلی");
            } else if (originActivity.equals("MarketPlaceActivity")) {
                productIdForGift = "1058617";
                receiverCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                txtToolbarText.setText("میادین میوه و تره بار");
            }
            // the service's payment types, as the main screen lists it under this origin (the link carries none)
            ServicesDataItem listed = ButtonActionHandler.find(originActivity);
            // An origin with no listed service passes null to parsePaymentTypes.
            paymentTypeValues = AppUtils.parsePaymentTypes(listed == null ? null : listed.getMetaData());
        } else {
            // Get PaymentType From Bundle
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                getBundleExtra(bundle);
            }
        }

        // ActivityHelper gets the deep-link flag so it can set up the screen for that case.
        ActivityHelper activityHelper = new ActivityHelper(context);
        activityHelper.setup(comeFromDeeplink);

        // The executor is created before any gallery decode can be requested, and the camera
        // scanner is then built here or after the permission dialog.
        initData();
        requestCameraPermission();

        // Any keyboard action in the code field runs confirmClickButton.
        receiverCodeEditText.setOnEditorActionListener(this);

        /*
         * Confirmation button
         * */
        final float viewX = btnConfirmButton.getX();
        // Captured once here, when the button may not have been laid out yet; the ACTION_UP test
        // compares the touch position against these values.
        final float viewY = btnConfirmButton.getY();
        // Swaps the button background while pressed and confirms on ACTION_UP only inside the
        // computed bounds; returning false leaves the event to the normal click handling.
        btnConfirmButton.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (x >= viewX && x <= viewX + btnConfirmButton.getWidth())
                            if (y >= viewY && y <= viewY + btnConfirmButton.getHeight())
                                confirmClickButton();
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        // Touching the code field in MainActivity mode shows the saved QR history, if the "qr"
        // file has any content; returning false keeps normal focus and typing.
        receiverCodeEditText.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (originActivity.equals("MainActivity")) {
                    // The file is read twice, once for the empty test and once for splitting into
                    // CRLF-separated lines.
                    if (!FileShareUtils.readFileContent("qr").equals("")) {
                        String[] result = FileShareUtils.readFileContent("qr").split("\r\n");
                        ArrayList<QRDataItem> vals = new ArrayList<>();
                        for (int i = 0; i < result.length; i++) {
                            // Each line must hold " - " between its two parts; a line without it
                            // throws at value[1].
                            String[] value = result[i].split(" - ");
                            vals.add(new QRDataItem(value[0], value[1]));
                        }
                        qrListView.setVisibility(View.VISIBLE);
                        QRInfoAdapter adapter = new QRInfoAdapter(activity, context, vals);
                        qrListView.setAdapter(adapter);
                    }

                }
                return false;
            }
        });

        // button onClickListeners
        btnRefreshCredit.setOnClickListener(this);
        qrCodeReadPicture.setOnClickListener(this);
        qrCodeFlashLight.setOnClickListener(this);
        receiverCodeEditText.setOnClickListener(this);
    }

    /*
     * back button
     * */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open history list; only a second press leaves the screen, and the
        // key is always consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (qrListView.getVisibility() == View.VISIBLE)
                qrListView.setVisibility(View.GONE);
            else {
                // After a deep link the splash screen is started when no main screen exists, so
                // the user does not leave the app to nothing.
                if (comeFromDeeplink) {
                    finish();
                    if (MainActivity.activity == null) {
                        Intent i = new Intent(this, SplashScreenActivity.class);
                        // CLEAR_TOP with NEW_TASK starts the splash screen as a new task and
                        // removes any copy above it.
                        i = i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                } else {
                    finish();
                    // A normal exit uses the slide animation; the deep-link exit uses the default
                    // one.
                    overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the camera scanner while the screen is hidden, when one exists.
     */
    @Override public void onPause() {
        super.onPause();
        if (mCodeScanner != null) {
            mCodeScanner.pause();
        }
    }

    /**
     * Resumes the scanner, then resets the screen for the next code: the code field is emptied,
     * the overlay left by a hand-off is hidden, and the credit is fetched again.
     */
    @Override public void onResume() {
        super.onResume();
        if (mCodeScanner != null) {
            mCodeScanner.resume();
        }
        /*
         * Get Credit
         * */
        receiverCodeEditText.setText("");
        transparentLayout.setVisibility(View.GONE);
        new getCreditCustomTask().execute();
        mPlayBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Beeping is allowed only in normal ringer mode, so silent and vibrate modes stay quiet.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            mPlayBeep = false;
        }
        // Has to follow the mPlayBeep update, since initBeepSound builds the player only when
        // beeping is on.
        initBeepSound();
        // Vibration is turned on at every resume, whatever the ringer mode.
        mVibrate = true;
    }

    /**
     * Frees the media player and stops the decode executor when the screen is destroyed.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // shutdown lets a queued decode finish but accepts no new ones.
        if (mQrCodeExecutor instanceof ExecutorService) {
            ((ExecutorService) mQrCodeExecutor).shutdown();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST && resultCode == RESULT_OK) {
            // The gallery result is turned into a file path through the DATA column, and the image
            // is decoded on the single-thread executor. An empty path (no row, or no such column
            // or value) is reported as an invalid QR.
            Uri u = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Only the DATA column is asked for, since the decoder works from a file path.
            Cursor cursor = getContentResolver().query(u, proj, null, null, null);
            boolean hasRow = cursor.moveToFirst();
            int colIndex = cursor.getColumnIndex(proj[0]);
            String uPath = hasRow && colIndex >= 0 ? cursor.getString(colIndex) : null;
            cursor.close();
            if (uPath != null && !TextUtils.isEmpty(uPath)) {
                // The executor is null only if initData has not run, in which case the image is
                // not decoded.
                if (mQrCodeExecutor != null) {
                    mQrCodeExecutor.execute(new DecodeTask(uPath, mDecodeImageCallback));
                }
            } else {
                AppUtils.showMessage(context, "کیوآر نامعتبر است.");
            }
        }
    }

    /**
     * Only the first grant result is read for each request code; an empty result array is ignored.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (mCodeScanner != null)
                    mCodeScanner.resume();
                AppUtils.showMessage(context, "اجازه دسترسی به دوربین داده نشد!");
            } else {
                // A granted camera permission builds the scanner here, because
                // requestCameraPermission returned early before building it.
                mCodeScanner = new CodeScannerManager(this, scannerView);
                mCodeScanner.setDecodeListener(new ActivityResultCallback(this, 10));
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSystemAlbum();
            } else {
                // A storage refusal disables the gallery button for the rest of this screen's
                // life.
                qrCodeReadPicture.setEnabled(false);
                AppUtils.showMessage(context, "اجازه دسترسی به حافظه گوشی جهت استفاده از کیوآر داده نشد!");
            }
        }
        // The superclass call comes after the handling here, so the fragments still receive the
        // result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The pick result comes back to onActivityResult under the storage request code.
     */
    public void openSystemAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
    }

    public void requestCameraPermission() {
        String[] cameraPermissionList = new String[]{Manifest.permission.CAMERA};
        // Without camera permission this only asks for it and returns; onRequestPermissionsResult
        // builds the scanner if it is granted.
        if (ContextCompat.checkSelfPermission(this, cameraPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, cameraPermissionList, CAMERA_PERMISSION_REQUEST);
            return;
        }
        mCodeScanner = new CodeScannerManager(this, scannerView);
        // When permission was already granted, the scanner is built at once with the camera decode
        // listener.
        mCodeScanner.setDecodeListener(new CameraScanDecodeListener(this, 14));
    }

    public void requestExternalStoragePermission() {
        String[] permissions = AppUtils.getStoragePermissions();
        // Only the first storage permission is checked, but all of them are requested; the gallery
        // opens at once when that first one is granted.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, AppUtils.getStoragePermissions(), READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
            return;
        }
        openSystemAlbum();
    }

    /**
     * Handles refresh, flashlight and gallery; clicks on the code field match no case here and are
     * left to its touch listener.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRefreshCredit: {
                new getCreditCustomTask().execute();
                break;
            }
            case R.id.qrCodeFlashLight: {
                // The flag and icon change only when a scanner exists, so tapping before camera
                // permission does nothing.
                if (mNeedFlashLightOpen) {
                    if (mCodeScanner != null) {
                        mCodeScanner.setFlashEnabled(true);
                        mNeedFlashLightOpen = false;
                        qrCodeFlashLight.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_flashlight_turn_off));
                    }
                } else {
                    if (mCodeScanner != null) {
                        mCodeScanner.setFlashEnabled(false);
                        mNeedFlashLightOpen = true;
                        qrCodeFlashLight.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_flashlight_turn_on));
                    }
                }
                break;
            }
            // Opens the gallery directly or after the storage permission dialog.
            case R.id.qrCodeReadPicture: {
                requestExternalStoragePermission();
                break;
            }
        }
    }

    /**
     * Fills the code field and closes the history list.
     */
    public void setText(String text) {
        receiverCodeEditText.setText(text);
        qrListView.setVisibility(View.GONE);
    }

    /**
     * Returns false so the default editor action, such as closing the keyboard, still runs.
     */
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        confirmClickButton();
        return false;
    }

    /**
     * A single thread keeps gallery decodes in order and never runs two at once.
     */
    private void initData() {
        mQrCodeExecutor = Executors.newSingleThreadExecutor();
    }

    /*
     * Get Credit
     * */
    public class getCreditCustomTask implements TaskCallback<List<String>> {
        /**
         * Helper that runs the credit request and calls back onTaskComplete.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        /**
         * Helper that writes the credit result into the wallet views.
         */
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getCreditCustomTask() { }

        /**
         * Hides the credit figures and shows the spinner before the request starts.
         */
        public void execute() {
            creditLayout.setVisibility(View.GONE);
            creditProgress.setVisibility(View.VISIBLE);
            asyncClass.new CreditTask(context, this).execute();
        }

        /**
         * The whole result list goes to updateCredit, which works out what to display from it.
         */
        @Override public void onTaskComplete(List<String> results) {
            updateViewUIClass.updateCredit(results);
        }
    }

    /*
     * Get UserProfileCustom
     * */
    public class getUserProfileCustomTask implements TaskCallback<List<String>> {
        /**
         * Runs the profile request used before the user-specific product lookup.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getUserProfileCustomTask() { }

        /**
         * Reuses a dialog already showing, so a chain shows only one.
         */
        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            asyncClass.new UserProfileTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // A usable profile needs at least 24 entries, because indexes 18 and 20 to 23 are read
            // below.
            if (result.size() > 23) {
                // A value under 2 at index 18 stops the chain with the "podNotComplete" error
                // screen, whose message is entry 2; a non-number there throws.
                if (Integer.parseInt(result.get(18)) < 2) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else if (!result.get(20).equals("") && !result.get(21).equals("") && !result.get(22).equals("") && !result.get(23).equals("")) {
                    // The product lookup starts only when updateUserProfile returns true; the
                    // dialog then stays open for that task to close.
                    if (updateViewUIClass.updateUserProfile(result))
                        new getUserSpecificProductsCustomTask().execute();
                    else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // A response too short to hold the profile is passed on to CreditViewUpdater unchanged.
                updateViewUIClass.updateUserProfile(result);
            }
        }
    }

    /*
     * Get UserSpecificProductsCustom
     * */
    public class getUserSpecificProductsCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * The code sent to the server, chosen in onPreExecute.
         */
        public String code;
        public List<String> result = new ArrayList<>();

        private getUserSpecificProductsCustomTask() { }

        /**
         * Sends the code with the stored phone number, value, state and city from the session.
         */
        @Override public Void doInBackground(Intent... params) {
            result = dataRepository.apiService.getUserSpecificProducts(dataRepository.getValue("cellphoneNumber"), code, dataRepository.getValue("value"), dataRepository.getValue("userState"), dataRepository.getValue("userCity"));
            return null;
        }

        /**
         * Runs on the UI thread; any exception, such as too few entries, ends in the network error
         * message.
         */
        @Override public void onPostExecute(Void v) {
            try {
                if (result.size() > 1) {
                    // parseBoolean treats every value except a case-insensitive "true" as false,
                    // so any other entry 1 counts as success here.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The whole result list and the code are passed on to the products screen.
                        Intent intent = new Intent(context, CoronaSpecificProductsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        bundle.putString("coronaProductCode", code);
                        intent.putExtras(bundle);
                        // Started for a result under request code 105.
                        startActivityForResult(intent, 105);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage gets the first chance to handle the result; the generic
                        // error screen, with entry 2 as its message, opens only when it returns
                        // false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // One entry or none is treated as a failed connection.
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

        /**
         * The typed code wins; a field left empty falls back to the last parsed productId.
         */
        @Override public void onPreExecute() {
            try {
                code = receiverCodeEditText.getText().toString();
                if (code.equals("")) {
                    if (!productId.equals(""))
                        code = productId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Get product list for the receiver code
     * */
    public class getProductListCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Result of fetchProductList: entry 1 is the error flag and entries 4 to 7 hold the price,
         * item name, store name and price flag read below.
         */
        public List<String> result = new ArrayList<>();

        private getProductListCustomTask() { }

        @Override
        public Void doInBackground(Intent... params) {
            // The product list is fetched for the single current productId.
            result = dataRepository.fetchProductList(dataRepository.getValue("cellphoneNumber"), new String[]{productId});
            return null;
        }

        /**
         * Shows no dialog of its own; it relies on the one left open by the task that started it.
         */
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Void v) {
            try {
                // A one-entry or empty list counts as a failed connection.
                if (result.size() > 1) {
                    if (result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // Indexes 4 to 7 are read, so a list of four to seven entries throws and
                        // is caught as a network error.
                        if (result.size() > 3) {
                            String storeName = result.get(6);
                            String itemName = result.get(5);
                            String allowUserPrice = result.get(7);
                            // The item name goes on a second line only when it differs from the
                            // store name.
                            if (!storeName.equals(itemName))
                                storeName += "\n" + itemName;
                            // Strips the ";" left on these values when they were parsed from a
                            // middle field of the QR.
                            productId = productId.replace(";", "");
                            productPrice = productPrice.replace(";", "");
                            terminalId = terminalId.replace(";", "");
                            trackerId = trackerId.replace(";", "");

                            Intent intent = new Intent(context, DisplayProductDetailActivity.class);
                            intent.putExtra("originActivity", "QRScanActivity");
                            intent.putExtra("storeName", storeName);
                            intent.putExtra("productName", itemName);
                            intent.putExtra("productId", productId);
                            intent.putExtra("terminalId", terminalId);
                            intent.putExtra("trackerId", trackerId);
                            intent.putExtra("allowUserPrice", allowUserPrice);
                            // Example: a scanned "5000;" becomes "5000", parses above zero, and is
                            // passed on; a typed code keeps "0", so the server price from entry 4
                            // is used, and any price holding "?" also takes the server price
                            // without being parsed.
                            if (productPrice.contains("?") || Integer.parseInt(productPrice) == 0) {
                                intent.putExtra("productPrice", result.get(4));
                            } else if (!productPrice.contains("?") && Integer.parseInt(productPrice) > 0)
                                intent.putExtra("productPrice", productPrice);
                            else
                                intent.putExtra("productPrice", productPrice);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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

    /*
     * Check whether the receiver code is an Avand product
     * */
    public class isAvandProductCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Result of the Avand product check: entry 1 is the error flag and entry 3 says whether
         * the product is Avand.
         */
        public List<String> result = new ArrayList<>();

        private isAvandProductCustomTask() { }

        @Override
        public Void doInBackground(Intent... params) {
            // Checks the current productId together with the stored phone number.
            result = dataRepository.apiService.isAvandProduct(dataRepository.getValue("cellphoneNumber"), productId);
            return null;
        }

        /**
         * Shows the dialog that the following tasks use, unless one is already open.
         */
        @Override
        public void onPreExecute() {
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
        public void onPostExecute(Void v) {
            try {
                // Entry 3 is read, so a list of two or three entries throws and is caught as a
                // network error.
                if (result.size() > 1) {
                    if (result.get(1).equals("false")) {
                        // An Avand product goes on to the user check; "" or "false" go to the
                        // product list; any other value starts neither, and the dialog stays open.
                        if (result.get(3).equals("true")) {
                            new isAvandUserCustomTask().execute();
                        } else if (result.get(3).equals("") || result.get(3).equals("false")) {
                            new getProductListCustomTask().execute();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /*
     * Check if user is a Avand user or not
     * */
    public class isAvandUserCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Result of the Avand user check: entry 1 is the error flag and entry 3 the answer.
         */
        public List<String> result = new ArrayList<>();

        private isAvandUserCustomTask() { }

        /**
         * Only the stored phone number is sent; the product decision was made by the earlier task.
         */
        @Override public Void doInBackground(Intent... params) {
            result = dataRepository.apiService.isAvandUser(dataRepository.getValue("cellphoneNumber"));
            return null;
        }

        /**
         * Shows no dialog; the one from isAvandProductCustomTask is still open.
         */
        @Override
        public void onPreExecute() { }

        @Override public void onPostExecute(Void v) {
            try {
                if (result.size() > 1) {
                    // The dialog is dismissed before the branches below, so the product-list
                    // fallback runs without one.
                    if (result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Entry 3 "true" opens the product detail screen in the Avand mode with
                        // the parsed values.
                        if (result.get(3).equals("true")) {
                            productPrice = productPrice.replace(";", "");
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, DisplayProductDetailActivity.class);
                            // A different origin name tells the detail screen that the code came
                            // through the Avand path.
                            intent.putExtra("originActivity", "AvandQRScanActivity");
                            intent.putExtra("productId", productId);
                            intent.putExtra("productPrice", productPrice);
                            intent.putExtra("terminalId", terminalId);
                            intent.putExtra("trackerId", trackerId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if (result.get(3).equals("") || result.get(3).equals("false")) {
                            // "" or "false" fall back to the normal product list; any other value
                            // does nothing further.
                            new getProductListCustomTask().execute();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /*
     * Get gift list, then search the code for the origin activity
     * */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        /**
         * Runs the gift request; onTaskComplete then starts the origin's own search.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public String[] giftList;

        private getGiftCustomTask() { }

        /**
         * Opens the dialog used by the search task that follows, unless one is already open.
         */
        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            // Sends only the origin's gift product id, together with an empty extra argument.
            giftList = new String[]{productIdForGift};
            asyncClass.new GiftTask(context, this, giftList, "").execute();
        }

        /**
         * giftResult is emptied before filling, so old gifts never mix with new ones; an empty
         * result counts as a failed connection.
         */
        @Override public void onTaskComplete(List<String> results) {
            giftResult.clear();
            if (results.size() > 0) {
                giftResult.addAll(0, results);
                if (originActivity.equals("TehranTaxiActivity")) {
                    // Example: "45123" gives instituteId "45" and productId "123"; codes shorter
                    // than three characters are refused.
                    if (productId.length() >= 3) {
                        instituteId = productId.substring(0, 2);
                        productId = productId.substring(2);
                        new getTehranTaxiInfoCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showMessage(context, "کد وارد شده نامعتبر است.");
                    }
                } else if (originActivity.equals("RialoTaxiActivity")) {
                    // The flag set by handleResult picks the uid search or the QR search.
                    if (rialoSearchUsingUID) {
                        new rialoSearchCustomTask().execute();
                    } else {
                        new rialoSearchQRCustomTask().execute();
                    }
                } else if (originActivity.equals("MashhadTaxiActivity")) {
                    new getMashhadTaxiInfoCustomTask().execute();
                } else if (originActivity.equals("TabrizlyTaxiActivity")) {
                    new tabrizlySearchCustomTask().execute();
                } else if (originActivity.equals("MarketPlaceActivity")) {
                    // The first two characters, the institute prefix added in handleResult, are
                    // dropped; a two-character code leaves an empty productId.
                    if (productId.length() >= 2) {
                        productId = productId.substring(2);
                        new getMarketInfoCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showMessage(context, "کد وارد شده نامعتبر است.");
                    }
                }
            } else {
                // Reached when the gift request returned no entries.
                showNetworkErrorMessage();
            }
        }
    }

    /*
     * Get loanPlan list
     *
     * */
    public class loanPlanListCustomTask implements TaskCallback<List<String>> {
        /**
         * Turns the loan plan list into LoanPlanDataItem objects, then starts the origin's search.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<>();
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanPlanListCustomTask() { }

        /**
         * LoanPlanTask is started with one empty string argument.
         */
        public void execute() {
            asyncClass.new LoanPlanTask(context, this).execute("");
        }

        /**
         * loanPlanValues is emptied first, so a repeat call does not add duplicates.
         */
        @Override public void onTaskComplete(List<String> result) {
            loanPlanValues.clear();
            if (result.size() > 0) {
                data = updateViewUIClass.parseLoanPlans(result);
                // Entries are grouped in fours; for example nine parsed values give two plans, and
                // the ninth value stays unused in tmpData.
                for (int i = 0; i < data.size(); i++)
                    if (tmpData.size() < 4) {
                        tmpData.add(data.get(i));
                        if (tmpData.size() == 4) {
                            LoanPlanDataItem loanPlanNullable = new LoanPlanDataItem(tmpData.get(0), tmpData.get(1), tmpData.get(2), tmpData.get(3));
                            loanPlanValues.add(loanPlanNullable);
                            tmpData.clear();
                        }
                    }
                // Routes the same way as getGiftCustomTask, except that the market code needs
                // three characters here, and the refusal paths leave the dialog alone.
                if (originActivity.equals("TehranTaxiActivity")) {
                    if (productId.length() >= 3) {
                        instituteId = productId.substring(0, 2);
                        productId = productId.substring(2);
                        new getTehranTaxiInfoCustomTask().execute();
                    } else {
                        AppUtils.showMessage(context, "کد وارد شده نامعتبر است.");
                    }
                } else if (originActivity.equals("RialoTaxiActivity")) {
                    if (rialoSearchUsingUID) {
                        new rialoSearchCustomTask().execute();
                    } else {
                        new rialoSearchQRCustomTask().execute();
                    }
                } else if (originActivity.equals("MashhadTaxiActivity")) {
                    new getMashhadTaxiInfoCustomTask().execute();
                } else if (originActivity.equals("TabrizlyTaxiActivity")) {
                    new tabrizlySearchCustomTask().execute();
                } else if (originActivity.equals("MarketPlaceActivity")) {
                    // At three or more characters, dropping the first two always leaves a
                    // non-empty code.
                    if (productId.length() >= 3) {
                        productId = productId.substring(2);
                        new getMarketInfoCustomTask().execute();
                    } else {
                        AppUtils.showMessage(context, "کد وارد شده نامعتبر است.");
                    }
                }
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /*
     * Get loanGrantor list
     *
     * */
    public class loanGrantorListCustomTask implements TaskCallback<List<String>> {
        /**
         * Turns the loan grantor list into LoanGrantorDataItem objects and chooses whether to
         * fetch loan plans.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<>();
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanGrantorListCustomTask() { }

        /**
         * Runs LoanGrantorTask with no arguments.
         */
        public void execute() {
            asyncClass.new LoanGrantorTask(context, this).execute();
        }

        /**
         * loanGrantorValues is cleared first; an empty result counts as a failed connection.
         */
        @Override public void onTaskComplete(List<String> result) {
            loanGrantorValues.clear();
            if (result.size() > 0) {
                data = updateViewUIClass.parseLoanGrantors(result);
                // Entries are grouped in sixes; for example thirteen values give two grantors and
                // one leftover value.
                for (int i = 0; i < data.size(); i++)
                    if (tmpData.size() < 6) {
                        tmpData.add(data.get(i));
                        if (tmpData.size() == 6) {
                            // Values 1 and 2 of each group are parsed as ints, and a non-number
                            // throws out of this callback, since there is no catch here.
                            LoanGrantorDataItem loanGrantorNullable = new LoanGrantorDataItem(
                                    tmpData.get(0),
                                    Integer.parseInt(tmpData.get(1)),
                                    Integer.parseInt(tmpData.get(2)),
                                    tmpData.get(3),
                                    tmpData.get(4),
                                    tmpData.get(5)
                            );
                            loanGrantorValues.add(loanGrantorNullable);
                            tmpData.clear();
                        }
                    }
                // With at least one grantor, loan plans are fetched next and that task does the
                // routing; with none, routing happens here directly.
                if (loanGrantorValues.size() > 0)
                    new loanPlanListCustomTask().execute();
                else {
                    if (originActivity.equals("TehranTaxiActivity")) {
                        if (productId.length() >= 3) {
                            instituteId = productId.substring(0, 2);
                            productId = productId.substring(2);
                            new getTehranTaxiInfoCustomTask().execute();
                        } else {
                            AppUtils.showMessage(context, "کد وارد شده نامعتبر است.");
                        }
                    } else if (originActivity.equals("RialoTaxiActivity")) {
                        if (rialoSearchUsingUID) {
                            new rialoSearchCustomTask().execute();
                        } else {
                            new rialoSearchQRCustomTask().execute();
                        }
                    } else if (originActivity.equals("MashhadTaxiActivity")) {
                        new getMashhadTaxiInfoCustomTask().execute();
                    } else if (originActivity.equals("TabrizlyTaxiActivity")) {
                        new tabrizlySearchCustomTask().execute();
                    } else if (originActivity.equals("MarketPlaceActivity")) {
                        if (productId.length() >= 3) {
                            productId = productId.substring(2);
                            new getMarketInfoCustomTask().execute();
                        } else {
                            AppUtils.showMessage(context, "کد وارد شده نامعتبر است.");
                        }
                    }
                }
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /*
     * Search taxi tehran in our database
     *
     * */
    public class getTehranTaxiInfoCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Result of the Tehran taxi lookup: entry 1 is the error flag, entry 2 the error message,
         * and the whole list goes on to the payment screen.
         */
        public List<String> result = new ArrayList<>();

        private getTehranTaxiInfoCustomTask() { }

        @Override public Void doInBackground(Intent... params) {
            // Sends productId after getGiftCustomTask has removed the two-character institute
            // prefix.
            result = dataRepository.apiService.getTehranTaxiInfo(dataRepository.getValue("cellphoneNumber"), productId);
            return null;
        }

        /**
         * Shows a dialog only when no earlier task left one open.
         */
        @Override public void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        /**
         * A one-entry list passes the size check but throws at get(1), and the catch reports it as
         * a network error.
         */
        @Override public void onPostExecute(Void v) {
            try {
                if (result.size() > 0) {
                    if (result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The key and value lists are rebuilt from empty for each hand-off.
                        mainKeys.clear();
                        mainValues.clear();
                        mainKeys.add("originActivity");
                        mainKeys.add("productId");
                        mainKeys.add("taxiType");
                        mainKeys.add("terminalId");
                        mainKeys.add("instituteId");
                        mainValues.add("TaxiPaymentActivity");
                        // The gift product id goes under "productId", while the scanned code goes
                        // under "terminalId" at the matching index.
                        mainValues.add(productIdForGift);
                        mainValues.add("TehranTaxiActivity");
                        mainValues.add(productId);
                        mainValues.add(instituteId);

                        Intent intent = new Intent(context, NewPaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                        bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                        bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
                        // The same bundle is attached under "BUNDLE" and also merged into the
                        // top-level extras.
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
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

    /*
     * Search taxi rialo in our database
     *
     * */
    public class rialoSearchCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Result of the Rialo uid search; entries 3 to 8 feed the payment screen.
         */
        public List<String> result = new ArrayList<>();

        private rialoSearchCustomTask() { }

        @Override public Void doInBackground(Intent... params) {
            // The stored phone number is passed twice, followed by the scanned uid.
            result = dataRepository.apiService.rialoSearch(dataRepository.getValue("cellphoneNumber"), dataRepository.getValue("cellphoneNumber"), productId);
            return null;
        }

        @Override public void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        /**
         * Entries up to index 8 are read and entry 6 is parsed as an int, so a short list or a
         * non-number ends in the network error message.
         */
        @Override public void onPostExecute(Void v) {
            try {
                if (result.size() > 0) {
                    if (result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        intent.putExtra("originActivity", "TaxiPaymentActivity");
                        intent.putExtra("taxiType", "RialoTaxiActivity");
                        // Entries 3 to 8 map in order to transaction id, driver name, image URL,
                        // travel cost, merchant id and price-change flag.
                        intent.putExtra("transactionUUID", result.get(3));
                        intent.putExtra("driverName", result.get(4));
                        intent.putExtra("driverImageUrl", result.get(5));
                        intent.putExtra("travelCosts", Integer.parseInt(result.get(6)));
                        intent.putExtra("merchantUID", result.get(7));
                        intent.putExtra("allowChangePrice", result.get(8));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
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

    /*
     * Search taxi rialo in our database QR
     *
     * */
    public class rialoSearchQRCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Result of the Rialo QR search, read the same way as the uid search.
         */
        public List<String> result = new ArrayList<>();

        private rialoSearchQRCustomTask() { }

        @Override public Void doInBackground(Intent... params) {
            // The scanned QR text is passed as both the second and the third argument.
            result = dataRepository.apiService.rialoSearchQR(dataRepository.getValue("cellphoneNumber"), productId, productId);
            return null;
        }

        @Override public void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        /**
         * Reads the same entries as rialoSearchCustomTask and opens the same Rialo payment screen.
         */
        @Override public void onPostExecute(Void v) {
            try {
                if (result.size() > 0) {
                    if (result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        intent.putExtra("originActivity", "TaxiPaymentActivity");
                        intent.putExtra("taxiType", "RialoTaxiActivity");
                        intent.putExtra("transactionUUID", result.get(3));
                        intent.putExtra("driverName", result.get(4));
                        intent.putExtra("driverImageUrl", result.get(5));
                        intent.putExtra("travelCosts", Integer.parseInt(result.get(6)));
                        intent.putExtra("merchantUID", result.get(7));
                        intent.putExtra("allowChangePrice", result.get(8));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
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

    /*
     * Search taxi mashhad in our database
     *
     * */
    public class getMashhadTaxiInfoCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Result of the Mashhad taxi lookup; entries 3 to 5 feed the payment screen.
         */
        public List<String> result = new ArrayList<>();

        private getMashhadTaxiInfoCustomTask() { }

        @Override public Void doInBackground(Intent... params) {
            // Sends the code taken from the scanned link or typed by the user.
            result = dataRepository.apiService.getMashhadTaxiInfo(dataRepository.getValue("cellphoneNumber"), productId);
            return null;
        }

        @Override public void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        /**
         * A short list throws at one of the gets and ends in the network error message.
         */
        @Override public void onPostExecute(Void v) {
            try {
                if (result.size() > 0) {
                    if (result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                        intent.putExtra("BUNDLE", bundle);
                        // Here the strings go into the bundle instead of the intent; the putExtras
                        // call comes after them, so they still reach the intent as top-level
                        // extras.
                        bundle.putString("originActivity", "TaxiPaymentActivity");
                        bundle.putString("taxiType", "MashhadTaxiActivity");
                        bundle.putString("qrCode", productId);
                        bundle.putString("initializeToken", result.get(3));
                        bundle.putString("merchantName", result.get(4));
                        bundle.putString("profilePicture", result.get(5));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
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

    /*
     * Search taxi tabrizly in our database
     *
     * */
    public class tabrizlySearchCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Result of the Tabrizly search; entries 3 to 6 feed the payment screen.
         */
        public List<String> result = new ArrayList<>();

        private tabrizlySearchCustomTask() { }

        @Override public Void doInBackground(Intent... params) {
            // Sends the code taken after "jj=" or typed by the user.
            result = dataRepository.apiService.tabrizlySearch(dataRepository.getValue("cellphoneNumber"), productId);
            return null;
        }

        @Override public void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        /**
         * Entries up to index 6 are read, so a short list ends in the network error message.
         */
        @Override public void onPostExecute(Void v) {
            try {
                if (result.size() > 0) {
                    if (result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        intent.putExtra("originActivity", "TaxiPaymentActivity");
                        intent.putExtra("taxiType", "TabrizlyTaxiActivity");
                        // Entries 3 to 6 are the token, merchant name, picture and invoice number,
                        // and the code is passed as "qrCode".
                        intent.putExtra("initializeToken", result.get(3));
                        intent.putExtra("merchantName", result.get(4));
                        intent.putExtra("profilePicture", result.get(5));
                        intent.putExtra("invoiceNumber", result.get(6));
                        intent.putExtra("qrCode", productId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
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

    /*
     * Search market in our database
     *
     * */
    public class getMarketInfoCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Result of the market lookup; entries 3 to 9, except 6, feed the payment screen.
         */
        public List<String> result = new ArrayList<>();

        private getMarketInfoCustomTask() { }

        @Override public Void doInBackground(Intent... params) {
            // Sends the code with its two-character prefix already removed by the earlier task.
            result = dataRepository.apiService.getMarketInfo(dataRepository.getValue("cellphoneNumber"), productId);
            return null;
        }

        @Override public void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        /**
         * Entries up to index 9 are read, so a list shorter than ten entries ends in the network
         * error message.
         */
        @Override public void onPostExecute(Void v) {
            try {
                if (result.size() > 0) {
                    if (result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        intent.putExtra("originActivity", "MarketPlaceActivity");
                        // Opens the payment screen in the market mode, carrying the merchant's
                        // name, national code, identification fields, image URL and the code.
                        intent.putExtra("firstName", result.get(3));
                        intent.putExtra("lastName", result.get(4));
                        intent.putExtra("nationalCode", result.get(5));
                        intent.putExtra("identificationCode", result.get(7));
                        intent.putExtra("identificationDesc", result.get(8));
                        intent.putExtra("imageUrl", result.get(9));
                        intent.putExtra("qrCode", productId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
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
     * Shared end of a failed chain: hides the overlay, closes and forgets the shared dialog so the
     * next task can open a new one, and shows the network-failure text.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
