/*
 * Lets the user record a short verification video, process it and upload it. A guide clip from the
 * app's assets plays on a SurfaceView. The record button checks camera permission and launches the
 * system video-capture app, which writes srcVID.mp4. On return, compressVideo runs the compressor
 * into dstVID.mp4, and checkVideo then re-encodes that with FFmpegKit into finalVID.mp4. playVideo
 * checks the final file's resolution, loops it in videoView and shows the send button, whose
 * verificationsImage task uploads the file. The file fields and one progress dialog are shared
 * across these steps, and the file paths are kept in the instance state so they survive
 * re-creation while the camera app is in front.
 */
package com.lantatix.mobilemancard.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import common.AppUtils;
import common.SessionStore;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

import helpers.ActivityHelper;
import helpers.ScreenTracker;

import videocompress.VideoCompressCallback;
import videocompress.VideoCompressTask;

public class VerificationVideoActivity extends AppCompatActivity {
    /**
     * Both are set to this activity in onCreate; the background tasks and callbacks use them for
     * toasts, dialogs and message screens.
     */
    public Context context;
    public Activity activity;

    public VideoView videoView, guideVideoView;
    public SurfaceHolder holder;
    public SurfaceView surfaceView;
    public TextView txtGuideVideoText;
    public RealtimeBlurView transparentLayout;
    public Button btnRecordVideo, btnSendVideo;

    /**
     * Set together in startCamera. srcMediaFile is the camera output, dstMediaFile is the
     * compressor output and finalMediaFile is the FFmpeg output that is played and uploaded. All
     * three sit in mediaStorageDir.
     */
    public File srcMediaFile, finalMediaFile, dstMediaFile, mediaStorageDir;
    public Uri srcFileUri, finalFileUri;

    /**
     * Kept open for the activity's lifetime because player reads the guide clip through its file
     * descriptor; it is closed in onDestroy.
     */
    public AssetFileDescriptor afd;
    /**
     * Plays only the guide clip; it is released in onDestroy.
     */
    public MediaPlayer player = new MediaPlayer();

    public Typeface tf, tf_bold;
    /**
     * One dialog is shared by all three AsyncTasks. A task creates it only when it is null, and
     * whoever dismisses it also sets it back to null so the next step builds a fresh one.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Filled from the launching intent's "nationalCodeSerial" extra and sent with the upload; it
     * stays null when the intent has no extras.
     */
    public String nationalCodeSerial;

    /**
     * Set by playVideo only after the resolution check passes, and read by the upload task. The
     * path carries a "file:" prefix.
     */
    public String currentPhotoPath, currentPhotoName;

    /**
     * Holds SessionStore.config; its api field performs the upload.
     */
    public SessionStore themeMode;

    /**
     * Request codes used to tell the permission callback and the capture result apart from other
     * requests.
     */
    public int CAMERA_PERMISSION_REQUEST = 99, CAPTURE_VIDEO = 101;

    public VerificationVideoActivity() {
        // SessionStore.config is read when the activity object is constructed, before onCreate
        // runs.
        themeMode = SessionStore.config;
    }

    /**
     * Must run after setContentView, since every lookup here needs the inflated layout. The
     * typefaces loaded here are also used later in onResume.
     */
    public void initUI() {
        tf = AppUtils.loadTypeface(0, context);
        tf_bold = AppUtils.loadTypeface(1, context);

        txtGuideVideoText = findViewById(R.id.txtGuideVideoText);
        txtGuideVideoText.setTypeface(tf);

        surfaceView = findViewById(R.id.surfaceView);
        holder = surfaceView.getHolder();

        guideVideoView = findViewById(R.id.guideVideoView);
        videoView = findViewById(R.id.videoView);

        btnRecordVideo = findViewById(R.id.btnRecordVideo);
        btnRecordVideo.setTypeface(tf_bold);

        btnSendVideo = findViewById(R.id.btnSendVideo);
        btnSendVideo.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Mirrors onSaveInstanceState key by key. Each field is rebuilt only if its key was saved,
        // so fields that were null before re-creation stay null afterwards.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState.containsKey("mediaStorageDir")) {
            mediaStorageDir = new File(savedInstanceState.getString("mediaStorageDir"));
        }

        if (savedInstanceState.containsKey("srcMediaFile")) {
            srcMediaFile = new File(savedInstanceState.getString("srcMediaFile"));
        }

        if (savedInstanceState.containsKey("dstMediaFile")) {
            dstMediaFile = new File(savedInstanceState.getString("dstMediaFile"));
        }

        if (savedInstanceState.containsKey("finalMediaFile")) {
            finalMediaFile = new File(savedInstanceState.getString("finalMediaFile"));
        }

