package com.lantatix.mobilemancard.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.EnterAmountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;
import stub.StubServer;

/** An acceptor's sub-products, opened as the QR scanner opens it for an Avand user's product code (the stand-in's 20100). */
@RunWith(RobolectricTestRunner.class)
public class AvandProductDetailListTest {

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

    static AvandProductDetailListActivity openFor(String productId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvandProductDetailListActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("productPrice", "50000");
        AvandProductDetailListActivity a = Robolectric.buildActivity(AvandProductDetailListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.productDetailListListView);
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        return a;
    }

    @Test
    public void aChosenFreePricedProductGoesOnWithTheScannedPrice() throws Exception {
        AvandProductDetailListActivity a = openFor("20100");
        ListView list = a.findViewById(R.id.productDetailListListView);
        assertEquals(2, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.rbtnAvandProduct).performClick();
        a.findViewById(R.id.btnSelectProduct).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(EnterAmountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("av-1", next.getStringExtra("productId"));
        assertEquals("20100", next.getStringExtra("mainProductId"));
        assertEquals("50000", next.getStringExtra("productPrice"));
    }

    @Test
    public void nothingChosenIsRefused() throws Exception {
        AvandProductDetailListActivity a = openFor("20100");
        a.findViewById(R.id.btnSelectProduct).performClick();
        assertEquals("لطفا یک محصول انتخاب کنید.", ShadowToast.getTextOfLatestToast());
    }
}
