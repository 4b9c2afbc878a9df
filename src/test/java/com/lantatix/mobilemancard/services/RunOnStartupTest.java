package com.lantatix.mobilemancard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The boot receiver, as Android calls it from its manifest entry when the device has started. */
@RunWith(RobolectricTestRunner.class)
public class RunOnStartupTest {

    @Test
    public void bootStartsTheSplashScreen() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void otherBroadcastsStartNothing() {
        Application app = RuntimeEnvironment.getApplication();
        new RunOnStartup().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
