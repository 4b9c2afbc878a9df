package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.PaymentActivity;

import common.SessionStore;

import org.json.JSONObject;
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

/** The add-receipt screen (layout by number 0x7f0c0041) of the electric bill, opened as the bill menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class GhabzinoBillAddNewReceiptTest {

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

    /** The intent the bill menu's electric row builds, the screen started with it and its saved bills loaded. */
    private static GhabzinoBillAddNewReceiptActivity open() throws InterruptedException {
        GhabzinoBillActivity menu = Robolectric.buildActivity(GhabzinoBillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GhabzinoBillActivity.class)).setup().get();
        menu.findViewById(R.id.layout_electricBill).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        GhabzinoBillAddNewReceiptActivity a = Robolectric.buildActivity(GhabzinoBillAddNewReceiptActivity.class, intent).setup().get();
        settle(() -> a.loadingDialog == null);
        return a;
    }

    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent awaitNext(Activity a) throws InterruptedException {
        settle(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** A new bill's debt is looked up, the bill saved on the server, the payment screen opened and the list reloaded with it. */
    @Test
    public void aNewBillIsSavedAndOpensItsPayment() throws Exception {
        server.store.put("electricBill:1234567890", new JSONObject().put("bill_identifier", "1234567890")
                .put("payment_identifier", "45000123").put("customer_name", "علی رضایی").put("total_bill_debt", "450000")
                .put("payment_dead_line", "1403/05/01").put("last_read_date", "1403/04/01"));
        GhabzinoBillAddNewReceiptActivity a = open();
        assertEquals("قبض برق", ((TextView) a.findViewById(R.id.billTypeLabel)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.introLayout).getVisibility()); // nothing saved yet

        ((EditText) a.findViewById(R.id.titleInput)).setText("خانه");
        ((EditText) a.findViewById(R.id.identifierInput)).setText("1234567890");
        a.findViewById(R.id.submitBtn).performClick();

        Intent pay = awaitNext(a);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1234567890", pay.getStringExtra("bill_identifier"));
        assertEquals("45000123", pay.getStringExtra("payment_identifier"));
        assertEquals(450000, pay.getIntExtra("total_bill_debt", 0));
        assertEquals("خانه", pay.getStringExtra("bill_title"));
        assertEquals(SessionStore.BillType.BillType_EL.toString(), pay.getStringExtra("bill_type"));

        @SuppressWarnings("unchecked")
        List<JSONObject> saved = (List<JSONObject>) server.store.get("electricBills:09120000000");
        assertEquals(1, saved.size());
        assertEquals("خانه", saved.get(0).getString("billTitle"));

        settle(() -> a.findViewById(R.id.resultLayout).getVisibility() == View.VISIBLE);
        ListView list = a.findViewById(R.id.billList);
        assertEquals("1234567890", ((model.BillItem) list.getAdapter().getItem(0)).identifier);
        assertEquals("خانه", ((model.BillItem) list.getAdapter().getItem(0)).title);
    }

    /** An inquiry with no bill identifier asks for it and calls nothing. */
    @Test
    public void anEmptyIdentifierIsAskedFor() throws Exception {
        GhabzinoBillAddNewReceiptActivity a = open();
        int calls = server.requests.size();
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("لطفا شناسه قبض را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(calls, server.requests.size());
    }
}
