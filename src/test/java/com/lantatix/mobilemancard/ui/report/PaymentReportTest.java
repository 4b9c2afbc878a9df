package com.lantatix.mobilemancard.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.wallet_report.WalletReportActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.SessionStore;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentReportTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        SessionStore.getInstance().setValue("listState", "");
        SessionStore.getInstance().setValue("dateFrom", "");
        SessionStore.getInstance().setValue("dateTo", "");
        SessionStore.getInstance().setValue("getReportList", "true");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** Waits until the stand-in has answered a call to path; gives the call's body. */
    private JSONObject answered(String path) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (StubServer.Request r : server.requests) {
                if (r.path.equals(path)) {
                    Thread.sleep(100);
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    return new JSONObject(r.body);
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no call to " + path);
    }

    @Test
    public void anEmptyWalletStatementListsNothing() throws Exception {
        WalletReportActivity a = Robolectric.buildActivity(WalletReportActivity.class).setup().get();
        JSONObject call = answered("/wallet/getAccountBill");
        assertEquals("09120000000", call.getJSONArray("params").getString(0));
        assertNull(((ListView) a.findViewById(R.id.walletReportListView)).getAdapter());
    }

    @Test
    public void theReportsScreenOpensOnTheWalletStatement() throws Exception {
        PaymentReportActivity a = Robolectric.buildActivity(PaymentReportActivity.class).setup().get();
        JSONObject call = answered("/wallet/getAccountBill");
        assertEquals("09120000000", call.getJSONArray("params").getString(0));
        assertTrue(server.requests.stream().noneMatch(r -> r.path.equals("/ipg/purchase/history")));
        assertNull(((ListView) a.findViewById(R.id.walletReportListView)).getAdapter());
    }

    @Test
    public void aSearchWithAnEndButNoStartIsRefused() {
        IPGHistorySearchActivity a = Robolectric.buildActivity(IPGHistorySearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.dateToEditText)).setText("1403/04/20");
        a.selectData();
        assertEquals("لطفا زمان آغاز بازه\u200cی زمانی را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(a).getResultCode());
    }
}
