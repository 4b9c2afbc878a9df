package ir.dorravo.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.farsitel.bazaar.referrerprovider.ReferrerProviderStandIn;

import ir.dorravo.referrer.bazaar.broadcast.BazaarBroadcastReferrerClient;
import ir.dorravo.referrer.bazaar.service.BazaarServiceConnection;
import ir.dorravo.utils.common.TimeKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/** The install referrer, read from the store's referrer service and kept. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    @Test
    public void theReferrerIsReadFromTheStoreService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReferrerProviderStandIn store = new ReferrerProviderStandIn("utm_source=bank_site", 1_700_000_000_000L);
        Intent bind = new Intent("com.farsitel.bazaar.referrer.BIND").setPackage("com.farsitel.bazaar");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.farsitel.bazaar", "com.farsitel.bazaar.referrerprovider.ReferrerProviderService"), store);
        CountDownLatch connected = new CountDownLatch(1);
        BazaarServiceConnection connection = new BazaarServiceConnection(app, () -> {
            connected.countDown();
            return Unit.INSTANCE;
        });

        app.bindService(bind, connection, Context.BIND_AUTO_CREATE);
        ShadowLooper.idleMainLooper();

        assertTrue(connected.await(5, TimeUnit.SECONDS));
        Bundle referrer = connection.getReferrerBundle();
        assertEquals("utm_source=bank_site", referrer.getString("referrer"));

        connection.notifyInstallBegin(TimeKt.seconds(1_700_000_100L));
        assertEquals(app.getPackageName(), store.installedPackage);
        assertEquals(1_700_000_100_000L, store.installBeginTime);
    }

    @Test
    public void aStoreReplyWithoutAReferrerKeepsAnEmptyOne() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger calls = new AtomicInteger();
        BazaarBroadcastReferrerClient client = new BazaarBroadcastReferrerClient(app, () -> {
            calls.incrementAndGet();
            return Unit.INSTANCE;
        });
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.farsitel.bazaar.referrer.get", sent.get(sent.size() - 1).getAction());
        assertEquals("com.farsitel.bazaar", sent.get(sent.size() - 1).getPackage());

        client.onBroadcastReceived(new Intent("com.farsitel.bazaar.referrer.get"));

        assertTrue(client.getReferrerBundle().isEmpty());
        assertEquals(1, calls.get());
    }
}
