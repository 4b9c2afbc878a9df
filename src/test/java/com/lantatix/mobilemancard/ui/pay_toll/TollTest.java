package com.lantatix.mobilemancard.ui.pay_toll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import common.SessionStore;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TollTest {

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

    /** Lets the screen's background call finish and its result reach the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent plate(String p1, String p2, String p3, String p4) {
        return new Intent(RuntimeEnvironment.getApplication(), FanTollReportPayActivity.class)
                .putExtra("licensePlateOwner", "Ali").putExtra("licensePlate1", p1).putExtra("licensePlate2", p2)
                .putExtra("licensePlate3", p3).putExtra("licensePlate4", p4)
                .putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("0", "false", "OK",
                        "Ali", "12B34567", "250000", "PAID", "1616328000000", "toll", "false", "TR-1", "REF-1")));
    }

    @Test
    public void tollReportListsThePaymentsAndAsksTheServerAgainOnReturn() throws Exception {
        FanTollReportPayActivity a = Robolectric.buildActivity(FanTollReportPayActivity.class, plate("12", "ب", "345", "67")).setup().get();
        assertEquals(1, a.payListView.getAdapter().getCount());
        a.onActivityResult(100, android.app.Activity.RESULT_OK, null);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(1, server.requests.size());
        JSONObject body = new JSONObject(server.requests.get(0).body);
        assertEquals("09120000000", body.getJSONArray("params").getString(0));
        assertEquals(new JSONArray().put("12").put("ب").put("345").put("67").toString(), body.getJSONArray("arrays").getJSONArray(0).toString());
        assertEquals("پرداختی انجام نشده است.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tollReportOfAnIncompletePlateShowsTheServersError() throws Exception {
        FanTollReportPayActivity a = Robolectric.buildActivity(FanTollReportPayActivity.class, plate("12", "ب", "", "67")).setup().get();
        a.onActivityResult(100, android.app.Activity.RESULT_OK, null);
        await(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent message = Shadows.shadowOf(a).getNextStartedActivity();
        assertTrue(message.getComponent().getClassName().endsWith("MessageScreenActivity"));
        assertEquals("پلاک خودرو کامل نیست", message.getStringExtra("alertText"));
    }
}
