/*
 * Scans a payment QR code, either from the live camera preview or from an image picked from the
 * device gallery, and passes the decoded text on to the pre-invoice screen. onCreate builds the
 * views, creates a single-thread executor for gallery decoding and asks for camera permission. The
 * camera scanner manager exists only once that permission is held, so calls on it outside the code
 * that creates it are guarded by null checks. Camera results come back through listener objects
 * that call the static dispatch methods, and gallery images are decoded on the executor with
 * results returning through mDecodeImageCallback. Every successful decode ends in handleResult,
 * which wraps the text with credit JSON from the launching intent, starts the next screen and
 * finishes this one.
 */
package com.lantatix.mobilemancard.ui.offline_pay.qr;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.dialogs.DialogClickListener;
import com.lantatix.mobilemancard.model.SosPreInvoiceData;
import com.lantatix.mobilemancard.model.obmemex.ObmemexClickListener;
import com.lantatix.mobilemancard.ui.offline_pay.pre_invoice.OfflinePayPreInvoiceActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerManager;
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.google.zxing.Result;
import callbacks.CameraScanDecodeListener;
import common.AppUtils;
import decode.DecodeCallback;
import decode.DecodeTask;
import lambdas.CameraResultRunnable;
import lambdas.PermissionResultRunnable;
import lambdas.ScannerDecodeListener;

public class OfflinePayQRScanActivity extends AppCompatActivity {

    /**
     * Holds this activity, set in onCreate before initUI, and used for typefaces, drawables and
     * toasts, including from anonymous runnables and listeners.
     */
    public Context context;

    public Button btnRefreshCredit;
    public Button btnConfirmButton;
    public TextView txtWalletCredit;
    public TextView txtWalletCreditText;
    public TextView txtWalletCreditFee;
    public Typeface tf;
    public Typeface tf_bold;
    public ImageView qrCodeReadPicture;
    public ImageView qrCodeFlashLight;

    /** 扫描所需权限申请请求码 */
    public int CAMERA_PERMISSION_REQUEST = 12;

    /**
     * Serves as the request code both for the storage permission prompt and for the gallery pick
     * activity. The two results arrive through separate callbacks, onRequestPermissionsResult and
     * onActivityResult, so sharing the value does not mix them up.
     */
    public int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 13;
    /**
     * Created once in initData as a single-thread executor, so gallery decodes run one at a time
     * off the UI thread. onActivityResult checks it for null before submitting work.
     */
    private Executor mQrCodeExecutor;
    /**
     * True means the next flashlight press turns the torch on. flashLight flips it only when a
     * scanner exists, so the flag and the icon stay in step with the torch.
     */
    private boolean mNeedFlashLightOpen = true;
    /**
     * Null until camera permission is held; it is built either in requestCameraPermission or in
     * onRequestPermissionsResult.
     */
    private CodeScannerManager mCodeScanner;
    private MediaPlayer mMediaPlayer;
    /**
     * Set to true on every onResume and read by playBeepSoundAndVibrate.
     */
    private boolean mVibrate;
    /**
     * Recomputed on every onResume and false unless the ringer is in normal mode, so silent and
     * vibrate modes suppress the beep.
     */
    private boolean mPlayBeep;
    /**
     * Vibrate for 200 milliseconds
     */
    private static final long VIBRATE_DURATION = 200L;

    /** 音量设置为 0.1 */
    private static final float BEEP_VOLUME = 0.10f;
    public ListView qrListView;
    public CircularProgressIndicator creditProgress;
    public LinearLayout codeLayout;
    public LinearLayout creditLayout;
    public RelativeLayout mainLayout;
    public RealtimeBlurView transparentLayout;

