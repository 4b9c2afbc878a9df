package com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketTicketTypeDataItem;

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
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

/** The report of bought one-way metro tickets, opened as the ticket-type screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class OneWayReportTest {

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

    private static JSONObject voucher(String serial, boolean usable) throws Exception {
        return new JSONObject().put("price", "20000").put("voucherCode", "V" + serial).put("serialNumber", serial)
                .put("expireDateFa", "1405/10/01").put("expireDateEn", "2026-12-22").put("sellDateEn", "2026-12-14")
                .put("title", "یک سفره").put("usable", "" + usable);
    }

    private static ArrayList<String> parsed(List<JSONObject> vouchers) throws Exception {
        ArrayList<String> l = new ArrayList<>(Arrays.asList("0", "false", "OK", "" + vouchers.size()));
        for (JSONObject v : vouchers) {
            for (String k : new String[]{"price", "voucherCode", "serialNumber", "expireDateFa", "expireDateEn", "sellDateEn", "title", "usable"}) {
                l.add(v.getString(k));
            }
        }
        return l;
    }

    private static OneWayTicketPurchasedTicketsReportActivity open(ArrayList<String> result) {
        Bundle b = new Bundle();
        ArrayList<TehranTicketOneWayTicketTicketTypeDataItem> types = new ArrayList<>();
        types.add(new TehranTicketOneWayTicketTicketTypeDataItem(20000, "یک سفره", "1", 1));
        b.putSerializable("oneWayTicketTicketTypeValues", types);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneWayTicketPurchasedTicketsReportActivity.class);
        intent.putExtra("BUNDLE", b);
        b.putStringArrayList("result", result);
        intent.putExtras(b);
        return Robolectric.buildActivity(OneWayTicketPurchasedTicketsReportActivity.class, intent).setup().get();
    }

    /** The "usable" filter asks the server for the usable tickets only. */
    @Test
    public void usableFilterListsTheUsableTickets() throws Exception {
        List<JSONObject> vouchers = new ArrayList<>(Arrays.asList(voucher("1", true), voucher("2", false)));
        server.store.put("oneWayVouchers:09120000000", vouchers);
        OneWayTicketPurchasedTicketsReportActivity a = open(parsed(vouchers));
        a.findViewById(R.id.btnAvailableTickets).performClick();
        ListView list = a.findViewById(R.id.ticketsListView);
        for (int i = 0; i < 100 && !(list.getAdapter() != null && list.getAdapter().getCount() == 1); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(a.values.get(0).isUsable());
    }
}
