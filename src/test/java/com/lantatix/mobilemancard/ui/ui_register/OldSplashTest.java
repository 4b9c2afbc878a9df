package com.lantatix.mobilemancard.ui.ui_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilecharge.ui.PagerActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The older splash screen, started from its manifest entry: after its delay a first run goes to the pager screens. */
@RunWith(RobolectricTestRunner.class)
public class OldSplashTest {

    @Before
    public void setUp() {
        // The device with the app's Google services settings, as the build's google-services file gives them.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:123456789000:android:0123456789abcdef").setApiKey("AIzaSyAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA").setProjectId("mobilemancard").build());
        }
    }

    @Test
    public void aFirstRunGoesToThePagerAfterTheDelay() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBrowserLaunchOnlyRecordsTheEntryPath() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent("com.androidsrc.launchfrombrowseronipod").putExtra("srcWeb", "ipg");
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("fromIPG", User.getInstance().getValue("runAppPath"));
    }
}
