package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The bill inquiry screen of one bill type, here a vehicle's traffic fines by the barcode on its card. */
@RunWith(RobolectricTestRunner.class)
public class GhabzinoBillListTest {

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

    private static GhabzinoBillListActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GhabzinoBillListActivity.class)
                .putExtra("currentActivity", "GhabzinoBillActivity")
                .putExtra("billType", SessionStore.BillType.BillType_FN.toString());
        return Robolectric.buildActivity(GhabzinoBillListActivity.class, i).setup().get();
    }

    private static Intent awaitNext(Activity a) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(a).getNextStartedActivity();
    }

    /** A motorcycle barcode with fines on the server is inquired and opens the fine payment screen. */
    @Test
    public void aBarcodeWithFinesOpensTheFinePayment() throws Exception {
        server.store.put("violationInquiry:1234567", new JSONArray(List.of("", "1000000", "12", "ب", "345", "67",
                "1000000", "سرعت", "1405/01/01", "تهران", "", "111", "222", "s1", "false")));
        GhabzinoBillListActivity a = open();
        a.findViewById(R.id.serviceRadio).performClick();
        ((EditText) a.findViewById(R.id.bill_number_input)).setText("1234567");
        a.findViewById(R.id.submitBtn).performClick();

        Intent next = awaitNext(a);
        assertEquals(GhabzinoBillViolationPaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1234567", next.getStringExtra("vehicleBarcode"));
        assertEquals(1, server.requests.stream().filter(r -> r.path.equals("/bill/ghabzino/getViolationInquiry")).count());
    }

    /** An inquiry with no barcode asks for it and calls nothing. */
    @Test
    public void anEmptyBarcodeIsAskedFor() {
        GhabzinoBillListActivity a = open();
        a.findViewById(R.id.submitBtn).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("لطفا بارکد پشت کارت را وارد کنید.", ShadowToast.getTextOfLatestToast());
    }

    /** A gas or water bill's inquiry leaves its fields in the session; its details screen shows them beside their labels. */
    @Test
    public void billDetailsShowWhatTheInquiryLeft() {
        GhabzinoBillListActivity list = open();
        List<String> result = new ArrayList<>();
        for (int i = 0; i < 35; i++) result.add(i == 5 ? "1000" : i == 12 ? "false" : "v" + i);
        list.openGasPayment(result);
        GhabzinoGasBillDetailsActivity gas = Robolectric.buildActivity(GhabzinoGasBillDetailsActivity.class).setup().get();
        assertEquals("v15", ((TextView) gas.findViewById(2131297844)).getText().toString());
        assertEquals("v34", ((TextView) gas.findViewById(2131297456)).getText().toString());
        assertEquals("شماره اشتراک", ((TextView) gas.findViewById(2131297843)).getText().toString());

        list.openWaterPayment(result);
        GhabzinoWaterBillDetailsActivity water = Robolectric.buildActivity(GhabzinoWaterBillDetailsActivity.class).setup().get();
        assertEquals("v13", ((TextView) water.findViewById(2131297854)).getText().toString());
        assertEquals("v27", ((TextView) water.findViewById(2131297893)).getText().toString());
    }
}
