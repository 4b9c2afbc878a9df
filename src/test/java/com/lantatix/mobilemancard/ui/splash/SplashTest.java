package com.lantatix.mobilemancard.ui.splash;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The version check runs on a worker and posts back to the UI thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static SplashActivity start(String code) {
        Intent intent = SplashActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), code);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void versionCheckOfThisOldVersionShowsTheForcedUpdate() throws Exception {
        SplashActivity activity = start("");

        waitFor(() -> activity.getUpdateDialog() != null && activity.getUpdateDialog().isShowing());
        StubServer.Request check = server.requests.get(0);
        assertEquals("/megaKipaad/api/v2/app/user/checkVersion", check.path);
        assertEquals("1.0", check.query.get("appVersion"));
    }

    @Test
    public void theUpdateButtonOpensTheDownloadLink() throws Exception {
        SplashActivity activity = start("");
        waitFor(() -> activity.getUpdateDialog() != null && activity.getUpdateDialog().isShowing());

        touch(activity.getUpdateDialog().findViewById(R.id.btnConfirm));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(server.baseUrl() + "app.apk", out.getDataString());
    }

    @Test
    public void serverRefusingGoesOnToTheWebView() throws Exception {
        server.stop();
        SplashActivity activity = start("club");

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBundleExtra("Activity_BUNDLE_KEY").getString("Activity_json").contains("\"deeplinkCode\":\"club\""));
    }

    @Test
    public void anErrorAfterTheRetryShowsTheErrorScreenWhoseRetryLoadsAgain() throws Exception {
        SplashActivity activity = start("");
        waitFor(() -> activity.getUpdateDialog() != null);
        activity.getUpdateDialog().dismiss();

        activity.setRetryCount(1);
        SplashActivity.Companion.handleError(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.binding.llTry.getVisibility());
        assertEquals(View.GONE, activity.binding.tvLoading.getVisibility());
        assertEquals(activity.getString(R.string.splash_tvDescription_text2), activity.binding.tvDescription.getText().toString());

        activity.binding.llTry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getRetryCount());
        assertEquals(View.VISIBLE, activity.binding.tvLoading.getVisibility());
        assertEquals(View.GONE, activity.binding.llTry.getVisibility());
        assertNotNull(activity.binding.ivLogo);
    }
}
