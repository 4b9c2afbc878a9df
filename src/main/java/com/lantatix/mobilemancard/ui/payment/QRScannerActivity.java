/*
 * Runs a QR payment screen: a camera scan, a picked gallery image or a typed code is turned by
 * processScanResult or submitCode into scannedCode, instituteId and price, according to
 * originActivity. It then starts one of the nested server tasks. Each task calls SessionStore on a
 * background thread and, on success, opens the next product or payment screen. When a task other
 * than MashhadTaxiTask gets a token error, it sets its retry flag and runs RefreshTokenTask, which
 * replays that task after a successful refresh. The tasks share scannedCode, loadingDialog and the
 * static overlayView, so a chain of tasks keeps one progress dialog open until its last step
 * dismisses it. Camera use follows onResume and onPause, and hasSurface decides whether the driver
 * opens at once or in surfaceCreated.
 */
package com.lantatix.mobilemancard.ui.payment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import camera.CameraManager;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.qrcode.view.QrCodeFinderView;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.ui.EnterAmountActivity;
import com.google.zxing.Result;

import handler.CaptureActivityHandler;
import decode.DecodeCallback;
import decode.DecodeTask;
import decode.DialogHelper;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import common.AppUtils;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class QRScannerActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, CaptureActivityHandler.DecodeListener {
	/**
	 * Message.what values that DecodeHandler.handleMessage switches on; any other value only
	 * reaches the superclass call.
	 */
	public static final int MSG_DECODE_SUCCEED = 1;
	public static final int MSG_DECODE_FAIL = 2;

	/**
	 * Used by handleDecode to show the retry dialog when the camera hands over a null result.
	 */
	public final DialogHelper resultHelper = new DialogHelper();
	public Context context;
	/**
	 * Static, so every instance shares it. onCreate sets it and onDestroy clears it only while it
	 * still points at the instance being destroyed. MessageScreen, ShowErrorMessage and
	 * AppUtils.closeKeyboard receive it.
	 */
	public static Activity activity;
	public CaptureActivityHandler captureActivityHandler;
	public QrCodeFinderView finderView;
	public SurfaceView surfaceView;
	/**
	 * True from surfaceCreated until surfaceDestroyed; onResume reads it to either open the camera
	 * driver at once or wait for the surface callback.
	 */
	public boolean hasSurface;
	public ImageView flashlightButton;
	public ImageView galleryButton;
	/**
	 * Mirrors the torch state. It starts true and turnFlashOn and turnFlashOff keep it in step
	 * with the icon and with CameraManager.
	 */
	public boolean flashOff = true;
	public SessionStore session = SessionStore.getInstance();
	public CustomProgressDialog loadingDialog;
	/**
	 * scannedCode is the code handed to the server tasks: submitCode and processScanResult write
	 * it, and the tasks read it in doInBackground. price stays a string, and "0" means the QR
	 * carried no price, so ProductListTask falls back to the server price. originActivity comes
	 * from the "whereIsButtonClicked" extra and selects both the parsing rule and the task.
	 */
	public String scannedCode = "", instituteId = "", price = "0", originActivity = "";
	public EditText codeInput;
	public Button productButton, submitButton;
	public TextView titleText, primaryText, secondaryText;
	public LinearLayout contentLayout, optionsLayout;
	public ProgressBar progressBar;
	public ImageView rialoIcon;
	/**
	 * Static like activity; onResume hides it, and each task shows it just before leaving for
	 * another screen, so that screen is covered while the transition runs.
	 */
	public static View overlayView;
	/**
	 * Request codes that onRequestPermissionsResult matches to tell the camera answer from the
	 * storage answer.
	 */
	public int cameraPermissionCode = 12, storagePermissionCode = 13;
	/**
	 * Each flag is set by one task just before it starts RefreshTokenTask. After a successful
	 * refresh, the first set flag in this declared order is cleared and its task runs again.
	 */
	public boolean retryCredit = false, retryAvandProduct = false, retryAvandUser = false, retryProductList = false
			, retryUserProfile = false, retryUserProducts = false, retryTehranTaxi = false
			, retryRialoSearch = false, retryRialoQr = false, retryTabrizly = false;
	/**
	 * A single-thread executor, so gallery decodes run one at a time in the order they were
	 * picked; onDestroy shuts it down.
	 */
	public Executor decodeExecutor;

	public MediaPlayer beepPlayer;
	public boolean beepEnabled;
	public boolean vibrateEnabled;

	/**
	 * Rewinds the beep after each play so the next start() call plays it from the beginning rather
	 * than from its end.
	 */
	public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};


	/**
	 * Holds the activity through a WeakReference so that a queued message does not keep a finished
	 * activity alive; get() returns null once it has been collected.
	 */
	public static class DecodeHandler extends Handler {
		public WeakReference<QRScannerActivity> activityRef;

		public DialogHelper resultHelper = new DialogHelper();

		public DecodeHandler(QRScannerActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			QRScannerActivity theActivity = activityRef.get();

			switch (msg.what) {
				case MSG_DECODE_SUCCEED:
					Result scanResult = (Result) msg.obj;

					// A success message with no Result object is shown as a failure, the same as
					// MSG_DECODE_FAIL.
					if (scanResult == null) {
						resultHelper.showFailure(theActivity);
					} else {
						showResult(scanResult.getText());
					}
					break;
				case MSG_DECODE_FAIL:
					resultHelper.showFailure(theActivity);
					break;
			}
			super.handleMessage(msg);
		}

		/**
		 * Shows the decoded text in a dialog whose button only dismisses it; no task is started
		 * from here.
		 */
		public final void showResult(String result) {
			QRScannerActivity theActivity = activityRef.get();
			resultHelper.showMessage(theActivity, result, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}


	/**
	 * Receives the outcome of DecodeTask for gallery images, which onActivityResult submits to
	 * decodeExecutor.
	 */
	public DecodeCallback decodeCallback = new DecodeCallback() {
		@Override
		public void decodeSucceed(Result result)
		{
			String content = result.getText();
			// The gallery result goes through the same parsing as a camera scan, but without the
			// beep, the vibration and the delayed preview restart that handleDecode adds.
			deliverScanResult(QRScannerActivity.this, content);
		}

		@Override
		public void decodeFail(int type, final String reason) {
			// Toasts must be shown on the UI thread, so the failure reason from DecodeTask is
			// posted through runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};


	/**
	 * Builds the beep player once, because the null check makes later calls do nothing. onResume
	 * sets beepEnabled before calling this, so a non-normal ringer mode skips creating the player.
	 */
	public final void prepareBeep() {
		if (beepEnabled && beepPlayer == null) {
			// While this screen is in front, the volume keys adjust the music stream, which is the
			// stream the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// Once setDataSource returns, the player holds its own reference to the data, so
				// the asset descriptor can be closed here.
				file.close();
				// Plays at a tenth of full volume on both left and right channels.
				beepPlayer.setVolume(0.1f, 0.1f);
				beepPlayer.prepare();
			} catch (IOException e) {
				// On failure the player is dropped, so prepareBeepAndVibrate skips the sound; the
				// next prepareBeep call tries again.
				beepPlayer = null;
			}
		}
	}


	/**
	 * CameraManager.init must run before any CameraManager.get() call in openCameraDriver,
	 * turnFlashOn, turnFlashOff or onPause. onCreate therefore calls this before onResume can
	 * reach them.
	 */
	public final void initScanner() {
		CameraManager.init(this);
		decodeExecutor = Executors.newSingleThreadExecutor();
		new DecodeHandler(this);
	}


	public final void initViews() {
		finderView = (QrCodeFinderView) findViewById(R.id.scan_screen_finder_view);
		surfaceView = (SurfaceView) findViewById(R.id.scan_screen_preview_view);
		// Starting false makes the first onResume register this activity as the surface callback
		// instead of opening the driver on a surface that does not exist yet.
		hasSurface = false;

		flashlightButton = (ImageView) findViewById(R.id.scan_screen_flashlight_button);
		// The icon starts in the off state, matching flashOff's initial value of true.
		flashlightButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_flashlight_off_24dp));
		flashlightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on the current flashOff value, so each tap flips the torch, the icon and
				// the field together.
				if (QRScannerActivity.isFlashOff(QRScannerActivity.this)) {
					QRScannerActivity.enableFlashlight(QRScannerActivity.this);
				} else {
					QRScannerActivity.disableFlashlight(QRScannerActivity.this);
				}
			}
		});


		galleryButton = (ImageView) findViewById(R.id.scan_screen_gallery_button);
		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from the permission check or from opening the picker is printed
				// and swallowed, so a failed tap leaves the screen unchanged.
				try {
					requestGalleryPermission();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Returns null until openCameraDriver creates the handler, and again after onPause clears it.
	 */
	public Handler getCaptureActivityHandler() {
		return captureActivityHandler;
	}


	/**
	 * Resolves a picked document to a file path through the id after its last ':'. For example
	 * "image:42" gives the id "42". Any failure returns "", which the caller reports as an invalid QR.
	 */
	public String getPathFromUri(Uri uri) {
		String file_path = "";
		Cursor cursor = null;
		try{
			// Queries the picked URI and takes column 0 of its first row as the document id.
			cursor = getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			String document_id = cursor.getString(0);
			// lastIndexOf returns -1 when there is no colon, and adding 1 gives 0, so an id such
			// as "42" is kept whole.
			document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
			cursor.close();

			// Looks the id up in the external images table by _ID to reach the row that holds the
			// file path.
			cursor = getContentResolver().query(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
			cursor.moveToFirst();
			// The DATA column gives the file path that DecodeTask later reads.
			file_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			// The first cursor is already closed before it is reassigned, so this closes whichever
			// cursor is still open.
			if (cursor != null)
				cursor.close();
		}
		return file_path;
	}


	/**
	 * Binds the form widgets and applies the AppUtils typeface. It must run before
	 * readIntentExtras, which changes optionsLayout, codeInput and rialoIcon.
	 */
	public void initFormViews() {
		Typeface myFont = AppUtils.getTypeface(context, Typeface.NORMAL);

		titleText = findViewById(R.id.qr_scanner_toolbar_title_text);
		titleText.setTypeface(myFont);

		codeInput = findViewById(R.id.qr_scanner_code_edit_text);
		// Typed codes are capped at 20 characters.
		codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		codeInput.setTypeface(myFont);

		submitButton = findViewById(R.id.qr_scanner_submit_button);
		submitButton.setTypeface(myFont, Typeface.BOLD);

		primaryText = findViewById(R.id.qr_scanner_primary_text);
		secondaryText = findViewById(R.id.qr_scanner_secondary_text);

		primaryText.setTypeface(myFont, Typeface.BOLD);
		secondaryText.setTypeface(myFont);

		rialoIcon = findViewById(R.id.qr_scanner_rialo_icon_image_view);
		optionsLayout = findViewById(R.id.qr_scanner_options_layout);
		productButton = findViewById(R.id.qr_scanner_product_button);
		productButton.setBackground(ContextCompat.getDrawable(context,R.drawable.btn_green));
		contentLayout = findViewById(R.id.qr_scanner_content_layout);
		progressBar = findViewById(R.id.qr_scanner_progress_bar);
		overlayView = findViewById(R.id.overlay_view);
		// An alpha of 200 out of 255 leaves the overlay mostly opaque when the tasks make it
		// visible.
		overlayView.getBackground().setAlpha(200);
	}


	/**
	 * DecodeListener callback from CaptureActivityHandler with the camera's result. The beep and
	 * vibration fire for both null and real results.
	 */
	public void handleDecode(Result result) {
		prepareBeepAndVibrate();

		if (result == null) {
			// With no result, scanning resumes only when the user chooses retry in the dialog.
			resultHelper.showRetryDialog(this, new DialogHelper.RetryListener() {
				@Override
				public void onRetry() {
					resumeDecoding(QRScannerActivity.this);
				}
			});
		} else {
			// With a result, the preview restarts after 3000 ms whatever the started task does, so
			// the scanner is ready again when the user comes back.
			final Handler handler = new Handler();
			final int interval = 3000; // 1000 = 1 second
			handler.postDelayed(new Runnable() {
				public void run() {
					resumeDecoding(QRScannerActivity.this);
				}
			}, interval);

			// Clears the typed code so that UserProductsTask, which reads the input box when
			// scannedCode is empty, cannot pick up stale text.
			codeInput.setText("");
			String result_text = result.getText();
			processScanResult(result_text);
		}
	}


	/**
	 * Request code 11 ties the picker's answer to the branch in onActivityResult.
	 */
	public final void openGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 11);
	}


	/**
	 * Manual entry path. Digits are normalized through AppUtils.convertPersianToEnglish, and price
	 * is reset to "0" so ProductListTask uses the server price. If originActivity matches none of
	 * the branches, for example "" when there were no extras, nothing runs.
	 */
	public void submitCode(){
		AppUtils.closeKeyboard(activity, context);
		scannedCode = AppUtils.convertPersianToEnglish(codeInput.getText().toString());
		price = "0";
		if (scannedCode.length() > 0) {
			if (originActivity.equals("MainActivity")) {
				// A leading letter selects UserProfileTask and anything else selects
				// AvandProductTask; for example "A12" goes to the profile flow and "12" goes to
				// the product flow.
				String firstLetterOfScannedCode = scannedCode.substring(0, 1);
				if (Pattern.matches("[a-zA-Z]+", firstLetterOfScannedCode)) {
					new UserProfileTask().execute();
				}
				else
					new AvandProductTask().execute();
			}
			else if (originActivity.equals("MashhadTaxiCitizenshipServicesActivity")) {
				new MashhadTaxiTask().execute();
			}
			else if (originActivity.equals("TehranTaxiCitizenshipServicesActivity")) {
				// The first two characters become instituteId and the rest becomes the terminal
				// code; for example "12345" gives instituteId "12" and scannedCode "345". The
				// minimum length of 3 keeps at least one character for the terminal code.
				if(scannedCode.length() >= 3) {
					instituteId = scannedCode.substring(0, 2);
					scannedCode = scannedCode.substring(2, scannedCode.length());
					new TehranTaxiTask().execute();
				}
				else {
					AppUtils.showToast(context, "کد وارد شده نامعتبر است.");
				}
			}
			else if (originActivity.equals("RialoCitizenshipServicesActivity")) {
				new RialoSearchTask().execute();
			}
			else if (originActivity.equals("TabrizlyCitizenshipServicesActivity")) {
				new TabrizlyPaymentTask().execute();
			}
		}
		else {
			// An empty input only shows a toast and starts no request.
			AppUtils.showToast(context, "لطفا کد پذیرنده را وارد نمایید.");
		}
	}


	/**
	 * Plays the prepared beep only when it is enabled and the player was built; vibration is
	 * independent of the ringer check.
	 */
	public final void prepareBeepAndVibrate() {
		if (beepEnabled) {
			if (beepPlayer != null)
				beepPlayer.start();

		}
		if (vibrateEnabled) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 200 ms.
			v.vibrate(200);
		}
	}


	/**
	 * Only asks when the permission is missing; the answer arrives in onRequestPermissionsResult.
	 * When it is already granted, nothing happens here and the camera opens through onResume.
	 */
	public void requestCameraPermission() {
		String[] cameraPermission =  {Manifest.permission.CAMERA};
		if(ContextCompat.checkSelfPermission(this, cameraPermission[0]) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(this, cameraPermission, cameraPermissionCode);
	}


	/**
	 * With the permission already granted, the picker opens at once; otherwise
	 * onRequestPermissionsResult opens it after a grant.
	 */
	public void requestGalleryPermission() {
		String[] storagePermission = {Manifest.permission.READ_EXTERNAL_STORAGE};
		if(ContextCompat.checkSelfPermission(this, storagePermission[0]) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(this, storagePermission, storagePermissionCode);
		else
			openGallery();
	}


	/**
	 * These static helpers forward to the instance methods of the given activity, and the
	 * listeners call them with QRScannerActivity.this.
	 */
	public static void resumeDecoding(QRScannerActivity activity) {
		activity.restartPreview();
	}

	public static boolean isFlashOff(QRScannerActivity activity) {
		return activity.flashOff;
	}

	public static void enableFlashlight(QRScannerActivity activity) {
		activity.turnFlashOn();
	}


	public static void disableFlashlight(QRScannerActivity activity) {
		activity.turnFlashOff();
	}


	/**
	 * Also used by decodeCallback, so gallery results enter the same parsing as camera and typed
	 * codes.
	 */
	public static void deliverScanResult(QRScannerActivity activity, String code) {
		activity.processScanResult(code);
	}


	/**
	 * Does nothing while captureActivityHandler is null, that is before openCameraDriver runs or
	 * after onPause.
	 */
	public final void restartPreview() {
		if (captureActivityHandler != null) {
			captureActivityHandler.restartPreviewAndDecode();
		}
	}


	/**
	 * Sets the field, the icon and the torch together so they cannot drift apart.
	 */
	public final void turnFlashOn() {
		flashOff = false;
		flashlightButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_flashlight_on_24dp));
		CameraManager.get().setFlashLight(true);
	}


	/**
	 * onResume calls this on every resume, so the torch always starts off after returning to the
	 * screen.
	 */
	public final void turnFlashOff() {
		flashOff = true;
		flashlightButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_flashlight_off_24dp));
		CameraManager.get().setFlashLight(false);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the gallery request (11) is handled, and a cancelled pick is ignored.
		if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				// A path of "" from getPathFromUri means the image could not be resolved and leads
				// to the invalid-QR toast.
				String picturePath =  getPathFromUri(data.getData());
				if (picturePath != null && !TextUtils.isEmpty(picturePath)) {
					// Decoding runs on decodeExecutor, off the UI thread, and reports back through
					// decodeCallback.
					if (decodeExecutor != null) {
						decodeExecutor.execute(new DecodeTask(picturePath, decodeCallback));
					}
				} else {
					AppUtils.showToast(context, "کیو آر نامعتبر است.");
				}
			}
		}
	}


	/**
	 * Both buttons first require a connection according to AppUtils.checkingInternetConnection;
	 * the product button reloads the credit and the submit button runs the typed code.
	 */
	@Override
	public void onClick(View v) {
		if (AppUtils.checkingInternetConnection(context)) {
			switch (v.getId()) {
				case R.id.qr_scanner_product_button:
					new CreditTask().execute();
					break;
				case R.id.qr_scanner_submit_button:
					submitCode();
					break;
			}
		}
	}


	/**
	 * The order matters: context and activity are set first because the view setup uses them, the
	 * form views exist before readIntentExtras changes them, and finderView is bound before the
	 * camera permission is requested because a denial hides it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_scanner_content);

		context = this;
		activity = this;

		Intent qrScanner = getIntent();
		String action = qrScanner.getAction();
		Uri data = qrScanner.getData();

		initFormViews();

		Bundle bundle = getIntent().getExtras();

		// Without extras, originActivity stays "", so neither submitCode nor processScanResult
		// takes a branch.
		if (bundle != null)
			readIntentExtras(bundle);

		initViews();
		initScanner();
		requestCameraPermission();

		codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the hardware Enter key or the keyboard's Done action. Returning false
				// lets the editor keep its default handling.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					if (AppUtils.checkingInternetConnection(context)) {
						submitCode();
					}
				}
				return false;
			}
		});
		productButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}


	/**
	 * Stops the decode handler before the camera driver closes, and nulls it so the next
	 * openCameraDriver builds a fresh one.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (captureActivityHandler != null) {
			captureActivityHandler.quitSynchronously();
			captureActivityHandler = null;
		}
		restartPreview();
		CameraManager.get().closeDriver();
	}


	/**
	 * Releases the beep player and stops the decode thread. The statics are cleared only when they
	 * still belong to this instance, since a newer instance may already have replaced them.
	 */
	@Override
	public void onDestroy() {
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		if (decodeExecutor instanceof ExecutorService) {
			((ExecutorService) decodeExecutor).shutdown();
		}
		if (activity == this) {
			activity = null;
			overlayView = null;
		}
		super.onDestroy();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode
			, @NonNull String[] permissions
			, @NonNull int[] grantResults) {
		if(requestCode == cameraPermissionCode) {
			// A denied camera permission hides the finder. An empty grant array, from an
			// interrupted request, is treated as a denial.
			if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
				finderView.setVisibility(View.GONE);
				AppUtils.showToast(this, "اجازه دسترسی به دوربین داده نشد!");
			}
		}
		else if(requestCode == storagePermissionCode) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openGallery();
			} else if (grantResults.length > 0) {
				// After a denial the gallery button stays disabled for the rest of this activity's
				// life.
				galleryButton.setEnabled(false);
				AppUtils.showToast(this, "اجازه دسترسی به حافظه گوشی جهت استفاده از کیوآر داده نشد!");
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The credit is reloaded and the overlay hidden on every resume, so both are current when the
	 * user comes back from a screen started by a task.
	 */
	@Override
	public void onResume() {
		super.onResume();

		session.setContext(context);
		overlayView.setVisibility(View.GONE);
		new CreditTask().execute();

		// Has an effect only if a capture handler still exists; after onPause it is null, so
		// decoding restarts once openCameraDriver creates a new handler.
		restartPreview();

		turnFlashOff();

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens now; otherwise surfaceCreated opens
		// it once the surface exists.
		if (hasSurface) {
			openCameraDriver(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// The surface type matters only on old platform versions; newer ones ignore the
			// setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		this.beepEnabled = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is allowed only in normal ringer mode; in silent or vibrate mode beepEnabled
		// becomes false before prepareBeep runs.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			beepEnabled = false;
		}
		prepareBeep();
		// Vibration is turned on on every resume, whatever the ringer mode.
		vibrateEnabled = true;
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps the driver from being opened twice when onResume has already opened it
		// on an existing surface.
		if (!hasSurface) {
			hasSurface = true;
			openCameraDriver(holder);
		}
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format
			, int width, int height) {
		;
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Resetting the flag makes the next onResume wait for a new surface instead of opening the
		// driver on a destroyed one.
		hasSurface = false;
	}


	/**
	 * Exchanges the stored refresh token for new tokens. On success it replays the task that asked
	 * for the refresh; on failure it either logs the user out or shows the error.
	 */
	public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {
		public List<String> results = new ArrayList<>();

		public RefreshTokenTask() {
		}

		public Void doInBackground(Intent... params) {
			// Runs off the UI thread with the stored cellphone number and encoded refresh token.
			results = session.getRefreshToken(session.getValue("cellphoneNumber")
					, session.getValueEncoded("refresh_token"));
			return null;
		}

		public void onPostExecute(Void v) {
			try {
				// Index 1 equal to "false" marks success. Indices 3, 4 and 6 then hold the new
				// access token, its expiry and the new refresh token, which are stored before any
				// task is replayed so that the replay uses them.
				if (results.get(1).equals("false")) {
					session.setValueEncoded("access_token", results.get(3));
					session.setValue("expires_in", results.get(4));
					session.setValueEncoded("refresh_token", results.get(6));

					// A retry flag is cleared when its task runs again, so a flag set by an
					// earlier expiry does not take priority over one set later.
					if (retryCredit) {
						retryCredit = false;
						new CreditTask().execute();
					}
					else if (retryAvandProduct) {
						retryAvandProduct = false;
						new AvandProductTask().execute();
					}
					else if (retryAvandUser) {
						retryAvandUser = false;
						new AvandUserTask().execute();
					}
					else if (retryProductList) {
						retryProductList = false;
						new ProductListTask().execute();
					}
					else if (retryUserProfile) {
						retryUserProfile = false;
						new UserProfileTask().execute();
					}
					else if (retryUserProducts) {
						retryUserProducts = false;
						new UserProductsTask().execute();
					}
					else if (retryTehranTaxi) {
						retryTehranTaxi = false;
						new TehranTaxiTask().execute();
					}
					else if (retryRialoSearch) {
						retryRialoSearch = false;
						new RialoSearchTask().execute();
					}
					else if (retryRialoQr) {
						retryRialoQr = false;
						new RialoQrTask().execute();
					}
					else if (retryTabrizly) {
						retryTabrizly = false;
						new TabrizlyPaymentTask().execute();
					}
				} else {
					// An invalid grant marks the user as not logged in, opens RegisterActivity and
					// finishes this screen. The toast with index 2 still shows after finish
					// because it uses the application toast queue.
					if(results.get(0).equals("pod.invalid_grant")) {
						session.setValue("haveBeenLoggedInBefore", "false");
						startActivity(new Intent(context, RegisterActivity.class));
						finish();
						AppUtils.showToast(context, results.get(2));
					}
					else {
						if(loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						// When the credit task asked for the refresh, the credit area is shown
						// again with its text and retry button instead of leaving the progress bar
						// spinning.
						if (retryCredit) {
							primaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							primaryText.setText("نیاز به بروزرسانی");
							contentLayout.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.INVISIBLE);
							productButton.setVisibility(View.VISIBLE);
						}
						AppUtils.showToast(context, results.get(2));
					}
				}
			} catch (Exception e) {
				// Also reached when the result list is shorter than the indices read above; the
				// dialog and the credit area are reset the same way as for a failed refresh.
				e.printStackTrace();
				if(loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				if (retryCredit) {
					primaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					primaryText.setText("نیاز به بروزرسانی");
					contentLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					productButton.setVisibility(View.VISIBLE);
				}
				AppUtils.showToast(context, getString(R.string.request_error));
			}
		}
	}


	/**
	 * Loads the credit through AsyncTaskHelper. Error code "21" or "not_active_token" starts a token
	 * refresh that then runs this task again.
	 */
	public class CreditTask implements TaskCallback<List<String>> {
		public AsyncTaskHelper dataLoader;
		/**
		 * Renders the credit result; its updateGetCreditUI is given both successful and empty
		 * lists.
		 */
		public CreditViewUpdater creditUi;

		public CreditTask() {
			dataLoader = new AsyncTaskHelper(context);
			creditUi = new CreditViewUpdater(context);
		}

		public void execute() {
			// The content is hidden and the progress bar is shown until the result arrives; the
			// result UI is then updated by CreditViewUpdater.
			contentLayout.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// CreditFetchTask is an inner class of AsyncTaskHelper and calls back onTaskComplete
			// with its result list.
			AsyncTaskHelper.CreditFetchTask loadDataTask = dataLoader.new CreditFetchTask(context, this);
			loadDataTask.execute();
		}

		public void onTaskComplete(List<String> list) {
			// An empty list skips the token check, because index 0 does not exist, and goes
			// straight to the view updater.
			if(list.size() > 0){
				if (list.get(0).equals("21") || list.get(0).equals("not_active_token")) {
					retryCredit = true;
					new RefreshTokenTask().execute();
				}
				else {
					creditUi.updateGetCreditUI(list);
				}
			}
			else{
				creditUi.updateGetCreditUI(list);
			}
		}
	}


	/**
	 * Asks the server whether the current user is flagged for the product flow, then either opens
	 * the product detail list or falls back to ProductListTask.
	 */
	public class AvandUserTask extends AsyncTask<Intent, Void, Void> {
		public List<String> results = new ArrayList<>();

		public Void doInBackground(Intent... params) {
			// Runs off the UI thread and uses only the stored cellphone number.
			results = session.isAvandUser(session.getValue("cellphoneNumber"));
			return null;
		}

		public void onPreExecute() {
		}

		public void onPostExecute(Void v) {
			try {
				// A list with one element or none counts as a failed request and only shows the
				// generic error toast.
				if (results.size() > 1) {
					if (results.get(1).equals("false")) {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}

						// Index 3 equal to "true" stores the flag and opens
						// AvandProductDetailListActivity with the scanned code as productId. "" or
						// "false" stores the negative flag and falls back to ProductListTask. Any
						// other value leaves the screen as it is, with the dialog already closed.
						if (results.get(3).equals("true")) {
							// Open The new layout
							overlayView.setVisibility(View.VISIBLE);
							session.setValue("avand_user","true");
							Intent intent = new Intent(context, AvandProductDetailListActivity.class);
							intent.putExtra("productId", scannedCode);
							startActivity(intent);
							overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						}
						else if (results.get(3).equals("") || results.get(3).equals("false")){
							session.setValue("avand_user","false");
							new ProductListTask().execute();
						}
					}
					else {
						if(results.get(0).equals("21") || results.get(0).equals("not_active_token")){
							retryAvandUser = true;
							new RefreshTokenTask().execute();
						}
						else {
							if (loadingDialog != null) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
							overlayView.setVisibility(View.VISIBLE);
							// A non-token error sends index 2 as the message text to the
							// unsuccessful-message screen.
							MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.pod_message_title), results.get(2));
							overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						}
					}
				} else {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					overlayView.setVisibility(View.GONE);
					AppUtils.showToast(context, getString(R.string.request_error));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				overlayView.setVisibility(View.GONE);
				AppUtils.showToast(context, getString(R.string.request_error));
			}
		}
	}


	/**
	 * First step for codes that do not start with a letter when the screen was opened from
	 * MainActivity. Depending on index 3 it chains into AvandUserTask or ProductListTask.
	 */
	public class AvandProductTask extends AsyncTask<Intent, Void, Void> {
		public List<String> results = new ArrayList<>();

		public Void doInBackground(Intent... params) {
			results = session.isAvandProduct(session.getValue("cellphoneNumber"), scannedCode);
			return null;
		}

		public void onPreExecute() {
			try {
				// Creates the dialog only when none is showing. It stays open through the chained
				// task, which then dismisses it when it finishes.
				if (loadingDialog == null) {
					loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					loadingDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onPostExecute(Void v) {
			try {
				if (results.size() > 1) {
					if (results.get(1).equals("false")) {
						// Index 3 equal to "true" continues with the user check; "" or "false"
						// goes straight to the product list. Other values end the chain without
						// closing the dialog.
						if (results.get(3).equals("true")) {
							new AvandUserTask().execute();
						}
						else if (results.get(3).equals("") || results.get(3).equals("false")){
							new ProductListTask().execute();
						}
					}
					else {
						if(results.get(0).equals("21") || results.get(0).equals("not_active_token")){
							retryAvandProduct = true;
							new RefreshTokenTask().execute();
						}
						else {
							if (loadingDialog != null) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
							overlayView.setVisibility(View.VISIBLE);
							MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.pod_message_title), results.get(2));
							overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						}
					}
				} else {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					overlayView.setVisibility(View.GONE);
					AppUtils.showToast(context, getString(R.string.request_error));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				overlayView.setVisibility(View.GONE);
				AppUtils.showToast(context, getString(R.string.request_error));
			}
		}
	}


	/**
	 * Loads the product for scannedCode with the stored access token and token issuer. The last
	 * two arguments are passed as "0" and "10".
	 */
	public class ProductListTask extends AsyncTask<Intent, Void, Void> {
		public List<String> results = new ArrayList<>();

		public Void doInBackground(Intent... params) {
			results = session.productList(session.getValueEncoded("access_token")
					, session.getValue("token_issuer"), scannedCode, "0", "10");
			return null;
		}

		public void onPreExecute() {
		}

		public void onPostExecute(Void v) {
			try {
				if (results.size() > 1) {
					// Here index 0 carries the success flag, unlike the other tasks, which read it
					// from index 1.
					if (results.get(0).equals("false")) {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						overlayView.setVisibility(View.VISIBLE);
						// A non-empty index 4 opens EnterAmountActivity. Index 7 is the store
						// name, index 6 the product name and index 5 the server price.
						if (!results.get(4).equals("")) {
							String storeName = results.get(7);
							String productName = results.get(6);
							// The product name is appended on a new line only when it differs from
							// the store name; for example store "X" and product "Y" give "X\nY",
							// while "X" and "X" give just "X".
							if (!productName.equals(storeName))
								storeName = storeName + "\n" + productName;
							Intent intent = new Intent(context, EnterAmountActivity.class);
							intent.putExtra("enterAmountOriginActivity", "QRScannerActivity");
							intent.putExtra("storeName", storeName);
							intent.putExtra("productName", productName);
							intent.putExtra("productId", scannedCode);
							// The equals check comes first so that "?" is never parsed. "?" or "0"
							// sends the server price from index 5; a QR price such as "5000" is
							// sent as it is. Any other non-numeric price throws, and the catch
							// shows the error toast.
							if(price.equals("?") || Integer.parseInt(price) == 0){
								intent.putExtra("productPrice", results.get(5));
							}
							else if(!price.equals("?") && Integer.parseInt(price) > 0){
								intent.putExtra("productPrice", price);
							}
							else{
								intent.putExtra("productPrice", price);
							}
							startActivity(intent);
							overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						} else {
							MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.pod_message_title), results.get(4));
							overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						}
					}
					else {
						// Token expiry is detected here from index 2 equal to "21" or from the
						// text in index 4, not from index 0 as in the other tasks.
						if(results.get(2).equals("21") || results.get(4).contains("client not authenticated.")){
							retryProductList = true;
							new RefreshTokenTask().execute();
						}
						else {
							if (loadingDialog != null) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
							overlayView.setVisibility(View.VISIBLE);
							MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.pod_message_title), results.get(4));
							overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						}
					}
				} else {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					overlayView.setVisibility(View.GONE);
					AppUtils.showToast(context, getString(R.string.request_error));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				overlayView.setVisibility(View.GONE);
				AppUtils.showToast(context, getString(R.string.request_error));
			}
		}
	}

	/**
	 * First step for codes that start with a letter. It loads the user profile and, when the
	 * profile passes the checks, continues with UserProductsTask.
	 */
	public class UserProfileTask implements TaskCallback<List<String>> {
		public AsyncTaskHelper dataLoader;
		public CreditViewUpdater profileUi;

		public UserProfileTask() {
			dataLoader = new AsyncTaskHelper(context);
			profileUi = new CreditViewUpdater(context);
		}

		public void execute() {
			// Shows a dialog only when none exists, so a dialog left open by an earlier step is
			// reused.
			if (loadingDialog == null) {
				loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
				loadingDialog.show();
			}
			// ProfileFetchTask is an inner class of AsyncTaskHelper and calls back onTaskComplete.
			AsyncTaskHelper.ProfileFetchTask loadDataTask = dataLoader.new ProfileFetchTask(context, this);
			loadDataTask.execute();
		}

		public void onTaskComplete(List<String> list) {
			if (list.size() > 1) {
				if(list.get(0).equals("21") || list.get(0).equals("not_active_token")){
					retryUserProfile = true;
					new RefreshTokenTask().execute();
				}
				else {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}

					// Index 18 is compared as an integer, and any value under 2 blocks the flow
					// with the profile-not-complete screen before the fields are checked. A short
					// error list goes to the validator, which reports it.
					if (list.size() < 24) {
						profileUi.updateGetUserProfileUI(list);
					}
					else if (Integer.parseInt(list.get(18)) < 2) {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						overlayView.setVisibility(View.VISIBLE);
						MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.pod_message_title), list.get(2));
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					} else if (!list.get(20).equals("") && !list.get(21).equals("") && !list.get(22).equals("") && !list.get(23).equals("")) {
						// updateGetUserProfileUI returns whether the profile is acceptable, and
						// only a true result starts UserProductsTask. That task's onPreExecute
						// opens a new dialog, because this one was just dismissed.
						if (profileUi.updateGetUserProfileUI(list))
							new UserProductsTask().execute();
					} else {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						overlayView.setVisibility(View.VISIBLE);
						MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.pod_message_title), list.get(2));
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					}
				}
			}
			else {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				// A list with one element or none closes the dialog and is handed to the updater,
				// which reports it.
				profileUi.updateGetUserProfileUI(list);
			}
		}
	}


	/**
	 * Fetches the products for the code together with the stored cellphone number, "value",
	 * "userState" and "userCity" session entries, then opens CoronaSpecificProductsActivity with
	 * the whole result.
	 */
	public class UserProductsTask extends AsyncTask<Intent, Void, Void> {
		public List<String> results = new ArrayList<>();
		public String code;

		public Void doInBackground(Intent... params) {
			// Uses the code field filled in onPreExecute, so that the view is never read from this
			// background thread.
			results = session.getUserSpecificProducts(session.getValue("cellphoneNumber")
					, code, session.getValue("value")
					, session.getValue("userState")
					, session.getValue("userCity"));
			return null;
		}

		public void onPreExecute() {
			try {
				if (loadingDialog == null) {
					loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					loadingDialog.show();
				}
				// The current code wins; the input box is used only when no code is held.
				// This runs on the UI thread because it reads the view.
				code = scannedCode;
				if (code.equals(""))
					code = AppUtils.convertPersianToEnglish(codeInput.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onPostExecute(Void v) {
			try {
				if (results.size() > 1) {
					// Boolean.parseBoolean is true only for "true" in any letter case, so "false",
					// "" or any other text at index 1 takes the success branch.
					if (!Boolean.parseBoolean(results.get(1))) {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						overlayView.setVisibility(View.VISIBLE);
						Intent intent = new Intent(context, CoronaSpecificProductsActivity.class);
						Bundle bundle = new Bundle();
						// The cast needs the session to have returned an ArrayList; any other list
						// type throws, and the catch shows the error toast.
						bundle.putStringArrayList("result", (ArrayList<String>) results);
						bundle.putString("coronaProductCode", code);
						intent.putExtras(bundle);
						// The product screen is started for a result with request code 105.
						startActivityForResult(intent, 105);
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					}
					else{
						if(results.get(0).equals("21") || results.get(0).equals("not_active_token")){
							retryUserProducts = true;
							new RefreshTokenTask().execute();
						}
						else {
							if (loadingDialog != null) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
							overlayView.setVisibility(View.VISIBLE);
							// ShowErrorMessage returns whether it handled the result itself; only
							// when it did not is the generic screen shown with index 2.
							if (!ShowErrorMessage.ShowErrorMessage(activity, context, results)) {
								MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.pod_message_title), results.get(2));
								overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
							}
						}
					}
				} else {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					AppUtils.showToast(context, getString(R.string.request_error));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				AppUtils.showToast(context, getString(R.string.request_error));
			}
		}
	}


	/**
	 * Looks up the terminal for scannedCode and hands the whole result, together with the terminal
	 * and institute ids, to RialoPaymentActivity.
	 */
	public class TehranTaxiTask extends AsyncTask<Intent, Void, Void> {
		public List<String> results = new ArrayList<>();

		public Void doInBackground(Intent... params) {
			// scannedCode and instituteId were split earlier by submitCode or by the "pay?" branch
			// of processScanResult.
			results = session.getTehranTaxiInfo(session.getValue("cellphoneNumber"),scannedCode);
			return null;
		}

		public void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
				loadingDialog.show();
			}
		}

		public void onPostExecute(Void v) {
			try {
				// The guard checks only that the list is not empty. A list with a single element
				// throws on get(1), and the catch shows the error toast.
				if (results.size() > 0) {
					if (results.get(1).equals("false")) {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						overlayView.setVisibility(View.VISIBLE);
						Intent intent = new Intent(context, RialoPaymentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("originActivity", "TehranTaxiCitizenshipServicesActivity");
						bundle.putString("terminalId", scannedCode);
						bundle.putString("instituteId", instituteId);
						bundle.putStringArrayList("result", (ArrayList<String>) results);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					}
					else {
						if(results.get(0).equals("21") || results.get(0).equals("not_active_token")){
							retryTehranTaxi = true;
							new RefreshTokenTask().execute();
						}
						else {
							if (loadingDialog != null) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
							overlayView.setVisibility(View.VISIBLE);
							if (!ShowErrorMessage.ShowErrorMessage(activity, context, results)) {
								MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.pod_message_title), results.get(2));
								overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
							}
						}
					}
				} else {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					AppUtils.showToast(context, getString(R.string.request_error));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				AppUtils.showToast(context, getString(R.string.request_error));
			}
		}
	}


	/**
	 * Looks up the code for the Mashhad origin and opens RialoPaymentActivity with fields taken
	 * from the result.
	 */
	public class MashhadTaxiTask extends AsyncTask<Intent, Void, Void> {
		public List<String> results = new ArrayList<>();

		public Void doInBackground(Intent... params) {
			results = session.getMashhadTaxiInfo(session.getValue("cellphoneNumber"), scannedCode);
			return null;
		}

		public void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
				loadingDialog.show();
			}
		}

		public void onPostExecute(Void v) {
			try {
				if (results.size() > 0) {
					// This task has no token-refresh branch, so every non-success result goes to
					// ShowErrorMessage or the generic screen.
					if (results.get(1).equals("false")) {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						overlayView.setVisibility(View.VISIBLE);
						Intent intent = new Intent(context, RialoPaymentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("originActivity", "MashhadTaxiCitizenshipServicesActivity");
						bundle.putString("qrCode", scannedCode);
						// Indices 3, 4 and 5 hold the initialize token, the merchant name and the
						// profile picture.
						bundle.putString("initializeToken", results.get(3));
						bundle.putString("merchantName", results.get(4));
						bundle.putString("profilePicture", results.get(5));
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					} else {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						overlayView.setVisibility(View.VISIBLE);
						if (!ShowErrorMessage.ShowErrorMessage(activity, context, results)) {
							MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.pod_message_title), results.get(2));
							overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						}
					}
				} else {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					AppUtils.showToast(context, getString(R.string.request_error));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				AppUtils.showToast(context, getString(R.string.request_error));
			}
		}
	}


	/**
	 * Used for typed codes and for scanned codes that contain "uid=". The cellphone number is
	 * passed for both of the first two parameters.
	 */
	public class RialoSearchTask extends AsyncTask<Intent, Void, Void> {
		public List<String> results = new ArrayList<>();

		public Void doInBackground(Intent... params) {
			results = session.rialoSearch(session.getValue("cellphoneNumber"), session.getValue("cellphoneNumber"), scannedCode);
			return null;
		}

		public void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
				loadingDialog.show();
			}
		}

		public void onPostExecute(Void v) {
			try {
				if (results.size() > 0) {
					if (results.get(1).equals("false")) {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						overlayView.setVisibility(View.VISIBLE);
						Intent intent = new Intent(context, RialoPaymentActivity.class);
						intent.putExtra("originActivity", "RialoCitizenshipServicesActivity");
						intent.putExtra("transactionUUID", results.get(3));
						intent.putExtra("driverName", results.get(4));
						intent.putExtra("driverImageUrl", results.get(5));
						// travelCosts is sent as an int; a non-numeric index 6 throws, and the
						// catch shows the error toast.
						intent.putExtra("travelCosts", Integer.parseInt(results.get(6)));
						intent.putExtra("merchantUID", results.get(7));
						intent.putExtra("allowChangePrice", results.get(8));
						startActivity(intent);
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					}
					else {
						if(results.get(0).equals("21") || results.get(0).equals("not_active_token")){
							retryRialoSearch = true;
							new RefreshTokenTask().execute();
						}
						else {
							if (loadingDialog != null) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
							overlayView.setVisibility(View.VISIBLE);
							if (!ShowErrorMessage.ShowErrorMessage(activity, context, results)) {
								MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.pod_message_title), results.get(2));
								overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
							}
						}
					}
				} else {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					AppUtils.showToast(context, getString(R.string.request_error));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				AppUtils.showToast(context, getString(R.string.request_error));
			}
		}
	}


	/**
	 * Used for scanned codes without "uid=", with the raw QR text passed as scannedCode twice. It
	 * reads the same result layout as RialoSearchTask.
	 */
	public class RialoQrTask extends AsyncTask<Intent, Void, Void> {
		public List<String> results = new ArrayList<>();

		public Void doInBackground(Intent... params) {
			results = session.rialoSearchQR(session.getValue("cellphoneNumber"), scannedCode, scannedCode);
			return null;
		}

		public void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
				loadingDialog.show();
			}
		}

		public void onPostExecute(Void v) {
			try {
				if (results.size() > 0) {
					if (results.get(1).equals("false")) {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						overlayView.setVisibility(View.VISIBLE);
						Intent intent = new Intent(context, RialoPaymentActivity.class);
						intent.putExtra("originActivity", "RialoCitizenshipServicesActivity");
						intent.putExtra("transactionUUID", results.get(3));
						intent.putExtra("driverName", results.get(4));
						intent.putExtra("driverImageUrl", results.get(5));
						intent.putExtra("travelCosts", Integer.parseInt(results.get(6)));
						intent.putExtra("merchantUID", results.get(7));
						intent.putExtra("allowChangePrice", results.get(8));
						startActivity(intent);
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					}
					else {
						if(results.get(0).equals("21") || results.get(0).equals("not_active_token")){
							retryRialoQr = true;
							new RefreshTokenTask().execute();
						}
						else {
							if (loadingDialog != null) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
							overlayView.setVisibility(View.VISIBLE);
							if (!ShowErrorMessage.ShowErrorMessage(activity, context, results)) {
								MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.pod_message_title), results.get(2));
								overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
							}
						}
					}
				} else {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					AppUtils.showToast(context, getString(R.string.request_error));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				AppUtils.showToast(context, getString(R.string.request_error));
			}
		}
	}


	/**
	 * Looks up a code taken from the "jj=" part of a scan or typed in by hand, and opens
	 * RialoPaymentActivity with fields from indices 3 to 6 plus the code itself.
	 */
	public class TabrizlyPaymentTask extends AsyncTask<Intent, Void, Void> {
		public List<String> results = new ArrayList<>();

		public Void doInBackground(Intent... params) {
			results = session.tabrizlySearch(session.getValue("cellphoneNumber"), scannedCode);
			return null;
		}

		public void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
				loadingDialog.show();
			}
		}

		public void onPostExecute(Void v) {
			try {
				if (results.size() > 0) {
					if (results.get(1).equals("false")) {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						overlayView.setVisibility(View.VISIBLE);
						Intent intent = new Intent(context, RialoPaymentActivity.class);
						intent.putExtra("originActivity", "TabrizlyCitizenshipServicesActivity");
						intent.putExtra("initializeToken", results.get(3));
						intent.putExtra("merchantName", results.get(4));
						intent.putExtra("profilePicture", results.get(5));
						intent.putExtra("invoiceNumber", results.get(6));
						intent.putExtra("qrCode", scannedCode);
						startActivity(intent);
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					}
					else {
						if(results.get(0).equals("21") || results.get(0).equals("not_active_token")){
							retryTabrizly = true;
							new RefreshTokenTask().execute();
						}
						else {
							if (loadingDialog != null) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
							overlayView.setVisibility(View.VISIBLE);
							if (!ShowErrorMessage.ShowErrorMessage(activity, context, results)) {
								MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.pod_message_title), results.get(2));
								overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
							}
						}
					}
				} else {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					AppUtils.showToast(context, getString(R.string.request_error));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				AppUtils.showToast(context, getString(R.string.request_error));
			}
		}
	}


	/**
	 * Reads the origin screen from the "whereIsButtonClicked" extra and adjusts the form. The four
	 * service origins get a numeric keyboard, and only the Rialo origin shows the options row with
	 * its icon. Any other origin, MainActivity included, keeps the layout defaults.
	 */
	public void readIntentExtras(Bundle bundle) {
		originActivity = bundle.getString("whereIsButtonClicked");
		if (originActivity.equals("MashhadTaxiCitizenshipServicesActivity")) {
			optionsLayout.setVisibility(View.GONE);
			codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else if (originActivity.equals("TehranTaxiCitizenshipServicesActivity")) {
			optionsLayout.setVisibility(View.GONE);
			codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else if (originActivity.equals("RialoCitizenshipServicesActivity")) {
			optionsLayout.setVisibility(View.VISIBLE);
			rialoIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_rialo));
			codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else if (originActivity.equals("TabrizlyCitizenshipServicesActivity")) {
			optionsLayout.setVisibility(View.GONE);
			codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}


	/**
	 * Parses scanned text according to originActivity, stores the extracted code fields and starts
	 * the matching task. All UI work is posted through runOnUiThread, so it can be called from the
	 * decode thread as well as from the UI thread. Any exception while parsing ends in the catch
	 * below.
	 */
	public final void processScanResult(String code) {
		price = "0";
		try{
			if (originActivity.equals("MainActivity")) {
				// MainActivity codes must span several lines; single-line text only shows the
				// invalid-QR toast.
				if(code.contains("\n")){
					String[] codeComponents = code.split("\n");
					// The first line must contain "POD:RAW" and not "POD:HASH". Any other header
					// has no else branch, so it ends without a message.
					if (!codeComponents[0].contains("POD:HASH") && codeComponents[0].contains("POD:RAW")) {
						String extractedRawData = "";
						// Searches from the second line for the first line containing
						// "issueInvoice"; later matching lines are ignored.
						for(int i=1;i < codeComponents.length;i++){
							if(codeComponents[i].contains("issueInvoice")){
								extractedRawData = codeComponents[i];
								break;
							}
						}

						if(extractedRawData.equals("")){
							AppUtils.showToast(context, "کیوار نامعتبر است.");
						}
						else {
							// The invoice line holds comma separated key:value fields; the last one ends with ';'
							String[] rawDataComponents = extractedRawData.split(",");

							// Drops the "issueInvoice" prefix before the first ';' from the first
							// field. For example "issueInvoice;productId:A12" becomes
							// "productId:A12".
							if(rawDataComponents[0].contains("issueInvoice")){
								String[] issueInvoiceComponents = rawDataComponents[0].split(";");
								rawDataComponents[0] = issueInvoiceComponents[1];
							}

							// Worked example: "issueInvoice;productId:A12,price:5000;" splits into
							// "productId:A12" and "price:5000;". The first is not the last field,
							// so splitting on ':' gives scannedCode "A12". The last field is cut
							// at ';' first and gives price "5000". Each field takes the first
							// matching contains check in this order, so "productDescription" is
							// caught before the plain "description" check.
							for (int i = 0; i < rawDataComponents.length; i++) {
								if (rawDataComponents[i].contains("productId")) {
									// Only the last field carries the trailing ';', so only it is
									// split on ';' before splitting on ':'. A value that itself
									// contains ':' keeps just the part before that second colon.
									if(i != rawDataComponents.length-1){
										scannedCode = rawDataComponents[i].split(":")[1];
									}
									else{
										String[] productIdComponents = rawDataComponents[i].split(";");
										scannedCode = productIdComponents[0].split(":")[1];
									}
								} else if (rawDataComponents[i].contains("price")) {
									if(i != rawDataComponents.length-1){
										price = rawDataComponents[i].split(":")[1];
									}
									else{
										String[] priceComponents = rawDataComponents[i].split(";");
										price = priceComponents[0].split(":")[1];
									}
								} else if (rawDataComponents[i].contains("productDescription")) {
									if(i != rawDataComponents.length-1){
										String description = rawDataComponents[i].split(":")[1];
									}
									else{
										String[] descriptionComponents = rawDataComponents[i].split(";");
										String description = descriptionComponents[0].split(":")[1];
									}
								} else if (rawDataComponents[i].contains("quantity")) {
									if(i != rawDataComponents.length-1){
										String quantity = rawDataComponents[i].split(":")[1];
									}
									else{
										String[] quantityComponents = rawDataComponents[i].split(";");
										String quantity = quantityComponents[0].split(":")[1];
									}
								} else if (rawDataComponents[i].contains("voucherHash")) {
									if(i != rawDataComponents.length-1){
										String voucherHash = rawDataComponents[i].split(":")[1];
									}
									else{
										String[] voucherHashComponents = rawDataComponents[i].split(";");
										String voucherHash = voucherHashComponents[0].split(":")[1];
									}
								} else if (rawDataComponents[i].contains("redirectURL")) {
									if(i != rawDataComponents.length-1){
										String redirectURL = rawDataComponents[i].split(":")[1];
									}
									else{
										String[] redirectURLComponents = rawDataComponents[i].split(";");
										String redirectURL = redirectURLComponents[0].split(":")[1];
									}
								} else if (rawDataComponents[i].contains("description")) {
									if(i != rawDataComponents.length-1){
										String description = rawDataComponents[i].split(":")[1];
									}
									else{
										String[] descriptionComponents = rawDataComponents[i].split(";");
										String description = descriptionComponents[0].split(":")[1];
									}
								} else if (rawDataComponents[i].contains("addressId")) {
									if(i != rawDataComponents.length-1){
										String addressId = rawDataComponents[i].split(":")[1];
									}
									else{
										String[] addressIdComponents = rawDataComponents[i].split(";");
										String addressId = addressIdComponents[0].split(":")[1];
									}
								} else if (rawDataComponents[i].contains("preview")) {
									if(i != rawDataComponents.length-1){
										String preview = rawDataComponents[i].split(":")[1];
									}
									else{
										String[] previewComponents = rawDataComponents[i].split(";");
										String preview = previewComponents[0].split(":")[1];
									}
								}
							}
							// Dispatches on the UI thread with the same leading-letter rule as
							// submitCode. If no productId field was found, scannedCode keeps its
							// previous value.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (AppUtils.checkingInternetConnection(context)) {
										if (scannedCode.length() > 0) {
											String firstLetterOfScannedCode = scannedCode.substring(0, 1);
											if (Pattern.matches("[a-zA-Z]+", firstLetterOfScannedCode))  {
												new UserProfileTask().execute();
											} else
												new AvandProductTask().execute();
										}
										else
											AppUtils.showToast(context, "لطفا کد پذیرنده را وارد نمایید.");
									}
									else {
										AppUtils.showToast(context, getString(R.string.request_error));
									}
								}
							});
						}
					}
				}
				else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "کیو آر نامعتبر است.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else if (originActivity.equals("MashhadTaxiCitizenshipServicesActivity")) {
				// A code containing "/" uses its last path segment, so "a/b/123" gives "123".
				// Otherwise the code is split on "ir" and the text between the first and second
				// "ir" is used. No request is made without a connection.
				if (code.contains("mashhad")) {
					if (code.contains("/")) {
						String[] stringArray = code.split("/");
						scannedCode = stringArray[stringArray.length-1];
					}
					else{
						scannedCode = code.split("ir")[1];
					}
					if (AppUtils.checkingInternetConnection(context)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new MashhadTaxiTask().execute();
							}
						});
					}
				} else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "کیو آر نامعتبر است.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			else if (originActivity.equals("TehranTaxiCitizenshipServicesActivity")) {
				// Reads the query after '?': the value of the first parameter becomes scannedCode
				// and the value of the third becomes instituteId. For example "pay?t=55&x=1&i=7"
				// gives "55" and "7". Fewer than three parameters throw, and the catch shows the
				// toast.
				if (code.contains("pay?")) {
					String[] stringArray = code.split("\\?")[1].split("&");
					String[] keyCode = stringArray[0].split("=");
					scannedCode = keyCode[1];
					keyCode = stringArray[2].split("=");
					instituteId = keyCode[1];
					if (AppUtils.checkingInternetConnection(context)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new TehranTaxiTask().execute();
							}
						});
					}
				} else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "کیو آر نامعتبر است.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			else if (originActivity.equals("RialoCitizenshipServicesActivity")) {
				if (code.contains("uid=")) {
					// split keeps the text between the first "uid=" and any later one, so
					// "x?uid=ab12" gives "ab12".
					scannedCode = code.split("uid=")[1];
					if (AppUtils.checkingInternetConnection(context)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new RialoSearchTask().execute();
							}
						});
					}
				}
				else {
					// Text without "uid=" is sent whole to RialoQrTask instead of being rejected.
					scannedCode = code;
					if (AppUtils.checkingInternetConnection(context)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new RialoQrTask().execute();
							}
						});
					}
				}

			}
			else if (originActivity.equals("TabrizlyCitizenshipServicesActivity")) {
				if (code.contains("jj=")) {
					// Takes the text after the first "jj=", up to any second "jj=". Codes without
					// it get the invalid-QR toast.
					scannedCode = code.split("jj=")[1];
					if (AppUtils.checkingInternetConnection(context)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new TabrizlyPaymentTask().execute();
							}
						});
					}
				}
				else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "کیو آر نامعتبر است.", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		}catch (Exception e){
			// Any parse failure, such as a missing ':' or too few parameters, shows the same
			// invalid-QR toast as the rejected formats above.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "کیو آر نامعتبر است.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}


	/**
	 * Opens the camera on the given surface, shows the finder and preview, and creates the capture
	 * handler that starts decoding.
	 */
	public final void openCameraDriver(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// After an IOException the toast is shown and the method still goes on to show the
			// views and create the handler. A RuntimeException instead returns early and leaves
			// them unchanged.
			AppUtils.showToast(context, getString(R.string.peripheral_camera));
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}

		finderView.setVisibility(View.VISIBLE);
		surfaceView.setVisibility(View.VISIBLE);

		// The handler is created only when none exists; onPause nulls it, so each resume cycle
		// builds exactly one.
		if (captureActivityHandler == null) {
			captureActivityHandler = new CaptureActivityHandler(this);
		}
	}
}
