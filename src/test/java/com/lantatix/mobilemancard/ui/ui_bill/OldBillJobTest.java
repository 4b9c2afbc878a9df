package com.lantatix.mobilemancard.ui.ui_bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.SelectPaymentTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import actions.MainScreenTaps;
import stub.StubServer;

/**
 * The older bill screen's job: a bill looked up by its ids shows its amount on the payment screen. Bill id
 * 7718452100138 (service 3, gas) with payment id 31240104 (312 thousand rials) follow the bill id scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class OldBillJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        User.getInstance().setValue("cellphoneNumber", "09121112233");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The bill screen as the older main screen's "pay bill" opens it. */
    private static BillingActivity openBillScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class).putExtra("selectedOption", "serviceBill");
        return Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    @Test
    public void aBillLookedUpShowsItsAmount() throws Exception {
        BillingActivity bill = openBillScreen();
        ((EditText) bill.findViewById(R.id.billingIdEditText)).setText("7718452100138");
        ((EditText) bill.findViewById(R.id.paymentCodeEditText)).setText("31240104");
        bill.findViewById(R.id.btnPayingBill).performClick();
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(bill).getNextStartedActivity();
        }
        assertNotNull(next);
        SelectPaymentTypeActivity choice = MainScreenTaps.open(next, SelectPaymentTypeActivity.class);
        PaymentActivity payment = MainScreenTaps.open(MainScreenTaps.next(choice), PaymentActivity.class);
        assertEquals("31,200", ((TextView) payment.findViewById(R.id.transactionAmountEditText)).getText().toString());
        assertEquals("پرداخت قبض گاز", ((TextView) payment.findViewById(R.id.txtBillType)).getText().toString());
    }
}
