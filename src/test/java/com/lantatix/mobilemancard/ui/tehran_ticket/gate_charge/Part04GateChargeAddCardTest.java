package com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.StubServer;

/** Registering a metro charge card, opened as the citizen-services card list opens it (helpDescription, productId). */
@RunWith(RobolectricTestRunner.class)
public class Part04GateChargeAddCardTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static GateChargeAddChargeCardActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GateChargeAddChargeCardActivity.class)
                .putExtra("helpDescription", "").putExtra("productId", "77");
        return Robolectric.buildActivity(GateChargeAddChargeCardActivity.class, intent).setup().get();
    }

    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The card is registered and the charge amounts screen opens with the server's amounts and the card's serial. */
    @Test
    public void cardIsRegisteredAndAmountsOpen() throws Exception {
        GateChargeAddChargeCardActivity a = open();
        ((EditText) a.findViewById(R.id.cardSerialEditText)).setText("9876543210");
        ((EditText) a.findViewById(R.id.chargeCardOwnerEditText)).setText("Ali");
        press(a.findViewById(R.id.btnConfirmButton));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(GateChargeAmountListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("cardSerial"));
        assertEquals(3 + 3 * 4, next.getStringArrayListExtra("result").size());
        assertEquals(1, ((List<?>) server.store.get("chargeCards:09120000000")).size());
    }

    /** An empty serial is asked for and nothing is sent. */
    @Test
    public void emptySerialIsAskedFor() {
        GateChargeAddChargeCardActivity a = open();
        press(a.findViewById(R.id.btnConfirmButton));
        assertEquals("لطفا شماره سریال کارت بلیت را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.size());
    }
}
