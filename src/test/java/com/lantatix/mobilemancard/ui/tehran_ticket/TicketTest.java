package com.lantatix.mobilemancard.ui.tehran_ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketPurchaseVoucherDataItem;
import com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket.OneWayTicketTicketsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    @Test
    public void purchasedOneWayTicketsAreListed() {
        ArrayList<TehranTicketOneWayTicketPurchaseVoucherDataItem> tickets = new ArrayList<>();
        tickets.add(new TehranTicketOneWayTicketPurchaseVoucherDataItem("S-1", "1403/01/01", "VOUCHER-1"));
        tickets.add(new TehranTicketOneWayTicketPurchaseVoucherDataItem("S-2", "1403/01/01", "VOUCHER-2"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("oneWayTicketPurchaseValues", tickets);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OneWayTicketTicketsListActivity.class)
                .putExtra("BUNDLE", bundle);
        OneWayTicketTicketsListActivity a = Robolectric.buildActivity(OneWayTicketTicketsListActivity.class, i).setup().get();
        assertEquals(2, a.values.size());
        android.view.View row = a.oneWayTicketsListView.getAdapter().getView(0, null, a.oneWayTicketsListView);
        assertEquals("S-1", ((android.widget.TextView) row.findViewById(R.id.txtTicketSerialNumber)).getText().toString());
    }
}
