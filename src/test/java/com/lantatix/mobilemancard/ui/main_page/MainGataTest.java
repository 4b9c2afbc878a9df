package com.lantatix.mobilemancard.ui.main_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;

/** The older voice assistant screen, started from its manifest entry (the main screen opens ui.gata's). */
@RunWith(RobolectricTestRunner.class)
public class MainGataTest {

    private GataActivity open() {
        SessionStore.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GataActivity.class);
        return Robolectric.buildActivity(GataActivity.class, intent).setup().get();
    }

    /** Tapping the microphone asks for the recording permission first. */
    @Test
    public void microphoneAsksForRecordingPermission() {
        GataActivity activity = open();
        activity.findViewById(R.id.btnGata).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Refusing the microphone closes the screen, since nothing here works without it. */
    @Test
    public void refusedMicrophoneClosesTheScreen() {
        GataActivity activity = open();
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertTrue(activity.isFinishing());
        assertEquals("اجازه دسترسی به میکروفون داده نشد!", ShadowToast.getTextOfLatestToast());
    }
}
