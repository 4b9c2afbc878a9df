package com.lantatix.mobilemancard.ui.pay_toll;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.ui.bill.BillRenovationActivity;
import com.lantatix.mobilemancard.ui.cashout.ServiceMenuTest;
import com.lantatix.mobilemancard.ui.tehran_ticket.TehranTicketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The services pages of tolls and tickets: road tolls, the metro ticket and bill renovation. */
@RunWith(RobolectricTestRunner.class)
public class TollMenuTest {

    static ArrayList<ServicesDataItem> services(int n) {
        ArrayList<ServicesDataItem> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(ServiceMenuTest.service("s" + i, true, ""));
        return list;
    }

    static int pages(android.app.Activity a) {
        return ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount();
    }

    @Test
    public void tollServicesArePaged() {
        PayTollActivity a = Robolectric.buildActivity(PayTollActivity.class, ServiceMenuTest.menu(PayTollActivity.class, services(12))).setup().get();
        assertEquals(2, pages(a));
    }

    @Test
    public void metroTicketServicesArePaged() {
        TehranTicketActivity a = Robolectric.buildActivity(TehranTicketActivity.class, ServiceMenuTest.menu(TehranTicketActivity.class, services(3))).setup().get();
        assertEquals(1, pages(a));
    }

    @Test
    public void billRenovationServicesArePaged() {
        java.util.ArrayList<ServicesDataItem> second = services(19);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("childValues", new ArrayList<ServicesDataItem>());
        bundle.putSerializable("childValues1", second);
        bundle.putString("helpDescription", "");
        android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), BillRenovationActivity.class).putExtra("BUNDLE", bundle);
        BillRenovationActivity a = Robolectric.buildActivity(BillRenovationActivity.class, i).setup().get();
        assertEquals(3, pages(a));
    }
}
