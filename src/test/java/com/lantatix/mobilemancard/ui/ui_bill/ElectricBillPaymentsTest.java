package com.lantatix.mobilemancard.ui.ui_bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.Shadows;

import stub.StubServer;

/** The past payments of an electric bill, as the server lists them (those of a bill paid: BillJobTest). */
@RunWith(RobolectricTestRunner.class)
public class ElectricBillPaymentsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // as the program's start (the splash screen) does before any of these screens opens
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        User.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static ElectricBillPreviousPaymentActivity open(String billId) throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ElectricBillPreviousPaymentActivity.class).putExtra("bill_identifier", billId);
        ElectricBillPreviousPaymentActivity a = Robolectric.buildActivity(ElectricBillPreviousPaymentActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.electricBillPreviousPaymentListView);
        TextView none = a.findViewById(R.id.txtNoElectricBillPreviousPaymentExists);
        for (int n = 0; n < 200 && list.getAdapter() == null && !"پرداختی ثبت نشده است.".contentEquals(none.getText()); n++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    @Test
    public void aBillNeverPaidSaysSo() throws Exception {
        ElectricBillPreviousPaymentActivity a = open("999");
        TextView none = a.findViewById(R.id.txtNoElectricBillPreviousPaymentExists);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("پرداختی ثبت نشده است.", none.getText().toString());
        assertNull(((ListView) a.findViewById(R.id.electricBillPreviousPaymentListView)).getAdapter());
    }
}
