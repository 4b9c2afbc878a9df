package com.lantatix.mobilemancard.ui.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;
import stub.StubServer;
import stub.routes.Part03Routes;

/** The operator top-up job: the operators come back, the charge list shows its amounts, and one is bought from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class Part07OperatorChargeJobTest {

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

    /** The top-up screen as the main screen's charge service opens it: its products, manual-price flags and payment types. */
    private static OperatorChargeActivity openChargeScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatorChargeActivity.class)
                .putExtra("productId", "mci=19033,mtn=19032,rightel=19034")
                .putExtra("description", "mci=true,mtn=true,rightel=false")
                .putExtra("metaData", "{\"paymentTypes\":[{\"code\":\"wallet\",\"name\":\"کیف پول\"}],"
                        + "\"chargeAmounts\":[{\"code\":\"mci\",\"minAmount\":\"10000\",\"maxAmount\":\"2000000\"}]}")
                .putExtra("helpDescription", "");
        return Robolectric.buildActivity(OperatorChargeActivity.class, intent).setup().get();
    }

    private static void release(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static Intent nextStarted(ShadowActivity shadow) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadow.getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theChargesOfTheNumbersOperatorAreListedAndOneIsBought() throws Exception {
        server.store.put("credit:09120000000", 100000L);
        OperatorChargeActivity charge = openChargeScreen();
        ((EditText) charge.findViewById(R.id.cellphoneNumberEditText)).setText("09121234567");
        release(charge.findViewById(R.id.btnConfirmButton));
        Intent listed = nextStarted(shadowOf(charge));
        assertNotNull(listed);
        assertEquals(OperatorChargeListActivity.class.getName(), listed.getComponent().getClassName());

        OperatorChargeListActivity list = Robolectric.buildActivity(OperatorChargeListActivity.class, listed).setup().get();
        ListView rows = list.findViewById(R.id.operatorChargeListView);
        assertEquals(5, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("10,000 " + list.getString(R.string.rial), ((TextView) first.findViewById(R.id.txtCharge)).getText().toString());

        release(first);
        Intent payment = nextStarted(shadowOf(list));
        assertNotNull(payment);
        assertEquals(NewPaymentActivity.class.getName(), payment.getComponent().getClassName());
        NewPaymentActivity pay = Robolectric.buildActivity(NewPaymentActivity.class, payment).setup().get();
        release(pay.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = nextStarted(shadowOf(pay));
        assertNotNull(receipt);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        // the charge of 10000 rials costs 10900 with its tax
        assertEquals(89100L, server.store.get("credit:09120000000"));
        assertEquals("/wallet/operatorCharge 10900 " + receipt.getStringExtra("paymentTrackingCode"),
                Part03Routes.payments(server, "09120000000").get(0));
        JSONArray sent = null;
        for (StubServer.Request r : server.requests) {
            if (r.path.equals("/wallet/operatorCharge")) sent = new JSONObject(r.body).getJSONArray("params");
        }
        assertEquals("09121234567", sent.getString(1));
        assertEquals("MCI-NORMAL-10000", sent.getString(3));
    }

    @Test
    public void anEmptyNumberIsNotSent() {
        OperatorChargeActivity charge = openChargeScreen();
        release(charge.findViewById(R.id.btnConfirmButton));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("لطفا شماره تلفن را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.size());
    }
}
