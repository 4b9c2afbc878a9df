package com.lorredex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.finsky.externalreferrer.GetInstallReferrerServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import core.InstallReferrerFetcher;
import stub.StubServer;

/** The push client reads the install referrer from the store's service and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class PushInstallReferrerTest {
    private StubServer server;
    private Application app;
    private AdpPushClient client;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        AdpPushClient.setApplicationContext(app);
        client = AdpPushClient.init(app, null, "bank-app", "api-key", "user", "pass");
    }

    @After
    public void tearDown() throws Exception {
        PushClientReset.reset();
        server.stop();
    }

    @Test
    public void theStoreReferrerIsKept() throws Exception {
        GetInstallReferrerServiceStandIn store = new GetInstallReferrerServiceStandIn("utm_source=bank_site", 1_700_000_000L, 1_700_000_050L);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(InstallReferrerFetcher.SERVICE_ACTION).setComponent(InstallReferrerFetcher.STORE_SERVICE),
                InstallReferrerFetcher.STORE_SERVICE, store);

        client.getApplicationInstallReferrer();
        for (int i = 0; i < 100 && client.getInstallReferrer() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals("utm_source=bank_site", client.getInstallReferrer());
        assertEquals(1_700_000_000L, client.getInstallReferrerClickTs());
        assertEquals(1_700_000_050L, client.getInstallReferrerInstallBeginTs());
        assertEquals(app.getPackageName(), store.askedFor);
    }

    @Test
    public void withoutTheStoreServiceNothingIsKept() {
        shadowOf(app).declareActionUnbindable(InstallReferrerFetcher.SERVICE_ACTION);

        client.getApplicationInstallReferrer();
        ShadowLooper.idleMainLooper();

        assertNull(client.getInstallReferrer());
    }
}
