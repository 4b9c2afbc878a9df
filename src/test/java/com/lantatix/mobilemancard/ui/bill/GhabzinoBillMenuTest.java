package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Ghabzino bill menu (layout by number 0x7f0c0040), started from its manifest entry: nothing in src/main opens it. */
@RunWith(RobolectricTestRunner.class)
public class GhabzinoBillMenuTest {

    @Before
    public void session() {
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
    }

    private static GhabzinoBillActivity open() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GhabzinoBillActivity.class);
        return Robolectric.buildActivity(GhabzinoBillActivity.class, start).setup().get();
    }

    /** A bill row opens the add-receipt screen with its bill type; the renovation row shows only when the service is on. */
    @Test
    public void rowsOpenTheirScreens() {
        SessionStore.instance.setValue("tehran_municipality_building_bill_service_enable", "true");
        GhabzinoBillActivity a = open();

        a.findViewById(R.id.layout_mciBill).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GhabzinoBillAddNewReceiptActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SessionStore.BillType.BillType_MCI.toString(), next.getStringExtra("billType"));
        assertEquals("GhabzinoBillActivity", next.getStringExtra("currentActivity"));

        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_renovationBill).getVisibility());
        a.findViewById(R.id.layout_renovationBill).performClick();
        assertEquals(GhabzinoBillRenovationTollActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        SessionStore.instance.setValue("tehran_municipality_building_bill_service_enable", "false");
        assertEquals(View.GONE, open().findViewById(R.id.layout_renovationBill).getVisibility());
    }
}
