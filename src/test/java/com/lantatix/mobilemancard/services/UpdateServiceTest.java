package com.lantatix.mobilemancard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;
import stub.StubServer;

/** The token refresh service, started as the app starts it (startService), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private StubServer server;
    private final SessionStore prefs = SessionStore.getInstance();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        prefs.setContext(RuntimeEnvironment.getApplication());
        prefs.setPref("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void startedServiceRefreshesTheTokens() throws Exception {
        server.store.put("refresh:R-1", "09120000000");
        prefs.setSecurePref("refresh_token", "R-1");
        prefs.setPref("token_expires_in", "");

        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        runUntil(() -> !"R-1".equals(prefs.getSecurePref("refresh_token")));

        assertNotEquals("R-1", prefs.getSecurePref("refresh_token"));
        assertEquals("900000", prefs.getPref("expires_in"));
        // an empty lifetime is replaced by the default before the timer reads it
        assertEquals("360000", prefs.getPref("token_expires_in"));
    }

    @Test
    public void refusedRefreshTokenSendsTheUserToRegistration() throws Exception {
        prefs.setSecurePref("refresh_token", "R-unknown");
        prefs.setPref("token_expires_in", "360000");

        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        runUntil(() -> "false".equals(prefs.getPref("newHaveBeenLoggedInBefore")));

        assertEquals("false", prefs.getPref("newHaveBeenLoggedInBefore"));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRefusedRefreshShowsTheServersMessage() throws Exception {
        prefs.setSecurePref("refresh_token", "R-unknown");
        prefs.setPref("token_expires_in", "360000");

        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("نشست شما به پایان رسیده است؛ دوباره وارد شوید", ShadowToast.getTextOfLatestToast());
    }

    private long refreshes() {
        return server.requests.stream().filter(r -> r.path.equals("/user/refreshToken")).count();
    }

    @Test
    public void aRefreshTheServerCannotServeIsAskedAgainAfterAWhileNotAtOnce() throws Exception {
        server.route("/user/refreshToken", req -> StubServer.Response.error(503,
                "{\"code\":\"503\",\"hasError\":true,\"message\":\"سرویس در دسترس نیست\"}"));
        prefs.setSecurePref("refresh_token", "R-1");
        prefs.setPref("token_expires_in", "360000");

        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        runUntil(() -> refreshes() > 1);
        assertEquals(1, refreshes());

        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        runUntil(() -> refreshes() > 1);
        assertEquals(2, refreshes());
    }

    @Test
    public void aRefusedRefreshAsksNoMoreOnceTheServiceIsStopped() throws Exception {
        prefs.setSecurePref("refresh_token", "R-unknown");
        prefs.setPref("token_expires_in", "360000");

        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        runUntil(() -> "false".equals(prefs.getPref("newHaveBeenLoggedInBefore")));
        // stopSelf: the system destroys the service
        service.destroy();

        ShadowLooper.idleMainLooper(340, java.util.concurrent.TimeUnit.SECONDS);
        runUntil(() -> refreshes() > 1);
        assertEquals(1, refreshes());
    }
}
