package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stub.StubServer;

/** The details of a bill or a taxi fare, opened from its manifest entry with the details its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class Part04BillDetailsTest {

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

    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The stand-in's electric bill's details are shown, and its last document (an image) opens on the document screen. */
    @Test
    public void electricBillDetailsAndLastDocument() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("originActivity", "AddNewBillActivity").putExtra("billType", "BillType_EL")
                .putStringArrayListExtra("keys", new ArrayList<>(Arrays.asList("شناسه قبض", "تاریخ قرائت")))
                .putStringArrayListExtra("values", new ArrayList<>(Arrays.asList("3654028711027", "2026-12-14T00:00:00Z")))
                .putExtra("billIdentifier", "3654028711027");
        DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals(4, ((LinearLayout) a.findViewById(R.id.linearLayout)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnPictureLastElectricBill).getVisibility());

        press(a.findViewById(R.id.btnPictureLastElectricBill));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ElectricBillLastDocumentActivity.class.getName(), next.getComponent().getClassName());
        // the stand-in's bill: its picture, a JPEG
        byte[] picture = android.util.Base64.decode(SessionStore.instance.getValue("imageDecode"), android.util.Base64.DEFAULT);
        assertEquals("ffd8", String.format("%02x%02x", picture[0], picture[1]));
    }

    /** A taxi fare's details show its rows and no bill document button. */
    @Test
    public void taxiFareDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("originActivity", "TaxiPaymentActivity")
                .putStringArrayListExtra("keys", new ArrayList<>(Arrays.asList("مبدا", "مقصد", "کرایه")))
                .putStringArrayListExtra("values", new ArrayList<>(Arrays.asList("آزادی", "ونک", "40000")));
        DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals(6, ((LinearLayout) a.findViewById(R.id.linearLayout)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.btnPictureLastElectricBill).getVisibility());
    }
}
