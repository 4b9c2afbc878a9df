package com.lantatix.mobilemancard.ui.card2card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.capture.CaptureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import camera.CameraManager;

/** The card photo screen, started from its manifest entry (no screen in src/main opens it). */
@RunWith(RobolectricTestRunner.class)
public class SurfaceViewTest {

    /** Once its surface exists the camera opens and the overlay frame is centred on the screen. */
    @Test
    public void surfaceOpensTheCameraUnderTheOverlay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurfaceViewActivity.class);
        SurfaceViewActivity activity = Robolectric.buildActivity(SurfaceViewActivity.class, intent).setup().get();
        activity.surfaceCreated(activity.surfaceView.getHolder());

        assertNotNull(CameraManager.get().getCamera());
        CaptureView overlay = activity.findViewById(R.id.capture_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals((width - 600) / 2, overlay.frame.left);
        assertEquals(overlay.frame.left + 600, overlay.frame.right);
    }
}
