package com.lantatix.mobilemancard.ui.ui_aio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OldAioTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The older main screen opens the stream screen with a plain intent; both of its entries are offered. */
    @Test
    public void opensWithItsTwoEntries() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIOActivity.class);
        AIOActivity activity = Robolectric.buildActivity(AIOActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtAIOInternetTV).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtAIOVoucher).getVisibility());
    }

    /** Internet TV first renews the access token; when the server gives none, the flow stops before logging in. */
    @Test
    public void internetTvStopsWhenTheTokenIsNotRenewed() throws Exception {
        AIOActivity activity = Robolectric.buildActivity(AIOActivity.class).setup().get();
        activity.findViewById(R.id.txtAIOInternetTV).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        assertEquals("/user/refreshToken", server.requests.get(0).path);
        assertTrue(server.requests.stream().noneMatch(r -> r.path.startsWith("/aio/")));
    }

    /**
     * Internet TV with a renewed token: the user is logged in to the stream platform, its profile and current channel
     * are looked up, and the channel's stream address opens the stream screen.
     */
    @Test
    public void internetTvLogsInAndOpensTheCurrentChannel() throws Exception {
        User.getInstance().setValue("cellphoneNumber", "09121112233");
        server.route("/user/refreshToken", req -> StubServer.Response.json("{\"code\":\"0\",\"hasError\":false,\"message\":\"ok\",\"data\":"
                + "{\"access_token\":\"t1\",\"expires_in\":\"300\",\"id_token\":\"i\",\"refresh_token\":\"r1\",\"scope\":\"s\",\"token_type\":\"bearer\"}}"));
        server.route("/aio/isUserExist", req -> StubServer.Response.json("{\"code\":\"0\",\"hasError\":false,\"message\":\"ok\",\"data\":null}"));
        server.route("/aio/getCurrentChannel", req -> StubServer.Response.json("{\"code\":\"0\",\"hasError\":false,\"message\":\"ok\",\"data\":\"7\"}"));
        AIOActivity activity = Robolectric.buildActivity(AIOActivity.class).setup().get();
        activity.findViewById(R.id.txtAIOInternetTV).performClick();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(com.lantatix.mobilemancard.ui.ui_aio.AIOStreamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/live/7.m3u8", User.getInstance().getValue("url"));
        assertEquals("s-989121112233", User.getInstance().getValue("sessionId"));
    }
}