        if (savedInstanceState.containsKey("srcFileUri")) {
            srcFileUri = Uri.parse(savedInstanceState.getString("srcFileUri"));
        }

        if (savedInstanceState.containsKey("finalFileUri")) {
            finalFileUri = Uri.parse(savedInstanceState.getString("finalFileUri"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The paths are stored as strings. If the activity is re-created while the camera app is
        // open, onActivityResult still finds srcMediaFile and dstMediaFile instead of failing its
        // null check.
        super.onSaveInstanceState(savedInstanceState);

        if (mediaStorageDir != null) {
            savedInstanceState.putString("mediaStorageDir", mediaStorageDir.toString());
        }

        if (srcMediaFile != null) {
            savedInstanceState.putString("srcMediaFile", srcMediaFile.toString());
        }

        if (dstMediaFile != null) {
            savedInstanceState.putString("dstMediaFile", dstMediaFile.toString());
        }

        if (finalMediaFile != null) {
            savedInstanceState.putString("finalMediaFile", finalMediaFile.toString());
        }

        if (srcFileUri != null) {
            savedInstanceState.putString("srcFileUri", srcFileUri.toString());
        }

        if (finalFileUri != null) {
            savedInstanceState.putString("finalFileUri", finalFileUri.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView toolbarTextView = findViewById(R.id.txtToolbarText);
        toolbarTextView.setTypeface(tf_bold);

        // Reports this screen by name each time it comes to the foreground.
        new ScreenTracker(context).track("VerificationVideoActivity");

        // Resumes the looping preview of the processed video. videoView is always set once initUI
        // has run.
        if (videoView != null) {
            videoView.start();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // After a successful capture, processing starts only if startCamera's file fields are
        // still set; otherwise a toast is shown.
        if (requestCode == CAPTURE_VIDEO) {
            if (resultCode == RESULT_OK) {
                try {
                    if (dstMediaFile != null && srcMediaFile != null) {
                        new compressVideo().execute();
                    } else {
                        AppUtils.showToast(context, "لطفا مجدد تلاش کنید.");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // On a cancelled or failed capture, the screen is left only when the preview and
                // send button are both showing. startCamera hides both before launching, so
                // normally the user just stays on this screen.
                if (videoView.getVisibility() == View.VISIBLE && btnSendVideo.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                }
            }
        } else if (requestCode == 100) {
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivityIntent);

            onBackPressed();
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Calls finish again after the default back handling and plays the slide-from-top exit
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_verification_video);

        // Portrait is locked only below Android O (API 26); on newer versions the orientation is
        // left to the manifest or the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        // Runs after setContentView and before the toolbar and views are looked up.
        new ActivityHelper(this).setup();
        setSupportActionBar(findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // Read during onCreate, so these are the button's positions at this moment, not after any
        // later layout change.
        final float recordBtnX = btnRecordVideo.getX();
        final float recordBtnY = btnRecordVideo.getY();

        btnRecordVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                int action = e.getAction();

                // Both touch handlers follow the same pattern. ACTION_DOWN shows the pressed
                // shape. ACTION_UP runs the action only if the touch point lies inside the
                // rectangle built from the captured origin and the current width and height, and
                // then restores the normal shape.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        btnRecordVideo.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= (recordBtnX) &&
                                x <= (recordBtnX + btnRecordVideo.getWidth()) &&
                                y >= (recordBtnY) &&
                                y <= (recordBtnY + btnRecordVideo.getHeight())) {
                            requestCameraPermission();
                        }

                        btnRecordVideo.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own click and press
                // handling still sees it.
                return false;
            }
        });

        final float sendBtnX = btnSendVideo.getX();
        final float sendBtnY = btnSendVideo.getY();

        btnSendVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                int action = e.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        btnSendVideo.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= (sendBtnX) &&
                                x <= (sendBtnX + btnSendVideo.getWidth()) &&
                                y >= (sendBtnY) &&
                                y <= (sendBtnY + btnSendVideo.getHeight())) {

                            // Starts the upload of the file chosen by playVideo. The send button
                            // is only made visible after that method has set the upload path and
                            // name.
                            new verificationsImage().execute();
                        }

                        btnSendVideo.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                return false;
            }
        });

