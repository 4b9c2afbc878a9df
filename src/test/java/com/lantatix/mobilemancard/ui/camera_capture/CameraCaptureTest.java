package com.lantatix.mobilemancard.ui.camera_capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest {

    /** As the add-card and top-up screens start it (startActivityForResult): with no camera the shot fails and the
     *  screen closes with no card data. */
    @Test
    public void aFailedShotClosesWithoutCardData() {
        CameraCaptureActivity a = Robolectric.buildActivity(CameraCaptureActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.capture_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(a).getResultCode());
    }
}
