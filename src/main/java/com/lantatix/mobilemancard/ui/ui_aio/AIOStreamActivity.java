/*
 * Plays a video stream whose address is kept in the shared user values and, while the screen is in
 * the foreground, keeps sending a background ping request. onResume starts playback and schedules
 * the first ping after 100 ms. The runnable then reposts itself at the pingRepeatFrom interval,
 * and onPause cancels the pending run, so pings only run between resume and pause.
 */
package com.lantatix.mobilemancard.ui.ui_aio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Digest;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.services.RESTAPI;

import java.util.ArrayList;
import java.util.List;

public class AIOStreamActivity extends Activity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback{

    RESTAPI restApi = RESTAPI.getInstance();
    User user = User.getInstance();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder vidHolder;
    private SurfaceView vidSurface;
    VideoView videoView;
    Context context;
    /**
     * Created during construction on the main thread, so the ping runnable is posted to and run on
     * the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_show_aio_stream);
            context = this;
        }

        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Only removes the next scheduled run; a ping task that is already executing still
        // finishes.
        handler.removeCallbacks(sendUpdatesToUI);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {


    }

    @Override
    protected void onResume() {

        super.onResume();

        videoView = (VideoView)findViewById(R.id.myVideo);

        // Stream address is stored in the user values
        Uri uri = Uri.parse(user.getValue("url"));
        videoView.setVideoURI(uri);

        // Places the video surface above the window's own content so the playback stays visible.
        videoView.setZOrderOnTop(true);

        // Start Playing
        videoView.start();

        videoView.requestFocus();


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Each onResume starts a fresh ping chain, which onPause has cancelled.
        handler.postDelayed(sendUpdatesToUI, 100);

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * A new instance is created for every ping, because an AsyncTask can only be executed once.
     */
    private class pingCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> responses = new ArrayList<String>();

        /**
         * Runs on the UI thread before doInBackground. The digest is derived from the ping address
         * and the concatenation of channelId, locale, profileGuid, sessionId and type, in that
         * order, and is stored under pingDigest.
         */
        protected void onPreExecute() {

            // will set digest key before call ping
            user.setValue("pingDigest", Digest.calculatingTheAPIDigest(user.getValue("aio_pingAddress"), user.getValue("channelId")+user.getValue("aio_locale")+user.getValue("profileGuid")+user.getValue("sessionId")+user.getValue("aio_type")));
        }

        @Override
        protected Void doInBackground(Intent... paramIntents) {

            // Runs off the main thread with the same user values that went into the digest.
            responses = restApi.ping(user.getValue("channelId"), user.getValue("aio_type"), user.getValue("profileGuid"), user.getValue("sessionId"), user.getValue("aio_locale"));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {

            new pingCustomTask().execute();

            try {
                // If pingRepeatFrom is missing or not a number, Long.parseLong throws
                // NumberFormatException. The catch then skips the repost, so pinging stops until
                // the next onResume.
                handler.postDelayed(this, Long.parseLong(user.getValue("pingRepeatFrom")));
            }
            catch (NumberFormatException ex){
                ex.printStackTrace();
            }
        }
    };

}
