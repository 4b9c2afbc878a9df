/*
 * Plays a video in a card while a gift code is confirmed with the server in the background, then
 * shows the outcome as styled text in the title. onCreate reads the intent extras, binds the
 * views, starts the video and, unless the "giftCode" session key already holds a value, runs
 * confirmGiftCodeTask either at once or after videoDelay milliseconds through a one-shot Timer.
 * The "giftCode" key also acts as a gate: it is set to "confrim" once any result, success, failure
 * or network error, is known, and the close button and back key only leave the screen when it is
 * non-empty. When the intent carries an empty videoUrl, the video card is hidden and the result
 * passed in the extras is shown directly.
 */
package com.lantatix.mobilemancard.ui.increase_credit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import common.AppUtils;

public class VideoGiftCodeActivity extends AppCompatActivity {

    public Context context;
    public Activity activity;
    public String videoUrl;
    /**
     * Delay before the confirmation request, in milliseconds, as a decimal string; an empty string
     * starts the request at once, and a non-numeric value makes Long.parseLong throw in onCreate.
     */
    public String videoDelay;
    public ImageView img, close, paly, sound;
    public VideoView videoView;
    public CustomProgressDialog progressDialog;
    public SessionStore sessionStore;
    /**
     * Precomputed outcome from the extras, read only when videoUrl is empty; false means success,
     * matching index 1 of the server list.
     */
    public boolean result;
    public String message;
    public Typeface tf, tf_bold;
    public TextView timeText, title;
    /**
     * Code sent with the stored cellphoneNumber to confirmGiftCode.
     */
    public String giftCode;
    public CardView videoCardView;
    /**
     * Starts true, so the first tap on the sound button mutes.
     */
    private boolean isSoundOn = true;
    public boolean check = false;
    public MediaPlayer player = new MediaPlayer();
    public RealtimeBlurView transparentLayout;
    public SurfaceHolder holder;
    public SurfaceView surfaceView;

