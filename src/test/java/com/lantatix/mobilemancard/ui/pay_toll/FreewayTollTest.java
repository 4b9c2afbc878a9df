package com.lantatix.mobilemancard.ui.pay_toll;

import static org.junit.Assert.assertEquals;

import com.lantatix.mobilemancard.ui.cashout.ServiceMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The freeway toll services page, started from its manifest entry with the services in its "BUNDLE". */
@RunWith(RobolectricTestRunner.class)
public class FreewayTollTest {

    @Test
    public void freewayServicesArePaged() {
        FreewayTollActivity a = Robolectric.buildActivity(FreewayTollActivity.class,
                ServiceMenuTest.menu(FreewayTollActivity.class, TollMenuTest.services(10))).setup().get();
        assertEquals(2, TollMenuTest.pages(a));
    }
}
