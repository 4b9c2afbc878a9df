package com.lantatix.mobilemancard.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import common.SessionStore;
import stub.StubServer;

/** A Rialo taxi fare: the driver's code typed on the QR screen that the citizen services' Rialo button opens, then paid. */
@RunWith(RobolectricTestRunner.class)
public class Part03RialoPaymentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static Intent awaitNext(Activity a) throws InterruptedException {
        for (int i = 0; i < 200 && Shadows.shadowOf(a).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void aDriversCodeOpensTheFareWhichIsPaidFromTheWallet() throws Exception {
        server.store.put("credit:09120000000", 500000L);
        server.store.put("rialoDriver:5512345", new JSONObject().put("driver_name", "Ali Rezaei").put("avatar_url", "")
                .put("amount", "250000").put("merchant_uid", "m-1").put("allow_change_price", "false"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), QRScannerActivity.class)
                .putExtra("whereIsButtonClicked", "RialoCitizenshipServicesActivity");
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class, scan).setup().get();
        ((EditText) scanner.findViewById(R.id.qr_scanner_code_edit_text)).setText("5512345");
        scanner.submitCode();

        Intent fare = awaitNext(scanner);
        assertEquals(RialoPaymentActivity.class.getName(), fare.getComponent().getClassName());
        RialoPaymentActivity a = Robolectric.buildActivity(RialoPaymentActivity.class, fare).setup().get();
        assertEquals("Ali Rezaei", ((TextView) a.findViewById(R.id.txt_taxi_payment_tid)).getText().toString());

        View pay = a.findViewById(R.id.bt_payment_pay_button);
        long t = SystemClock.uptimeMillis();
        pay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent done = awaitNext(a);
        assertNotNull(done);
        assertEquals(MessageScreenActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(25000, done.getIntExtra("invoiceAmount", 0));
        assertEquals(250000L, server.store.get("credit:09120000000"));
    }
}
