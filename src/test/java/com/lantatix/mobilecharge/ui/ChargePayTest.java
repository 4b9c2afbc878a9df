package com.lantatix.mobilecharge.ui;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import ir.fennolin.psp.fanapinapppayment.service.FennolinMpgService;
import stub.StubServer;

/** The charge app's pay screen: an amount paid over the internet asks the server for a signed request and hands it to the payment service. */
@RunWith(RobolectricTestRunner.class)
public class ChargePayTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setContext(RuntimeEnvironment.getApplication());
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        FennolinMpgService payment = Robolectric.setupService(FennolinMpgService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FennolinMpgService.class), payment.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void payOnline(PayActivity a) {
        touch(a.findViewById(R.id.pay_button100));
        ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
        touch(rows.getChildAt(0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the list acts once the row's pressed state has shown
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anInternetPaymentIsSignedAndLeftUnpaidByThePaymentService() throws Exception {
        PayActivity a = Robolectric.buildActivity(PayActivity.class).setup().get();
        payOnline(a);
        waitFor(() -> !server.requests.isEmpty());
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/mpgRequest/getUuidAndSign/903762/901240/09120000000/100/5101", server.requests.get(0).path);
        assertEquals(1, server.requests.size()); // the service answered unpaid: nothing to verify
        assertFalse(a.isFinishing());
    }

    @Test
    public void anUnreachableServerIsANetworkFailure() throws Exception {
        PayActivity a = Robolectric.buildActivity(PayActivity.class).setup().get();
        server.stop();
        payOnline(a);
        Intent[] alert = new Intent[1];
        waitFor(() -> (alert[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        assertTrue(alert[0].getStringExtra("ALERT_TEXT").startsWith(a.getString(R.string.network_failure)));
    }
}
