package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lantatix.mobilemancard.config.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.SessionStore;
import stub.StubServer;

/** The older main screen (ui/MainActivity, started from its manifest entry). */
@RunWith(RobolectricTestRunner.class)
public class OlderMainScreenTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:123456789000:android:0123456789abcdef").setApiKey("AIzaSyAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA").setProjectId("mobilemancard").build());
        }
        User.getInstance().setContext(context);
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** With the server gone, the festival button's call gets no answer and the screen says so. */
    @Test
    public void theFestivalWithNoAnswerSaysSo() throws Exception {
        // the first run's help tour has been seen
        SessionStore.getInstance().setValue("showHelpMessageFirsTime", "true");
        SessionStore.getInstance().setValue("showKipodTVHelpMessageFirsTime", "true");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.stop();
        a.findViewById(com.lantatix.mobilemancard.R.id.festival_layout).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertEquals("مشکلی پیش آمده است", ShadowToast.getTextOfLatestToast());
    }
}
