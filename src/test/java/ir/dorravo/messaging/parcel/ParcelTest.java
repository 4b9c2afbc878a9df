package ir.dorravo.messaging.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ir.dorravo.Authentication;
import ir.dorravo.UserIdProvider;
import ir.dorravo.internal.CoreLifecycle;
import ir.dorravo.internal.MetrixConfig;
import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.messaging.SendPriority;
import ir.dorravo.internal.messaging.message.Message;
import ir.dorravo.internal.messaging.message.MessageStore;
import ir.dorravo.internal.messaging.message.StoredMessage;
import ir.dorravo.internal.messaging.stamp.MapStamp;
import ir.dorravo.internal.messaging.stamp.StampRegistry;
import ir.dorravo.internal.task.TaskScheduler;
import ir.dorravo.network.NetworkCourier;
import ir.dorravo.tasks.ParcelPosterTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import stub.StubServer;

/** Messages kept from an earlier run go out in a stamped parcel once the SDK starts. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void keptMessagesAreSentOnStartAndLeaveTheStore() throws Exception {
        new MessageStore(app).add(new StoredMessage(new Message("m-1", "purchase"), SendPriority.IMMEDIATE));

        MessageStore store = new MessageStore(app);
        MetrixMoshi moshi = new MetrixMoshi();
        NetworkCourier courier = new NetworkCourier(moshi);
        TaskScheduler scheduler = new TaskScheduler();
        CoreLifecycle lifecycle = new CoreLifecycle();
        StampRegistry stamps = new StampRegistry();
        stamps.register(new MapStamp("device", Collections.singletonMap("model", "robolectric")));
        MetrixConfig config = new MetrixConfig(scheduler, courier, moshi, new MetrixStorage(app));
        ParcelSender sender = new ParcelSender(store, stamps, courier, new UserIdProvider(), new Authentication(),
                lifecycle, scheduler, config, moshi);
        scheduler.register(ParcelPosterTask.NAME, ParcelPosterTask.INSTANCE.runner(sender, courier, "bank-app", "device-1", "2.7.0"));

        lifecycle.preInitComplete();
        lifecycle.referrerDataRetrieved();

        for (int i = 0; i < 100 && !store.getSentMessageIds().contains("m-1"); i++) {
            Thread.sleep(50);
        }
        assertTrue(store.getSentMessageIds().contains("m-1"));
        assertTrue(store.getPersistedMessages().getAll().isEmpty());
        @SuppressWarnings("unchecked")
        List<String> parcels = (List<String>) server.store.get("analytics.parcels");
        assertEquals(1, parcels.size());
        assertTrue(parcels.get(0).contains("\"messages\":[{\"id\":\"m-1\",\"type\":\"purchase\"}]"));
        assertTrue(parcels.get(0).contains("\"metaData\":{\"device\":{\"model\":\"robolectric\"}}"));
    }

    @Test
    public void aKeptMessageThatCannotBeReadIsDropped() throws Exception {
        MessageStore broken = new MessageStore(app);
        broken.getPersistedMessages().edit().putString("m-2", "{not json").apply();

        MessageStore store = new MessageStore(app);
        MetrixMoshi moshi = new MetrixMoshi();
        NetworkCourier courier = new NetworkCourier(moshi);
        TaskScheduler scheduler = new TaskScheduler();
        CoreLifecycle lifecycle = new CoreLifecycle();
        lifecycle.preInitComplete();
        new ParcelSender(store, new StampRegistry(), courier, new UserIdProvider(), new Authentication(), lifecycle,
                scheduler, new MetrixConfig(scheduler, courier, moshi, new MetrixStorage(app)), moshi);

        assertTrue(store.getPersistedMessages().getAll().isEmpty());
        assertTrue(scheduler.getScheduledTasks().isEmpty());
    }
}
