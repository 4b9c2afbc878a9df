package com.lantatix.mobilemancard.ui.cashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.mobilemancard.R;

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
public class Part03CashOutSettlementTest {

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

    /** The extras CashOutDetailsActivity sends. */
    static Intent fromCashOutDetails(int amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashOutSettlementActivity.class);
        intent.putExtra("originActivity", "CashOutActivity");
        intent.putExtra("cashOutAmount", amount);
        intent.putExtra("cashOutSettlementFee", 0);
        intent.putExtra("settlementToolId", "6037991234567890");
        intent.putExtra("settlementToolIdMask", "6037-99**-****-7890");
        intent.putExtra("settlementToolCode", "CARD");
        intent.putExtra("shebaOwner", "");
        intent.putExtra("detailType", "cashout");
        return intent;
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static Intent messageScreen(ShadowActivity shadow) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent next = shadow.peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().endsWith("MessageScreenActivity")) return next;
            if (next != null) shadow.getNextStartedActivity();
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    @Test
    public void aCoveredCashOutIsRequested() throws Exception {
        server.store.put("credit:09120000000", 900000L);
        CashOutSettlementActivity a = Robolectric.buildActivity(CashOutSettlementActivity.class, fromCashOutDetails(400000)).setup().get();
        tap(a.findViewById(R.id.btnConfirmButton));
        Intent next = messageScreen(Shadows.shadowOf(a));
        assertNotNull(next);
        assertEquals("successfulOperation", next.getStringExtra("operationResult"));
        assertEquals(500000L, server.store.get("credit:09120000000"));
    }

    @Test
    public void tooLittleCreditIsRefusedWithTheServersWords() throws Exception {
        server.store.put("credit:09120000000", 100000L);
        CashOutSettlementActivity a = Robolectric.buildActivity(CashOutSettlementActivity.class, fromCashOutDetails(400000)).setup().get();
        tap(a.findViewById(R.id.btnConfirmButton));
        Intent next = messageScreen(Shadows.shadowOf(a));
        assertNotNull(next);
        assertEquals("unsuccessful", next.getStringExtra("operationResult"));
        assertEquals("موجودی کافی نیست", next.getStringExtra("alertText"));
        assertEquals(100000L, server.store.get("credit:09120000000"));
    }
}