    public Button rightMenu;
    public LinearLayout rightMenuLayout;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener mBeepListener = new MediaPlayer.OnCompletionListener()
    {
        public void onCompletion(MediaPlayer mediaPlayer)
        {
            // Rewinds the prepared player after each playback, so the next start() plays the beep
            // again from its beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private CodeScannerView scannerView;

    /**
     * 显示相机预览+二维码识别
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offline_pay_qrscan);

        // Locks portrait orientation only below Android O; on newer versions this code leaves the
        // orientation unchanged.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Must be set before initUI, which passes context to AppUtils.getTypeface and
        // ContextCompat.getDrawable.
        context = this;

        setSupportActionBar( findViewById(R.id.toolbar) );

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before requestCameraPermission, because when permission is already held
        // the scanner manager is built at once from scannerView, which initUI looks up.
        initUI();
        initData();

        requestCameraPermission();

        // Position read once here and captured by the touch listener for the release bounds test.
        final float viewX = btnConfirmButton.getX();
        final float viewY= btnConfirmButton.getY();
        // Pressing swaps in the clicked background. Releasing restores the normal background and
        // calls confirmClickButton only when the release point lies within the box from the
        // captured position to that position plus the button's size. For example, with viewX 0 and
        // width 300, a release at x 150 confirms and one at x 320 does not. Returning false leaves
        // the event to the view's own handling.
        btnConfirmButton.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // 判断是否点中按键
                float x = event.getX(), y = event.getY();
                int ac = event.getAction();
                if (ac == MotionEvent.ACTION_DOWN)
                {
                    btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                }
                else if (ac == MotionEvent.ACTION_UP)
                {
                    if (x >= viewX && x <= viewX + btnConfirmButton.getWidth() &&
                            y >= viewY && y <= viewY + btnConfirmButton.getHeight())
                    {
                        confirmClickButton();
                    }
                    btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                }

                return false;
            }
        });

        // Clicks on the gallery icon, flashlight icon, menu button and menu layout go to listener
        // objects that receive this activity and a fixed integer.
        qrCodeReadPicture.setOnClickListener(new OfflinePayQRClickListener(this, 0));
        qrCodeFlashLight.setOnClickListener(new DialogClickListener(this, 14));

        rightMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_arrow_down, 0, 0, 0);
        rightMenu.setOnClickListener(new ObmemexClickListener(this, 17));
        rightMenuLayout.setOnClickListener(new OfflinePayQRClickListener(this, 1));
    }

    public void initUI()
    {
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
        scannerView.setQrCodeFrameCenter(true);
        mainLayout = findViewById(R.id.mainLayout);
        transparentLayout = findViewById(R.id.transparentLayout);
        rightMenu = findViewById(R.id.rightMenu);
        rightMenuLayout = findViewById(R.id.rightMenuLayout);
    }

    /**
     * Closes the scanner with an animation and returns no result to the caller.
     */
    public void confirmClickButton()
    {
        finish();
        AppUtils.closeWithAnimation(this);

    }

    /**
     * 接收从系统相册返回的数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a completed gallery pick; a cancelled pick returns a different result code
        // and is ignored.
        if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST && resultCode == RESULT_OK) {
            /** get pic(local path) from system album */
            Uri uri = data.getData();
            String[] proj = { MediaStore.Images.Media.DATA };
            // The path comes from the legacy DATA column of the media store. No picked row, or a
            // row with no such column or value, gives a null path and ends the handling quietly below.
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            boolean hasRow = cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            String picturePath = hasRow && column_index >= 0 ? cursor.getString(column_index) : null;
            // The cursor is closed as soon as the path is read, since the path is all the decoder
            // needs.
            cursor.close();
            // TextUtils.isEmpty also returns true for null, so this one test covers both a missing
            // path and an empty one.
            if (picturePath == null || TextUtils.isEmpty(picturePath)) {
                return;
            }
            if (mQrCodeExecutor != null) {
                // DecodeTask receives the file path and the callback; its success or failure
                // reaches mDecodeImageCallback.
                mQrCodeExecutor.execute(new DecodeTask(picturePath, mDecodeImageCallback));
            }
        }
    }