    public VideoGiftCodeActivity() {
        // The store is bound here, before onCreate, because initUI and onCreate read it straight
        // away.
        sessionStore = SessionStore.DEFAULT;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gift_code);
        // On API 26 and above the orientation is left to the system instead of being forced to
        // portrait; the manifest's configChanges keep a rotation from recreating the screen, so a
        // pending confirmation is not started a second time.
        if (Build.VERSION.SDK_INT < 26) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = this;
        activity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
        initUI();
        // A non-empty URL means this screen runs the confirmation itself. An empty one means the
        // caller already has the result and passes it in the extras.
        if (!videoUrl.equals("")) {
            displayVideo(videoUrl);
            // A non-empty key means a result is already recorded, so no second request is sent.
            if (sessionStore.get("giftCode").equals("")) {
                if (videoDelay.equals("")) {
                    new confirmGiftCodeTask().execute();
                } else {
                    // The task is started from the timer's thread after the delay, and cancel then
                    // ends that thread. For example, videoDelay "5000" starts confirmation five
                    // seconds after playback begins.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            new confirmGiftCodeTask().execute();
                            timer.cancel();
                        }
                    }, Long.parseLong(videoDelay));
                }
            }
        } else {
            videoCardView.setVisibility(View.GONE);
            // The flag is inverted because setText takes true for success, while the extra uses
            // false for success.
            setText(!result,message);
        }

    }

    /**
     * With an empty videoUrl, the result arrives precomputed, so "giftCode" is set here to let
     * close and back work without a request.
     */
    public void getBundleExtra(Bundle extras) {
        videoDelay = extras.getString("videoDelay");
        videoUrl = extras.getString("videoUrl");
        giftCode = extras.getString("giftCode");
        if (videoUrl.equals("")) {
            result = extras.getBoolean("result");
            message = extras.getString("message");
            sessionStore.put("giftCode", "confrim");
        }
    }

    /**
     * Playback starts immediately, so the play button shows the pause icon to match.
     */
    public void displayVideo(String url) {
        Uri mUri = Uri.parse(url);
        videoView.setVideoURI(mUri);
        videoView.requestFocus();
        videoView.start();
        paly.setImageResource(R.drawable.icon_pause);
    }

    /**
     * Must run before displayVideo and setText, which use videoView, paly and title.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        videoCardView = (CardView) findViewById(R.id.videoCardView);

        paly = (ImageView) findViewById(R.id.play);

        title = (TextView) findViewById(R.id.titleGiftCodeTxt);
        title.setTypeface(tf_bold);
        videoView = (VideoView) findViewById(R.id.video1);
        timeText = (TextView) findViewById(R.id.timeText);
        timeText.setTypeface(tf_bold);
        close = (ImageView) findViewById(R.id.close);
        sound = (ImageView) findViewById(R.id.sound);
        img = (ImageView) findViewById(R.id.img);

        // Falls back to the bundled logo when no image is stored.
        if(sessionStore.get("gifcode_image_sucess").equals("") ) {
            Glide.with(context).load(R.drawable.paypod_logo).into(img);
        }
        else {
            Glide.with(context).load(sessionStore.get("gifcode_image_sucess")).into(img);
        }

        // The stored success text is shown until setText replaces it with the confirmation
        // outcome.
        title.setText(sessionStore.get("gifcode_message_sucess"));

        // The sound button gets its listener only once the player is prepared, because muting
        // needs the MediaPlayer handed to this callback; taps before that do nothing.
        videoView.setOnPreparedListener(mp -> setVolumeControl(mp));
        // Restart playback once the video has finished.
        videoView.setOnCompletionListener(mp -> runOnUiThread(() -> onVideoPrepared(mp)));

        transparentLayout = findViewById(R.id.transparentLayout);
        // Ignored until a result is recorded, so the user cannot leave during confirmation.
        // Setting videoView to null makes the play button, onPause and onDestroy skip the player
        // afterwards.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sessionStore.get("giftCode").equals("")) {
                    if (videoView != null) {
                        videoView.pause();
                        videoView = null;
                    }
                    transparentLayout.setVisibility(View.GONE);
                    finish();
                }
            }
        });

        paly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoView is null after close or back, so taps then do nothing.
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.isPlaying();
                        videoView.pause();
                        paly.setImageResource(R.drawable.icon_play);
                    } else {
                        videoView.isPlaying();
                        videoView.start();
                        paly.setImageResource(R.drawable.icon_pause);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
    }

    /**
     * Called on completion to start the same player again and keep the pause icon showing.
     */
    private void onVideoPrepared(MediaPlayer mp) {
        mp.start();
        paly.setImageResource(R.drawable.icon_pause);
    }

    /**
     * setVolume(0,0) silences both channels and (1,1) restores full volume. For example, the first
     * tap, with isSoundOn true, shows sound_off, mutes, and flips the flag to false.
     */
    private void onSoundClicked(MediaPlayer mp, View v) {
        if (isSoundOn) {
            sound.setImageResource(R.drawable.sound_off);
            mp.setVolume(0,0);
        }
        else {
            sound.setImageResource(R.drawable.icon_volume);
            mp.setVolume(1,1);
        }
        isSoundOn = !isSoundOn;
    }

    private void setVolumeControl(MediaPlayer mp) {
        // Each prepare replaces the listener, so it always holds the current MediaPlayer.
        findViewById(R.id.sound).setOnClickListener(v -> onSoundClicked(mp, v));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does nothing at all until "giftCode" is set.
        if (!sessionStore.get("giftCode").equals("")) {
            if (videoView != null) {
                videoView.pause();
                videoView = null;
            }
            transparentLayout.setVisibility(View.GONE);
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            finish();
        }
    }

    /**
     * Records the key so the user can close after a failure, and shows network_failed in red.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        sessionStore.put("giftCode", "confrim");
        setText(false,context.getString(R.string.network_failed));
    }

    /**
     * Fetches the confirmation on a worker thread; onPostExecute runs on the main thread and
     * updates the title.
     */
    public class confirmGiftCodeTask extends AsyncTask<Integer, Void, Void> {
        public List<String> result = new ArrayList<>();

        private confirmGiftCodeTask() {}

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Integer... params) {
            // A null list here is treated as a network failure in onPostExecute.
            result = sessionStore.api.confirmGiftCode(sessionStore.get("cellphoneNumber"), giftCode);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A missing list shows the network error once and skips the checks below.
                if (result == null) {
                    showNetworkErrorMessage();
                } else if (result.size() > 0) {
                    // Index 1 holds the error flag as text. "false" means success, and the message
                    // at index 3 is shown in green. Anything else shows the index 2 message in
                    // red. A list too short for the index read throws and lands in the catch,
                    // which shows the network error.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        setText(true,result.get(3));
                        sessionStore.put("giftCode", "confrim");
                    } else {
                        sessionStore.put("giftCode", "confrim");
                        setText(false,result.get(2));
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
     * Builds an HTML string and parses it with Html.fromHtml. On success it shows the stored title
     * in bold green above the message in grey; otherwise it shows only the message in red. The
     * message is inserted as markup, so any tags in it are interpreted.
     */
    private void setText(boolean result , String message) {

        if (result ) {
            String titleString = sessionStore.get("gifcode_message_sucess");
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append("<bold><font color='#056C13'>"+titleString+"</font></bold><br/>");
            spannableString.append("<font color='#8f8f8f'>"+message+"</font>\n");
            int spanStartLogo = spannableString.length();
            spannableString.setSpan(new ForegroundColorSpan(Color.MAGENTA),
                    spanStartLogo,
                    spannableString.length(),
                    0);

            Spanned sp = Html.fromHtml(spannableString.toString());
            title.setText(sp);
        } else {
            SpannableStringBuilder  spannableString = new SpannableStringBuilder();
            spannableString.append("<font color='#FF0000'>"+message+"</font>\n");
            int spanStartLogo = spannableString.length();
            spannableString.setSpan(new ForegroundColorSpan(Color.MAGENTA),
                    spanStartLogo,
                    spannableString.length(),
                    0);
            Spanned sp = Html.fromHtml(spannableString.toString());
            title.setText(sp);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same pause-and-release as close, for when the activity is destroyed by other means.
        if(videoView!=null){
            videoView.pause();
            paly.setImageResource(R.drawable.icon_play);
            videoView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a playing video and shows the play icon, so playback stays stopped until the
        // user taps play after returning.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                paly.setImageResource(R.drawable.icon_play);
            }
        }
    }
}
