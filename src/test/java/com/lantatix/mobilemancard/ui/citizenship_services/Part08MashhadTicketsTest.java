package com.lantatix.mobilemancard.ui.citizenship_services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The Mashhad BRT tickets a user bought, filtered by the server: the available ones are those neither used nor expired. */
@RunWith(RobolectricTestRunner.class)
public class Part08MashhadTicketsTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The list as the BRT service opens it: with the first page of all tickets, read by the program's own call. */
    private static PurchasedMetroBRTTicketMashhadListActivity startTickets() {
        ArrayList<String> firstPage = (ArrayList<String>) SessionStore.instance.api
                .getPurchasedMetroBRTTicketMashhadList("09120000000", 0, 10, "", "", "", "BRTMashhad");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchasedMetroBRTTicketMashhadListActivity.class)
                .putExtra("originActivity", "BRTMashhadActivity").putStringArrayListExtra("result", firstPage);
        return Robolectric.buildActivity(PurchasedMetroBRTTicketMashhadListActivity.class, intent).setup().get();
    }

    @Test
    public void theAvailableTicketsAreTheUnusedOnesNotExpired() throws Exception {
        long now = System.currentTimeMillis();
        List<JSONObject> tickets = new ArrayList<>();
        tickets.add(new JSONObject().put("serial", "B-1").put("qrCode", "Q1").put("expiryDate", String.valueOf(now + 86400000L)).put("createdAt", String.valueOf(now)));
        tickets.add(new JSONObject().put("serial", "B-2").put("qrCode", "Q2").put("expiryDate", String.valueOf(now + 86400000L)).put("createdAt", String.valueOf(now)).put("used", true));
        tickets.add(new JSONObject().put("serial", "B-3").put("qrCode", "Q3").put("expiryDate", String.valueOf(now - 86400000L)).put("createdAt", String.valueOf(now - 2 * 86400000L)));
        server.store.put("brtMashhad:09120000000", tickets);

        PurchasedMetroBRTTicketMashhadListActivity screen = startTickets();
        assertEquals(3, screen.ticketsListView.getAdapter().getCount());
        screen.findViewById(R.id.btnAvailableTickets).performClick();
        for (int i = 0; i < 100 && screen.ticketsListView.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, screen.ticketsListView.getAdapter().getCount());
        assertEquals("/mashhad/qr/brt/list", server.requests.get(server.requests.size() - 1).path);
    }
}
