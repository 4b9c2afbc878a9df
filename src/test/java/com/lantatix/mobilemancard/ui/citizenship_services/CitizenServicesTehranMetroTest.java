package com.lantatix.mobilemancard.ui.citizenship_services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.ui.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import stub.StubServer;

/** The citizen services screen with its Tehran metro sections: registered charge cards and one-way ticket types. */
@RunWith(RobolectricTestRunner.class)
public class CitizenServicesTehranMetroTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static ServicesDataItem service(String code, boolean show) {
        return new ServicesDataItem("خدمات تهران", 1, "", "", "", "", show, true, code, false, 0, "", "", "", "null",
                "", "#000000", "#000000", "#ffffff", "#ffffff", false, "");
    }

    private static CitizenServicesActivity open(boolean tehranShown) {
        Bundle lists = new Bundle();
        lists.putSerializable("childValues", new ArrayList<>(Arrays.asList(service("tehran_citizen_services", tehranShown))));
        lists.putSerializable("childValues1", new ArrayList<ServicesDataItem>());
        lists.putString("helpDescription", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitizenServicesActivity.class)
                .putExtra("BUNDLE", lists)
                .putExtra("productId", "gate=12,ticket=34")
                .putStringArrayListExtra("tehranGateChargeResult", new ArrayList<>(Arrays.asList("0", "false", "",
                        "1234567", "علی", "7654321", "مریم")))
                .putStringArrayListExtra("tehranOneWayTicketResult", new ArrayList<>(Arrays.asList("0", "false", "",
                        "50000", "بلیت یک سفره", "5")));
        return Robolectric.buildActivity(CitizenServicesActivity.class, intent).setup().get();
    }

    @Test
    public void ticketTypeTapOpensPaymentWithItsPrice() throws Exception {
        CitizenServicesActivity a = open(true);
        // two registered cards and the blank card that adds one
        assertEquals(3, ((ViewPager2) a.findViewById(R.id.cardViewPager)).getAdapter().getItemCount());
        ListView tickets = a.findViewById(R.id.oneWayTicketListView);
        View row = tickets.getAdapter().getView(0, null, new FrameLayout(a));
        assertEquals("5,000 تومان", ((TextView) row.findViewById(R.id.txtCharge)).getText().toString());

        row.findViewById(R.id.rowLayout).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(a).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        assertNotNull(next);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(50000, next.getIntExtra("invoiceAmount", 0));
        assertEquals("5", next.getStringExtra("oneWayTicketVoucherMunicipalCode"));
    }

    @Test
    public void moreTicketsRaiseTheShownTotal() {
        CitizenServicesActivity a = open(true);
        View row = ((ListView) a.findViewById(R.id.oneWayTicketListView)).getAdapter().getView(0, null, new FrameLayout(a));
        row.findViewById(R.id.btnIncreaseTicketNumber).performClick();
        assertEquals("10,000 تومان", ((TextView) row.findViewById(R.id.txtCharge)).getText().toString());
        // a single ticket cannot be taken away
        row.findViewById(R.id.btnDecreaseTicketNumber).performClick();
        row.findViewById(R.id.btnDecreaseTicketNumber).performClick();
        assertEquals("1", ((TextView) row.findViewById(R.id.numberEditText)).getText().toString());
    }

    @Test
    public void tehranSectionsHiddenWhenTheServiceIsNotShown() {
        CitizenServicesActivity a = open(false);
        assertEquals(View.GONE, a.findViewById(R.id.cardViewPager).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.oneWayTicketListLayout).getVisibility());
        assertFalse(a.isFinishing());
    }
}