        // The guide clip starts as soon as the screen is created, independent of any recording.
        startVideo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // grantResults has one entry because only the camera permission is requested, or none
            // when the request is interrupted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted through the system dialog, so recording continues exactly
                // as if it had been granted already.
                startCamera();
            } else {
                AppUtils.showToast(context, "اجازه دسترسی به دوربین داده نشد!");
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * If the camera permission is already held, recording starts at once; otherwise it starts
     * later from onRequestPermissionsResult.
     */
    public void requestCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA};

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSION_REQUEST);
        } else {
            startCamera();
        }
    }

    public void startVideo() {
        try {
            // The clip is read straight from the APK's assets, using the descriptor's offset and
            // length so that only that entry is played.
            afd = getAssets().openFd("image_verification_guide_movie.mp4");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Preparation is asynchronous; playback starts in onPrepared. The picture appears once
            // surfaceCreated attaches the SurfaceView's holder as the display.
            player.prepareAsync();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });


            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    player.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format,
                                           int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder arg0) {

                }
            });
        } catch (Exception e) {
            // Any failure here leaves the guide area empty without telling the user.
            e.printStackTrace();
        }
    }

    /**
     * uses to start record video with camera intent
     */
    public void startCamera() {
        // Uses an app-specific folder under external storage. If the folder is missing and cannot
        // be created, the method returns and no recording starts.
        mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyCameraVideo");

        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return;
        }

        /*src*/
        srcMediaFile = new File(mediaStorageDir.getPath() + File.separator + "srcVID.mp4");
        // The authority string must match the provider declared for the app, or getUriForFile
        // throws.
        srcFileUri = FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", srcMediaFile);


        /*dst*/
        dstMediaFile = new File(mediaStorageDir.getPath() + File.separator + "dstVID.mp4");


        /*final*/
        finalMediaFile = new File(mediaStorageDir.getPath() + File.separator + "finalVID.mp4");
        finalFileUri = FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", finalMediaFile);


        // The old preview and send button are hidden so a previous result cannot be sent while a
        // new one is recorded.
        videoView.setVisibility(View.GONE);
        btnSendVideo.setVisibility(View.GONE);


        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10); // seconds
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 0 = low
        // A size cap of 100 × 1024 × 1024 = 104,857,600 bytes, next to the 10-second duration
        // limit.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 100L);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, srcFileUri);

        // The camera writes to srcFileUri; the result comes back in onActivityResult under
        // CAPTURE_VIDEO.
        startActivityForResult(intent, CAPTURE_VIDEO);
    }

    /**
     * compresses the recorded video into dstMediaFile
     */
    public void videoCompressor() {
        // A finalVID.mp4 left from an earlier attempt is removed first, so the file played later
        // always comes from this recording.
        if (finalMediaFile.exists()) {
            finalMediaFile.delete();
        }

        String inputVideoPath = srcMediaFile.getPath(); //your video path to compress.
        String outputVideoPath = dstMediaFile.getPath(); //your path of the compressed video.

        VideoCompressCallback videoCompressCallback = new VideoCompressCallback() {
            @Override
            public void onStart() {
                // Compression started
            }

            @Override
            public void onSuccess(String videoPath) {
                // Only on success does the FFmpeg step run; it checks for dstMediaFile and writes
                // finalMediaFile.
                new checkVideo().execute();
            }

            @Override
            public void onFail() {
                // Compression failed
                AppUtils.showToast(context, "لطفا دوباره تلاش کنید");

                // On failure the dialog opened by compressVideo is closed here, because no later
                // step will close it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onProgress(float percent) {
                // Progress callback
            }
        };


        // The callback drives the rest of the chain; compressVideo's doInBackground returns as
        // soon as this task has been started.
        VideoCompressTask videoCompressTask = new VideoCompressTask(videoCompressCallback, 3);
        videoCompressTask.execute(inputVideoPath, outputVideoPath);
    }

    public void playVideo() {
        try {
            /* check media file resolution */
            MediaPlayer tmp = new MediaPlayer();
            // The file is opened with a throwaway MediaPlayer only to read its frame size, then
            // released before playback.
            tmp.setDataSource(context, finalFileUri);
            tmp.prepare();

            int videoWidth = tmp.getVideoWidth();
            int videoHeight = tmp.getVideoHeight();
            tmp.release();

            // Either side is enough to pass. For example, 720×1280 passes, 640×360 passes because
            // the width reaches 640, and 320×240 fails.
            if (videoWidth >= 640 || videoHeight >= 480) {
                currentPhotoPath = "file:" + finalMediaFile.getAbsolutePath();
                currentPhotoName = "finalVID.mp4";
                videoView.setVisibility(View.VISIBLE);
                btnSendVideo.setVisibility(View.VISIBLE);

                videoView.setVideoURI(finalFileUri);
                videoView.start();
                // Restarting on completion makes the preview loop until the user sends or records
                // again.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoView.start();
                    }
                });
            } else {
                AppUtils.showToast(context, "با توجه به ضعیف بودن دوربین گوشی شما قادر به ادامه کار نیستید.");
            }
        } catch (Exception ex) {
            AppUtils.showToast(context, "لطفا دوباره تلاش کنید");
        }
    }

    /**
     * Shared failure path for the upload. It hides the overlay, closes the dialog and shows the
     * network error string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Opens the progress dialog and starts the compressor from a background thread. The dialog
     * stays open through compression and the FFmpeg step until checkVideo or the compressor's
     * onFail closes it.
     */
    public class compressVideo extends AsyncTask<Void, Void, Void> {
        private compressVideo() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            videoCompressor();

            return null;
        }
    }

    /**
     * Uploads the processed video through themeMode.api and shows a success or error message
     * screen from the returned list.
     */
    public class verificationsImage extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private verificationsImage() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            // A null result is read as a network failure in onPostExecute.
            result = themeMode.api.verificationsImage(currentPhotoPath, currentPhotoName, nationalCodeSerial);

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The blur overlay is shown behind the message screen that opens next.
                transparentLayout.setVisibility(View.VISIBLE);

                // Index 1 holds the error flag and index 2 the message. parseBoolean gives true
                // only for "true" in any case, so any other value is treated as success. A list
                // shorter than three items throws and ends in the catch below.
                boolean hasError = Boolean.parseBoolean(result.get(1));

                if (!hasError) {
                    MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "", getString(R.string.attention), result.get(2));
                    VerificationVideoActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                    VerificationVideoActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Re-encodes dstMediaFile into finalMediaFile with FFmpegKit. res ends as 1 on success, -1
     * when dstMediaFile is missing, and -4 when FFmpeg returns no code or a non-zero code.
     */
    public class checkVideo extends AsyncTask<Void, Void, Void> {
        public int res = -1;

        private checkVideo() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (dstMediaFile.exists()) {
                if (finalMediaFile.exists()) {
                    finalMediaFile.delete();
                }

                // The command applies the transpose=1 filter and then transpose=2, and -an removes
                // the audio track. The output path comes last.
                String input = " -i " + dstMediaFile.getAbsolutePath();
                String output = " -vf \"transpose=1,transpose=2\" -an " + finalMediaFile.getAbsolutePath();
                String mediaInfoCommand = input + output;
                List<String> list = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                boolean inquoteDouble = false;
                boolean inquoteSingle = false;

                // split the command into arguments, keeping quoted parts together
                for (int i = 0; i < mediaInfoCommand.length(); i++) {
                    char previous = i > 0 ? mediaInfoCommand.charAt(i - 1) : 0;
                    char c = mediaInfoCommand.charAt(i);

                    if (c == ' ') {
                        if (inquoteDouble || inquoteSingle) {
                            sb.append(c);
                            continue;
                        }

                        if (sb.length() > 0) {
                            list.add(sb.toString());
                            sb = new StringBuilder();
                        }

                    } else if (c == '\'' && previous != '\\') {
                        if (inquoteSingle) {
                            inquoteSingle = false;
                            continue;
                        }

                        if (inquoteDouble) {
                            sb.append(c);
                            continue;
                        }

                        inquoteSingle = true;
                    } else if (c == '\"' && previous != '\\') {
                        if (inquoteDouble) {
                            inquoteDouble = false;
                            continue;
                        }

                        if (inquoteSingle) {
                            sb.append(c);
                            continue;
                        }

                        inquoteDouble = true;
                    } else {
                        sb.append(c);
                    }
                }

                // Flushes the last argument, since the command does not end with a space.
                if (sb.length() > 0) {
                    list.add(sb.toString());
                }

                FFmpegSession fFmpegSession = new FFmpegSession(
                        list.toArray(new String[0])
                );
                // Runs synchronously on this background thread, so the return code can be read
                // right after.
                FFmpegKitConfig.ffmpegExecute(fFmpegSession);

                ReturnCode returnCode = fFmpegSession.getReturnCode();

                boolean isSuccess = returnCode != null && returnCode.getValue() == 0;

                if (!isSuccess) {
                    res = -4;
                } else {
                    res = 1;
                }
            } else {
                res = -1;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            // Both failure codes lead to the same toast and the dialog being closed. Only res of 1
            // goes on to playVideo.
            if (res < 0) {
                AppUtils.showToast(context, "فیلم ضبط شده مطابق استاندارد خواسته شده نمی\u200cباشد. لطفا مجدد تلاش کنید.");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                playVideo();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the guide player first, then closes the asset descriptor it was reading from.
        player.release();

        try {
            if (afd != null) {
                afd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public void getBundleExtra(Bundle extras) {
        // Only this one extra is read from the intent.
        nationalCodeSerial = extras.getString("nationalCodeSerial");
    }
}
