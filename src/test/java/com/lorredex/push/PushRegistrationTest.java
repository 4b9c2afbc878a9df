package com.lorredex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import core.DeviceTokenEvent;
import de.greenrobot.event.EventBus;
import stub.StubServer;

/** A new push token registers this device's installation with the push server. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private StubServer server;
    private AdpPushClient client;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AdpPushClient.setApplicationContext(app);
        client = AdpPushClient.init(app, null, "bank-app", "api-key", "user", "pass");
    }

    @After
    public void tearDown() throws Exception {
        PushClientReset.reset();
        server.stop();
    }

    private String waitForInstallationId() throws InterruptedException {
        for (int i = 0; i < 100 && client.getInstallationId() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return client.getInstallationId();
    }

    @Test
    public void anEmptyTagIsRefusedBeforeAnyCall() {
        client.userId = "user-1";
        final String[] failure = new String[1];

        client.addTag("", new Callback() {
            @Override
            public void onSuccess(Object value) {
                failure[0] = "succeeded";
            }

            @Override
            public void onFailure(Throwable error) {
                failure[0] = error.getMessage();
            }
        });

        assertEquals("addTag: tag is empty", failure[0]);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aNewTokenSavesTheInstallation() throws Exception {
        assertNull(client.getInstallationId());

        EventBus.getDefault().post(new DeviceTokenEvent("token-1"));

        assertEquals("inst-1", waitForInstallationId());
        assertTrue(String.valueOf(server.store.get("push.installation")).contains("token-1"));
    }
}
