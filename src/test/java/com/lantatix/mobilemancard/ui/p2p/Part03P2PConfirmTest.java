package com.lantatix.mobilemancard.ui.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import common.SessionStore;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Part03P2PConfirmTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        SessionStore.getInstance().setValue("credit", "0");
        SessionStore.getInstance().setValue("paymentGateway", "mpg");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The extras P2PActivity.confirm() sends. */
    static Intent fromP2P(int amount) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.lantatix.mobilemancard", P2PConfirmActivity.class.getName());
        intent.putExtra("P2PCellPhoneNumber", "09351112233");
        intent.putExtra("destPhoneNumber", "09351112233");
        intent.putExtra("contactId", "");
        intent.putExtra("P2PAmount", amount);
        intent.putExtra("P2PDescription", "rent");
        intent.putExtra("P2PFirstName", "");
        intent.putExtra("detailType", "p2p");
        return intent;
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static Intent waitForNext(ShadowActivity shadow) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && (next = shadow.peekNextStartedActivity()) == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    @Test
    public void aCoveredTransferEndsOnTheReceipt() throws Exception {
        server.store.put("credit:09120000000", 500000L);
        P2PConfirmActivity a = Robolectric.buildActivity(P2PConfirmActivity.class, fromP2P(120000)).setup().get();
        tap(a.findViewById(R.id.btnPayingFromWallet));
        Intent next = waitForNext(Shadows.shadowOf(a));
        assertNotNull(next);
        assertEquals(ReceiptActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(120000, next.getIntExtra("invoiceAmount", 0));
        assertEquals("rent", next.getStringExtra("P2PDescription"));
        assertEquals(380000L, server.store.get("credit:09120000000"));
        assertEquals(120000L, server.store.get("credit:09351112233"));
    }

    @Test
    public void tooLittleCreditGoesToTopUpTheShortfall() throws Exception {
        SessionStore.getInstance().setValue("credit", "20000");
        server.store.put("credit:09120000000", 20000L);
        P2PConfirmActivity a = Robolectric.buildActivity(P2PConfirmActivity.class, fromP2P(50000)).setup().get();
        tap(a.findViewById(R.id.btnPayingFromWallet));
        Intent next = waitForNext(Shadows.shadowOf(a));
        assertNotNull(next);
        assertEquals(IncreaseCreditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(30000, next.getIntExtra("increaseCreditAmount", 0));
        assertNull(server.store.get("credit:09351112233"));
    }
}
