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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The past payments of an electric bill, as the server lists them. */
@RunWith(RobolectricTestRunner.class)
public class Part04ElectricBillPaymentsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // as the program's start (the splash screen) does before any of these screens opens
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        User.getInstance().setValue("cellphoneNumber", "09120000000");
        List<JSONObject> payments = new ArrayList<>();
        payments.add(new JSONObject().put("chanel_type", "MOBILE").put("payment_amt", "250000").put("payment_date", "1402/01/05").put("bank_code", "017").put("ref_code", "R1"));
        payments.add(new JSONObject().put("chanel_type", "ATM").put("payment_amt", "310000").put("payment_date", "1402/02/05").put("bank_code", "012").put("ref_code", "R2"));
        server.store.put("electricPayments:1234567890123", payments);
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
    public void theBillsPaymentsAreListed() throws Exception {
        ElectricBillPreviousPaymentActivity a = open("1234567890123");
        ListView list = a.findViewById(R.id.electricBillPreviousPaymentListView);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list);
        assertEquals("1234567890123", new JSONObject(server.requests.get(0).body).getJSONArray("params").getString(1));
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
