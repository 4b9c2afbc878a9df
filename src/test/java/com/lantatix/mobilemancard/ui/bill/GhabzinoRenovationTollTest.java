package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The building and renovation toll menu, opened by the bill menu with no extras. */
@RunWith(RobolectricTestRunner.class)
public class GhabzinoRenovationTollTest {

    /** Each row opens the add-receipt screen with its own bill type; here the business waste toll. */
    @Test
    public void aRowOpensTheReceiptScreenWithItsBillType() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GhabzinoBillRenovationTollActivity.class);
        GhabzinoBillRenovationTollActivity a = Robolectric.buildActivity(GhabzinoBillRenovationTollActivity.class, start).setup().get();

        a.findViewById(R.id.buildingWasteTollLayout).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GhabzinoBillAddNewReceiptActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SessionStore.BillType.BillType_BUILDING_BWT.toString(), next.getStringExtra("billType"));
        assertEquals("GhabzinoBillActivity", next.getStringExtra("currentActivity"));
    }
}
