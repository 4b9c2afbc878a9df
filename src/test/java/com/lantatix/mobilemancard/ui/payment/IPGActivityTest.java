package com.lantatix.mobilemancard.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import common.SessionStore;
import stub.StubServer;
import stub.routes.PaymentRoutes;

/** The card payment through the gateway, opened as the source-card list opens it for an operator charge. */
@RunWith(RobolectricTestRunner.class)
public class IPGActivityTest {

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

    static Intent chargeByCard(int amount) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IPGActivity.class);
        i.putExtra("originActivity", "OperatorChargeActivity");
        i.putExtra("destMobileNumber", "09121111111");
        i.putExtra("operatorProductCode", "MCI-10000");
        i.putExtra("operator", "MCI");
        i.putExtra("productName", "شارژ ۱۰۰۰۰ ریالی");
        i.putExtra("invoiceAmount", amount);
        i.putExtra("cardId", "1");
        i.putExtra("bankId", "1");
        i.putExtra("cardNumber", "603799******1234");
        i.putExtra("holder", "کاربر");
        i.putExtra("expireDate", "true");
        i.putExtra("bankURL", "http://127.0.0.1/logo.svg");
        i.putExtra("cardBackgroundColor", "#1565C0");
        i.putExtra("cardTextColor", "#FFFFFF");
        return i;
    }

    static void tap(View v) {
        actions.MainScreenTaps.touch(v);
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

    IPGActivity payWith(int amount, String cvv2) {
        IPGActivity a = Robolectric.buildActivity(IPGActivity.class, chargeByCard(amount)).setup().get();
        ((EditText) a.findViewById(R.id.cvv2EditText)).setText(cvv2);
        ((EditText) a.findViewById(R.id.passwordEditText)).setText("4321");
        tap(a.findViewById(R.id.btnConfirmButton));
        return a;
    }

    @Test
    public void aChargePaidByCardEndsOnTheReceipt() throws Exception {
        IPGActivity a = payWith(10000, "123");
        Intent receipt = waitForNext(Shadows.shadowOf(a));
        assertNotNull(receipt);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("successfulPayment", receipt.getStringExtra("operationResult"));
        assertEquals(10000, receipt.getIntExtra("invoiceAmount", 0));
        assertEquals("ipg", receipt.getStringExtra("paymentType"));
        JSONObject sent = new JSONObject(server.requests.get(server.requests.size() - 1).body);
        assertEquals("09121111111", sent.getString("chargeMobile"));
        assertEquals("123", sent.getString("cvv2"));
        String done = PaymentRoutes.payments(server, "09120000000").get(0);
        assertEquals("/ipg/payShop 10000 " + receipt.getStringExtra("paymentTrackingCode"), done);
    }

    @Test
    public void aWrongAmountIsRefusedByTheServerAndShownAsAFailure() throws Exception {
        IPGActivity a = payWith(0, "123");
        Intent message = waitForNext(Shadows.shadowOf(a));
        assertNotNull(message);
        assertEquals("com.lantatix.mobilemancard.ui.MessageScreenActivity", message.getComponent().getClassName());
        assertEquals("مبلغ نامعتبر است", message.getStringExtra("alertText"));
        assertEquals(0, PaymentRoutes.payments(server, "09120000000").size());
    }

    @Test
    public void anEmptyCvv2NeverReachesTheServer() {
        IPGActivity a = payWith(10000, "");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
        assertEquals(0, server.requests.size());
    }

    /** The dynamic password asked for, then the payment screen left: no SMS receiver of that screen is left behind. */
    @Test
    public void theScreenLeftKeepsNoSmsReceiver() throws Exception {
        ActivityController<IPGActivity> c = Robolectric.buildActivity(IPGActivity.class, chargeByCard(10000)).setup();
        tap(c.get().btnHarim);
        actions.MainScreenTaps.settle();
        c.pause().stop().destroy();
        // the receivers the screen's code registered, each a class of its own
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver().getClass().getName().startsWith(IPGActivity.class.getName() + "$")));
    }
}
