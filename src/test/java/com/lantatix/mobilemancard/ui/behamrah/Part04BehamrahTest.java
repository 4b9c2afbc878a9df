package com.lantatix.mobilemancard.ui.behamrah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;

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
import java.util.Collections;

import stub.StubServer;

/** Intercity rides (Behamrah): the station screen as citizen services opens it, and the screens it goes on to. */
@RunWith(RobolectricTestRunner.class)
public class Part04BehamrahTest {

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

    private static JSONObject order() throws Exception {
        JSONObject o = new JSONObject();
        String[] keys = {"id", "deleted", "epochDate", "reservedId", "orderId", "number", "totalPrice", "pathTitle", "pathCode",
                "inventoryCode", "remaining", "startDateTime", "estimateTime", "driverMobile", "driverName", "vehicleType",
                "vehicleTypeTitle", "vehicleColor", "vehiclePlaque"};
        String[] values = {"1", "false", "1765700000", "r1", "o1", "2", "400000", "Tehran - Qom", "P1", "I1", "3",
                "1765900000", "90", "09121111111", "Reza", "1", "Sedan", "White", "12A345-11"};
        for (int i = 0; i < keys.length; i++) o.put(keys[i], values[i]);
        JSONArray tickets = new JSONArray();
        for (int t = 0; t < 2; t++) {
            tickets.put(new JSONObject().put("id", "t" + t).put("deleted", "false").put("code", "C" + t).put("price", "200000")
                    .put("timeSet", "").put("lastModified", "").put("behamrahTicketStatus", "reserved")
                    .put("behamrahTicketStatusTitle", "رزرو شده"));
        }
        return o.put("tickets", tickets);
    }

    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static BehamrahStationSelectionActivity openStations() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BehamrahStationSelectionActivity.class)
                .putExtra("helpDescription", "").putExtra("productId", "55");
        return Robolectric.buildActivity(BehamrahStationSelectionActivity.class, intent).setup().get();
    }

    /** The bought tickets are fetched and shown on their own screen, one row per ticket. */
    @Test
    public void boughtTicketsAreFetchedAndListed() throws Exception {
        server.store.put("behamrahOrders:09120000000", new ArrayList<>(Collections.singletonList(order())));
        BehamrahStationSelectionActivity a = openStations();
        a.findViewById(R.id.txtViewPurchasedTickets).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(BehamrahPurchasedTicketsActivity.class.getName(), next.getComponent().getClassName());
        BehamrahPurchasedTicketsActivity tickets = Robolectric.buildActivity(BehamrahPurchasedTicketsActivity.class, next).setup().get();
        assertEquals(2, ((ListView) tickets.findViewById(R.id.ticketsListView)).getAdapter().getCount());
    }

    /** Searching without a source station asks for one first. */
    @Test
    public void searchWithoutSourceAsksForIt() {
        BehamrahStationSelectionActivity a = openStations();
        press(a.findViewById(R.id.btnConfirmButton));
        assertEquals("لطفا مبدا را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.size());
    }

    /** The rides of the found paths, as the station screen hands them over (a path header, then its rides). */
    @Test
    public void ridesOfAPathAreListed() {
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "OK",
                "1", "false", "P1", "Tehran - Qom", "bus", "true", "2",
                "I1", "Tehran - Qom", "3", "1765900000", "90", "200000", "1",
                "I2", "Tehran - Qom", "5", "1765910000", "90", "200000", "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BehamrahInventoryPathSelectionActivity.class)
                .putStringArrayListExtra("result", result).putExtra("source", "Tehran").putExtra("destination", "Qom")
                .putExtra("productId", "55");
        BehamrahInventoryPathSelectionActivity a = Robolectric.buildActivity(BehamrahInventoryPathSelectionActivity.class, intent).setup().get();
        assertEquals(2, ((ListView) a.findViewById(R.id.pathListView)).getAdapter().getCount());
    }

    /** The inventory screen lists the rides of the categories it is handed. */
    @Test
    public void inventoryScreenListsTheRidesItIsHanded() {
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "OK",
                "1", "false", "P1", "Tehran - Qom", "bus", "true", "2",
                "I1", "Tehran - Qom", "3", "1765900000", "90", "200000", "1",
                "I2", "Tehran - Qom", "5", "1765910000", "90", "200000", "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BehamrahInventorySelectionActivity.class)
                .putStringArrayListExtra("result", result).putExtra("productId", "55");
        BehamrahInventorySelectionActivity a = Robolectric.buildActivity(BehamrahInventorySelectionActivity.class, intent).setup().get();
        assertEquals(2, ((ListView) a.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
