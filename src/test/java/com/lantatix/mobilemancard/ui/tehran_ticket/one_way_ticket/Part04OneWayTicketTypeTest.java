package com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketTicketTypeDataItem;

import common.SessionStore;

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

/** The one-way metro ticket types, opened with the ticket-type answer its caller fetched. */
@RunWith(RobolectricTestRunner.class)
public class Part04OneWayTicketTypeTest {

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

    /** Each price/title/code triple is a ticket type; "purchased tickets" opens the report with those types. */
    @Test
    public void ticketTypesAreListedAndThePurchasedReportGetsThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneWayTicketTicketTypeActivity.class)
                .putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("0", "false", "", "20000", "One trip", "11", "35000", "Two trips", "12")))
                .putExtra("productId", "O1").putExtra("helpDescription", "");
        OneWayTicketTicketTypeActivity activity = Robolectric.buildActivity(OneWayTicketTicketTypeActivity.class, intent).setup().get();
        assertEquals(2, ((ListView) activity.findViewById(R.id.oneWayTicketTicketTypeListView)).getAdapter().getCount());
        activity.findViewById(R.id.txtViewPurchasedOnewayTickets).performClick();
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneWayTicketPurchasedTicketsReportActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<TehranTicketOneWayTicketTicketTypeDataItem> types = (List<TehranTicketOneWayTicketTicketTypeDataItem>)
                next.getBundleExtra("BUNDLE").getSerializable("oneWayTicketTicketTypeValues");
        assertEquals("12", types.get(1).getCode());
        assertEquals(35000, types.get(1).getPrice());
    }
}
