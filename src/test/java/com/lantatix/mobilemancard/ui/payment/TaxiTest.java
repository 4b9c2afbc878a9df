package com.lantatix.mobilemancard.ui.payment;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.ui.cashout.ServiceMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The taxi fare services page. */
@RunWith(RobolectricTestRunner.class)
public class TaxiTest {

    @Test
    public void taxiServicesAreShownOnOnePage() {
        ArrayList<ServicesDataItem> services = new ArrayList<>();
        for (int i = 0; i < 4; i++) services.add(ServiceMenuTest.service("taxi" + i, true, ""));
        TaxiActivity a = Robolectric.buildActivity(TaxiActivity.class, ServiceMenuTest.menu(TaxiActivity.class, services)).setup().get();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
