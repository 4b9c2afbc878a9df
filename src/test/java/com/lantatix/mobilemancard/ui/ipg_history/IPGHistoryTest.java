package com.lantatix.mobilemancard.ui.ipg_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IPGHistoryDataItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import common.SessionStore;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IPGHistoryTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void theUsersGatewayPaymentsAreListed() throws Exception {
        server.store.put("ipgPurchases:09120000000", new JSONArray().put(new JSONObject()
                .put("amount", "250000").put("date", "1718000000000").put("epochDate", "1718000000000")
                .put("state", "SUCCESS").put("stateTitle", "موفق").put("serviceTitle", "شارژ کیف پول")
                .put("description", "top-up").put("generatedTransactionId", "T-77").put("ipgReferenceNumber", "R-88")
                .put("secondState", "NONE").put("secondStateTitle", "")));
        IPGHistoryActivity a = Robolectric.buildActivity(IPGHistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.ipgHistoryListView);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertNotNull(list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
        IPGHistoryDataItem item = (IPGHistoryDataItem) list.getAdapter().getItem(0);
        assertEquals(250000, item.getAmount());
        assertEquals("T-77", item.getGeneratedTransactionId());
        assertEquals("09120000000", new JSONObject(server.requests.get(server.requests.size() - 1).body).getJSONArray("params").getString(0));
    }
}
