package com.lantatix.mobilemancard.ui.card2card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.capture.CaptureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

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

    /** A photo taken, its JPEG with no orientation tag: the kept image is the one turned upright (sides swapped). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTakenPhotoIsKeptTurned() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurfaceViewActivity.class);
        SurfaceViewActivity activity = Robolectric.buildActivity(SurfaceViewActivity.class, intent).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        activity.imageFile = new File(activity.getFilesDir(), activity.imageFileName);

        activity.pictureCallback.onPictureTaken(jpeg.toByteArray(), null);

        byte[] saved = java.nio.file.Files.readAllBytes(activity.imageFile.toPath());
        Bitmap kept = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertEquals(20, kept.getWidth());
        assertEquals(40, kept.getHeight());
    }
}
