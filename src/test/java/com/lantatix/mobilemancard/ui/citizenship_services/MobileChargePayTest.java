package com.lantatix.mobilemancard.ui.citizenship_services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import common.SessionStore;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MobileChargePayTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore s = SessionStore.getInstance();
        s.setValue("cellphoneNumber", "09120000000");
        s.setValue("onlineChargeName", "من کارت");
        s.setValue("chargeOnline", "19600");
        s.setValue("chargeOnlineDiscount", "5");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** As MobileChargeMainActivity opens it. */
    static MobileChargePayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileChargePayActivity.class);
        return Robolectric.buildActivity(MobileChargePayActivity.class, intent).setup().get();
    }

    @Test
    public void noDiscountHidesTheBadges() {
        SessionStore.getInstance().setValue("chargeOnlineDiscount", "0");
        MobileChargePayActivity a = open();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.discountLayout1000).getVisibility());
    }
}
