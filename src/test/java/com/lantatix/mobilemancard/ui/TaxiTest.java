package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.ui.cashout.ServiceMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The taxi services page, started from its manifest entry with the services in its "BUNDLE". */
@RunWith(RobolectricTestRunner.class)
public class TaxiTest {

    private static Intent intent(ArrayList<ServicesDataItem> services) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("childValues", services);
        bundle.putSerializable("childValues1", new ArrayList<ServicesDataItem>());
        bundle.putString("helpDescription", "");
        return new Intent(RuntimeEnvironment.getApplication(), TaxiActivity.class).putExtra("BUNDLE", bundle);
    }

    @Test
    public void taxiServicesArePagedAndBackCloses() {
        ArrayList<ServicesDataItem> services = new ArrayList<>();
        for (int i = 0; i < 10; i++) services.add(ServiceMenuTest.service("t" + i, true, ""));
        TaxiActivity a = Robolectric.buildActivity(TaxiActivity.class, intent(services)).setup().get();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.pagerId)).getAdapter().getCount());
        a.findViewById(R.id.back_button).performClick();
        assertTrue(a.isFinishing());
    }

    /** No services: the page says so and sets no pages. */
    @Test
    public void noServicesShowsAMessage() {
        TaxiActivity a = Robolectric.buildActivity(TaxiActivity.class, intent(new ArrayList<>())).setup().get();
        assertNull(((ViewPager) a.findViewById(R.id.pagerId)).getAdapter());
        assertEquals("اطلاعاتی یافت نشد.", ShadowToast.getTextOfLatestToast());
    }
}
