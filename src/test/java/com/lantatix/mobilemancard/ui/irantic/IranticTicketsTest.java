package com.lantatix.mobilemancard.ui.irantic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IranticPurchasedTicketsDataItem;

import common.SessionStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

/** The user's cinema/show orders, opened as the show list opens it (the orders' parsed list under "result"). */
@RunWith(RobolectricTestRunner.class)
public class IranticTicketsTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static JSONObject order(String id, String show, String status) throws Exception {
        JSONObject ticket = new JSONObject().put("iranticId", "t" + id).put("price", "50000").put("finalPrice", "50000")
                .put("blockName", "A").put("row", "3").put("number", "7").put("code", "Q" + id).put("couponUsed", "false");
        JSONObject o = new JSONObject().put("orderId", id).put("scheduleId", "1").put("totalPrice", "50000")
                .put("showName", show).put("placeName", "Azadi").put("placeAddress", "Tehran").put("venueName", "Hall 1")
                .put("showImageUrl", "").put("code", "C" + id).put("startAtHour", "18:30").put("startAt", "2026-12-20 18:30")
                .put("createdAt", "2026-12-14").put("ticketsCount", "1").put("status", status).put("userName", "u")
                .put("date", "2026-12-20").put("tickets", new JSONArray().put(ticket));
        return o;
    }

    /** The list the show screen hands over: header, then each order's 17 fields and its seats' 8 fields. */
    private static ArrayList<String> parsed(JSONObject o) throws Exception {
        ArrayList<String> l = new ArrayList<>(Arrays.asList("0", "false", "OK"));
        for (String k : new String[]{"orderId", "scheduleId", "totalPrice", "showName", "placeName", "placeAddress", "venueName",
                "showImageUrl", "code", "startAtHour", "startAt", "createdAt", "ticketsCount", "status", "userName", "date"}) {
            l.add(o.getString(k));
        }
        JSONArray tickets = o.getJSONArray("tickets");
        l.add("" + tickets.length());
        for (int i = 0; i < tickets.length(); i++) {
            JSONObject t = tickets.getJSONObject(i);
            for (String k : new String[]{"iranticId", "price", "finalPrice", "blockName", "row", "number", "code", "couponUsed"}) {
                l.add(t.getString(k));
            }
        }
        return l;
    }

    private static IranticPurchasedTicketsActivity open(ArrayList<String> result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IranticPurchasedTicketsActivity.class)
                .putStringArrayListExtra("result", result);
        return Robolectric.buildActivity(IranticPurchasedTicketsActivity.class, intent).setup().get();
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void handedOrdersAreListed() throws Exception {
        IranticPurchasedTicketsActivity a = open(parsed(order("1", "Hamlet", "sale")));
        ListView list = a.findViewById(R.id.ticketsListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hamlet", a.values.get(0).getShowName());
    }

    /** The "cancelled" filter asks the server for the cancelled orders only. */
    @Test
    public void cancelledFilterListsTheCancelledOrders() throws Exception {
        List<JSONObject> orders = new ArrayList<>(Arrays.asList(order("1", "Hamlet", "sale"), order("2", "Macbeth", "cancel")));
        server.store.put("iranticOrders:09120000000", orders);
        IranticPurchasedTicketsActivity a = open(parsed(orders.get(0)));
        a.findViewById(R.id.btnAvailableTickets).performClick();
        ListView list = a.findViewById(R.id.ticketsListView);
        await(() -> !a.values.isEmpty() && a.values.get(0).getShowName().equals("Macbeth"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Macbeth", a.values.get(0).getShowName());
    }

    /** A filter no order matches says so and empties the list. */
    @Test
    public void filterWithoutOrdersSaysSo() throws Exception {
        IranticPurchasedTicketsActivity a = open(parsed(order("1", "Hamlet", "sale")));
        a.findViewById(R.id.btnExpiredUsedTickets).performClick();
        ListView list = a.findViewById(R.id.ticketsListView);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("بلیتی یافت نشد.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, list.getAdapter());
    }
}