    // 识别的结果均在此处理
    private void handleResult(@NonNull final String qrText) {

        // Any exception while building the payload or launching the next screen is treated as an
        // invalid code: the camera scan is restarted and a toast is shown.
        try
        {
            // 从启动参数中取出信用信息的 JSON
            Bundle extras = getIntent().getExtras();
            // Without launch extras the credit JSON is an empty string, and the payload is still
            // built and sent.
            String sosCreditJson = extras != null ? extras.getString("sosCreditJson") : "";
            SosPreInvoiceData preInvoiceData = new SosPreInvoiceData(sosCreditJson, qrText, "");
            // The whole pre-invoice object is serialised to one JSON string, which the factory
            // method places into the intent.
            String preInvoiceJson = new Gson().toJson(preInvoiceData);

            // 调用 OfflinePayPreInvoiceActivity 的工厂方法,构造 Intent
            Intent intent = OfflinePayPreInvoiceActivity.Companion.createIntent(
                    OfflinePayQRScanActivity.this, preInvoiceJson);

            startActivity(intent); // 启动 Activity

            // Finishing here takes the scanner off the back stack, so backing out of the
            // pre-invoice screen does not return to it; the slide-up transition is then applied to
            // the switch.
            finish(); // 销毁当前 Activity
            this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up); // 页面切换动画

        } catch (Exception e) {
            App.appContext.getResources().getString(
                    R.string.OfflinePayQRScanActivity_handleResult_Exception );

            // Posts the restart and the toast to the UI thread, whichever thread called
            // handleResult.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mCodeScanner != null) {
                        mCodeScanner.startScanning();
                    }
                    AppUtils.showToast(context, "کیوآر نامعتبر است.");
                }
            });
        }
    }

    public void onResume()
    {
        super.onResume();
        // Restarts the camera preview stopped in onPause; before camera permission is granted
        // there is no scanner to restart.
        if (mCodeScanner != null) {
            mCodeScanner.startScanning();
        }

        // Hides the blur overlay each time the screen becomes visible again.
        transparentLayout.setVisibility(View.GONE);

        mPlayBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            mPlayBeep = false;
        }
        // Creates the beep player only on the first resume where beeping is allowed; later resumes
        // reuse it.
        initBeepSound();
        mVibrate = true;
    }

    public void onPause()
    {
        super.onPause();
        if (mCodeScanner != null) {
            mCodeScanner.stopScanning();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key finishes with the slide-from-top animation and returns true to consume the
        // key. Callers that pass a null event reach this branch too, since it never reads the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty result, as when the prompt is cancelled, counts as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (mCodeScanner != null) {
                    mCodeScanner.startScanning();
                }

                AppUtils.showToast(context, "اجازه دسترسی به دوربین داده نشد!");
            } else {
                // On grant the scanner is built now, with a different listener type than the one
                // used when permission was already held at startup.
                mCodeScanner = new CodeScannerManager(this, scannerView);
                mCodeScanner.setDecodeCallback(new CameraScanDecodeListener(this, 13));
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST) {
            // A storage grant opens the gallery at once. A denial disables the gallery icon for
            // the rest of this activity's life.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSystemAlbum();
            } else {
                qrCodeReadPicture.setEnabled(false);

                AppUtils.showToast(context, "اجازه دسترسی به حافظه گوشی جهت استفاده از کیوآر داده نشد!");
            }
        }

        // The base class is called after this handling, for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initData() {
        // 在后台线程解析相册图片
        mQrCodeExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 初始化"蜂鸣"音效
     */
    private void initBeepSound() {
        // Creates at most one player per activity, and only while beeping is allowed.
        if (mPlayBeep && mMediaPlayer == null) {
            // While this screen is shown, the volume keys adjust the music stream that the beep
            // plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(mBeepListener);

            // The raw resource lives inside the package file, so the descriptor's start offset and
            // length are needed to play only the beep's bytes.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has read it, and it is closed
                // before prepare.
                file.close();
                mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // prepare runs synchronously, so the player is ready before any start() call.
                mMediaPlayer.prepare();
            } catch (IOException e) {
                // On an IOException the player is dropped, so playBeepSoundAndVibrate skips the
                // sound but can still vibrate.
                mMediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Sound needs both the flag and a prepared player; vibration depends only on mVibrate and
        // lasts VIBRATE_DURATION, 200 ms.
        if (mPlayBeep && mMediaPlayer != null) {
            mMediaPlayer.start();
        }

        if (mVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 没有相机权限时，申请相机权限
     */
    public void requestCameraPermission()
    {
        String[] permissions = new String[]{Manifest.permission.CAMERA};

        // 通过 ContextCompat 检查相机权限
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSION_REQUEST);
        } else {// 获得权限时，直接初始化扫码器
            mCodeScanner = new CodeScannerManager(this, scannerView);
            mCodeScanner.setDecodeCallback(new ScannerDecodeListener( this, 8) );
        }
    }

    /**
     * 没有读取存储卡权限时，申请读取存储卡的权限
     */
    public void requestExternalStoragePermission() {
        // Checks only the first storage permission from AppUtils but requests the full array from
        // it.
        if (ContextCompat.checkSelfPermission(this, AppUtils.getStoragePermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, AppUtils.getStoragePermissions(), READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
        } else {
            openSystemAlbum();
        }
    }

    public void openSystemAlbum() {
        // Picks from external images. The chosen Uri arrives in onActivityResult under the same
        // request code as the storage permission.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI) , READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
    }

    /**
     * 识别回调listener
     */
    private void onScanResult(final Result result) {
        // Forwards only the decoded text; any other data in the Result is not used.
        handleResult(result.getText());
    }

    /**
     * 识别回调listener
     */
    private void onCameraScanResult(final Result result) {
        handleResult(result.getText());
    }

    private void onBackClick(View view) {
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    private void onFlashClick(View view) {
        flashLight();
    }

    private void onAlbumClick(View view) {
        requestExternalStoragePermission();
    }

    /**
     * Toggles the torch. Without a scanner nothing changes, neither the flag nor the icon.
     */
    private void flashLight() {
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
    }

    private void onBackPressedClick(View view) {
        OfflinePayQRScanActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    /**
     * Passes the result and this activity to a runnable that is posted to the UI thread.
     */
    private void onDecodeResultOnUi(Result result) {
        runOnUiThread(new PermissionResultRunnable( 18, this, result ) );
    }

    private void onCameraResultOnUi(Result result) {
        runOnUiThread(new CameraResultRunnable( 15, this, result ) );
    }

    /**
     * Static bridges let listener and runnable classes outside this class reach the private
     * handlers. Each one forwards its arguments unchanged to the matching instance method.
     */
    public static void dispatchScanResult(OfflinePayQRScanActivity view, Result result) {
        view.onScanResult(result);
    }

    public static void dispatchDecodeResultOnUi(OfflinePayQRScanActivity view, Result result) {
        view.onDecodeResultOnUi(result);
    }

    public static void dispatchCameraScanResult(OfflinePayQRScanActivity view, Result result) {
        view.onCameraScanResult(result);
    }

    public static void dispatchCameraResultOnUi(OfflinePayQRScanActivity view, Result result) {
        view.onCameraResultOnUi(result);
    }

    public static void dispatchBackClick(OfflinePayQRScanActivity view, View view1) {
        view.onBackClick(view1);
    }

    public static void dispatchFlashClick(OfflinePayQRScanActivity view, View view1) {
        view.onFlashClick(view1);
    }

    public static void dispatchBackPressedClick(OfflinePayQRScanActivity view, View view1) {
        view.onBackPressedClick(view1);
    }

    public static void dispatchAlbumClick(OfflinePayQRScanActivity view, View view1) {
        view.onAlbumClick(view1);
    }

    /**
     * Receives the outcome of each gallery DecodeTask. A success goes straight to onScanResult on
     * the thread that delivers it, while a failure shows the given reason as a toast on the UI
     * thread and ignores the type code.
     */
    private final DecodeCallback mDecodeImageCallback = new DecodeCallback() {
        @Override
        public void decodeSucceed(Result result) {
            OfflinePayQRScanActivity.this.onScanResult(result);
        }

        @Override
        public void decodeFail(int type, String reason) {
            OfflinePayQRScanActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    AppUtils.showToast(context, reason);
                }
            });
        }
    };
}
