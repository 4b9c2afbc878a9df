package com.lorredex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorredex.push.service.ChabokNotificationOpenedReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;

/** The push SDK's receivers and service, started as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        AdpPushClient.setApplicationContext(app);
        AdpPushClient.init(app, null, "bank-app", "api-key", "user", "pass");
    }

    @After
    public void tearDown() throws Exception {
        PushConnection.getInstance(app).shutdown();
        PushClientReset.reset();
        server.stop();
    }

    @Test
    public void anOpenedNotificationOpensItsLink() {
        Intent opened = new Intent(app, ChabokNotificationOpenedReceiver.class)
                .putExtra("CHABOK_NOTIFICATION", true)
                .putExtra("messageId", "m-3")
                .putExtra("clickUrl", "bank.example/offer");

        new ChabokNotificationOpenedReceiver().onReceive(app, opened);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://bank.example/offer", started.getDataString());
    }

    @Test
    public void aDismissedNotificationOpensNothing() {
        Intent dismissed = new Intent(app, ChabokNotificationOpenedReceiver.class)
                .putExtra("CHABOK_DISMISS_NOTIFICATION", true)
                .putExtra("messageId", "m-4")
                .putExtra("clickUrl", "bank.example/offer");

        new ChabokNotificationOpenedReceiver().onReceive(app, dismissed);

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePushServiceConnectsOnStart() {
        PushService service = Robolectric.buildService(PushService.class, new Intent(app, PushService.class).setAction("START"))
                .create().startCommand(0, 1).get();

        assertTrue(PushConnection.client.isConnected());
        assertEquals(ConnectionStatus.CONNECTED, PushConnection.getInstance(service).getStatus());
    }

    @Test
    public void losingTheNetworkDropsTheConnection() {
        Robolectric.buildService(PushService.class, new Intent(app, PushService.class).setAction("START"))
                .create().startCommand(0, 1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        NetworkConnectionIntentReceiver receiver = PushConnection.getInstance(app).networkReceiver;
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertFalse(PushConnection.client.isConnected());
    }

    @Test
    public void theScreenGoingOffIsToldToTheConnection() {
        Robolectric.buildService(PushService.class, new Intent(app, PushService.class).setAction("START"))
                .create().startCommand(0, 1);
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(PushConnection.isScreenOn());
        } finally {
            PushConnection.setScreenOn(true);
        }
    }
}
