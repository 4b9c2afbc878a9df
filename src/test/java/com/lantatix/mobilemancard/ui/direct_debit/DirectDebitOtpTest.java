package com.lantatix.mobilemancard.ui.direct_debit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import com.google.android.gms.auth.api.phone.SmsRetriever;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The code sent by SMS that turns a direct debit on. */
@RunWith(RobolectricTestRunner.class)
public class DirectDebitOtpTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        server.store.put("directDebitOtp:09120000000", "24680");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static VerifyDirectDebitOTPActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VerifyDirectDebitOTPActivity.class)
                .putExtra("originActivity", "VehicleLicensePlateListActivity");
        return Robolectric.buildActivity(VerifyDirectDebitOTPActivity.class, i).setup().get();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCodeSentTurnsTheDirectDebitOn() throws Exception {
        VerifyDirectDebitOTPActivity a = open();
        ((EditText) a.findViewById(R.id.otpEditText)).setText("24680");
        tap(a.findViewById(R.id.btnActivate));
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals(true, server.store.get("directDebitActive:09120000000"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        VerifyDirectDebitOTPActivity a = open();
        ((EditText) a.findViewById(R.id.otpEditText)).setText("11111");
        tap(a.findViewById(R.id.btnActivate));
        Intent[] shown = new Intent[1];
        waitFor(() -> (shown[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("com.lantatix.mobilemancard.ui.MessageScreenActivity", shown[0].getComponent().getClassName());
        assertEquals("کد تایید صحیح نیست", shown[0].getStringExtra("alertText"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void anSmsWhoseCodeLineHasNoColonLeavesTheCodeEmpty() {
        VerifyDirectDebitOTPActivity a = open();
        a.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("consent")), SmsRetriever.SEND_PERMISSION);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent consent = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(a).receiveResult(consent, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "بانک\nکد تایید 24680"));
        assertEquals("", ((EditText) a.findViewById(R.id.otpEditText)).getText().toString());
    }

    @Test
    public void theScreenOpensWhereReceiversMustBeMarkedExported() {
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            assertNotNull(open());
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void anEmptyCodeIsNotSent() {
        VerifyDirectDebitOTPActivity a = open();
        tap(a.findViewById(R.id.btnActivate));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("لطفا کد را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.size());
    }

    /** The screen left: its countdown stops with it. */
    @Test
    public void theScreenLeftStopsItsCountdown() {
        ActivityController<VerifyDirectDebitOTPActivity> c = Robolectric.buildActivity(VerifyDirectDebitOTPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyDirectDebitOTPActivity.class).putExtra("originActivity", "VehicleLicensePlateListActivity")).setup();
        c.pause().stop().destroy();
        String shown = c.get().txtOTPRequest.getText().toString();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, c.get().txtOTPRequest.getText().toString());
    }
}
