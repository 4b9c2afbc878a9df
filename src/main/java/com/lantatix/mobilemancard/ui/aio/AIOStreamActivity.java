/*
 * Plays a video stream in a full-screen VideoView, taking its address from the shared session
 * entry "url". Playback is set up in onResume rather than onCreate, so each return to the activity
 * reloads the address and starts again. The surface and prepared callbacks have empty bodies.
 */
package com.lantatix.mobilemancard.ui.aio;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import common.SessionStore;

import com.lantatix.mobilemancard.R;

public class AIOStreamActivity extends Activity implements
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
    /**
     * Process-wide session singleton, read in onResume for the stream address under key "url".
     */
    public SessionStore session               = SessionStore.INSTANCE;
    public VideoView vidView;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_aio_stream);
            context = this;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each time the activity returns to the foreground the URI is set
        // again from the session and start is called again.
        vidView = (VideoView) findViewById(R.id.myVideo);
        String vidAddress = session.getValue("url");
        Uri vidUri = Uri.parse(vidAddress);
        vidView.setVideoURI(vidUri);

        // Places the video surface above the window, so other views in this layout are drawn
        // beneath it.
        vidView.setZOrderOnTop(true);

        vidView.start();
        vidView.requestFocus();

        // Lets the device sensor choose the orientation, so the video rotates with the phone.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
