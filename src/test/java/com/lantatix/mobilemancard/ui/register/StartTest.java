package com.lantatix.mobilemancard.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * The program's start: the launcher makes its checks and server calls against the stand-in and
 * goes on to the main screen, which shows its services and side menu; a server error keeps the
 * user on the splash with the server's message and the retry button.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String PHONE = "09121234567";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The device as a phone with the app's Google services settings and the app's own signature.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:123456789000:android:0123456789abcdef").setApiKey("AIzaSyAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA").setProjectId("mobilemancard").build());
        }
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{-15, 2, 6, -14, 11, -7, 7})};

        // A user who registered before and left the main screen last time.
        SessionStore session = SessionStore.instance;
        session.putString("pageIsFirstTime", "true");
        session.putString("login", "true");
        session.putString("forceLogOut", "done");
        session.putString("ondestorey", "true");
        session.putString("timeEnter", "false");
        session.putString("showCase", "true");
        session.putString("cellphoneNumber", PHONE);
        App.instance.preferences.setBoolean("masterKeyDone", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the screen starts another one, or the time is up. */
    private static Intent waitForNextActivity(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void launcherOpensTheMainScreenWithItsServicesAndSideMenu() throws Exception {
        // Started as Android starts the program: the manifest's MAIN/LAUNCHER activity.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();

        Intent next = waitForNextActivity(splash);

        assertNotNull("the splash went nowhere", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView services = main.findViewById(R.id.viewPager);
        assertEquals(30, services.getAdapter().getItemCount());
        assertEquals(12, MainActivity.sideMenuValues.size());
        // The side menu: its items, and the user the profile call named (no name yet).
        assertEquals("پروفایل", MainActivity.sideMenuValues.get(0).getName());
        assertEquals(" ", main.rightDrawerFragment.txtName.getText().toString());
        assertEquals(PHONE, main.rightDrawerFragment.txtPhoneNumber.getText().toString());
    }

    @Test
    public void serverErrorKeepsTheSplashWithTheMessageAndRetry() throws Exception {
        server.store.put("blocked:" + PHONE, "blocked user");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        for (int i = 0; i < 200 && splash.retryLayout.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(View.VISIBLE, splash.retryLayout.getVisibility());
        assertEquals("blocked user", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
