package com.lantatix.mobilemancard.ui.ui_bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OldBillingTest {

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
    }

    private static BillingActivity open(String option) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class).putExtra("selectedOption", option);
        return Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    private void awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 100 && server.requests.stream().noneMatch(r -> r.path.equals(path)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The older main screen's "electric bill" entry: the saved bills of the user are asked for on opening. */
    @Test
    public void electricBillAsksForTheSavedBills() throws Exception {
        BillingActivity activity = open("electricBill");
        assertEquals("قبض برق", ((TextView) activity.findViewById(R.id.txtToolbarText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.electricBillLayout).getVisibility());
        awaitRequest("/eBill/list");
        assertTrue(server.requests.get(0).body.contains("09121112233"));
    }

    /** The "pay bill" entry: a bill without its payment id is not sent; with both ids it is looked up. */
    @Test
    public void serviceBillIsLookedUpOnlyWithBothIds() throws Exception {
        BillingActivity activity = open("serviceBill");
        assertEquals("پرداخت قبض", ((TextView) activity.findViewById(R.id.txtToolbarText)).getText().toString());
        ((EditText) activity.findViewById(R.id.billingIdEditText)).setText("1234567890123");
        activity.findViewById(R.id.btnPayingBill).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests.isEmpty());

        ((EditText) activity.findViewById(R.id.paymentCodeEditText)).setText("45600");
        activity.findViewById(R.id.btnPayingBill).performClick();
        awaitRequest("/bill/info");
        assertTrue(server.requests.get(0).body.contains("1234567890123"));
    }
}
