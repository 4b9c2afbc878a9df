package com.lantatix.mobilemancard.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import common.SessionStore;
import stub.StubServer;
import stub.routes.PaymentRoutes;

/** The payment screen opened as the operator-charge list opens it, paying from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class NewPaymentActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The extras OperatorChargeListActivity gives the screen for a charge of the given amount. */
    static Intent operatorCharge(int amount) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        String[][] pairs = {{"originActivity", "OperatorChargeActivity"}, {"productId", "501"}, {"productName", "شارژ همراه اول"},
                {"invoiceAmount", String.valueOf(amount)}, {"operator", "MCI"}, {"destMobileNumber", "09121111111"},
                {"operatorProductCode", "MCI-10000"}};
        for (String[] p : pairs) {
            keys.add(p[0]);
            values.add(p[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("giftResult", new ArrayList<>());
        bundle.putSerializable("loanGrantor", new ArrayList<>());
        bundle.putSerializable("loanPlan", new ArrayList<>());
        bundle.putSerializable("paymentTypeValues", new ArrayList<>());
        bundle.putStringArrayList("mainKeys", keys);
        bundle.putStringArrayList("mainValues", values);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPaymentActivity.class);
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        return intent;
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static Intent waitForNext(ShadowActivity shadow) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = shadow.getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aChargeAboveTheCreditIsRefusedAndNothingIsTaken() throws Exception {
        SessionStore.getInstance().setValue("credit", "5000");
        SessionStore.getInstance().setValue("paymentGateway", "mpg");
        NewPaymentActivity a = Robolectric.buildActivity(NewPaymentActivity.class, operatorCharge(10000)).setup().get();
        tap(a.findViewById(R.id.btnPayingFromWallet));
        Intent next = waitForNext(Shadows.shadowOf(a));
        assertNotNull(next);
        assertEquals("com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity", next.getComponent().getClassName());
        assertEquals(0, PaymentRoutes.payments(server, "09120000000").size());
    }

    @Test
    public void aZeroAmountIsNotSent() throws Exception {
        NewPaymentActivity a = Robolectric.buildActivity(NewPaymentActivity.class, operatorCharge(0)).setup().get();
        tap(a.findViewById(R.id.btnPayingFromWallet));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("مبلغ قابل پرداخت نمی\u200cباشد.", ShadowToast.getTextOfLatestToast());
        for (StubServer.Request r : server.requests) assertNull(r.path.endsWith("/wallet/operatorCharge") ? r.path : null);
    }
}
