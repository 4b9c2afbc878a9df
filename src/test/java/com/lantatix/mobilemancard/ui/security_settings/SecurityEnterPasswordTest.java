package com.lantatix.mobilemancard.ui.security_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import common.SessionStore;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityEnterPasswordTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        server.store.put("passwordValue:09120000000", "1234");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** As the payment screens start it (startActivityForResult with "passwordOperation" = "checkPassword"). */
    private SecurityEnterPasswordActivity start() {
        Intent intent = new Intent();
        intent.putExtra("passwordOperation", "checkPassword");
        return Robolectric.buildActivity(SecurityEnterPasswordActivity.class, intent).setup().get();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void waitFor(Activity a, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theRightPasswordReturnsOkAndIsKept() throws Exception {
        SecurityEnterPasswordActivity a = start();
        ((EditText) a.findViewById(R.id.enterPasswordEditText)).setText("1234");
        tap(a.findViewById(R.id.btnConfirmPassword));
        waitFor(a, a::isFinishing);
        ShadowActivity shadow = Shadows.shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("data", false));
        assertEquals("1234", SessionStore.getInstance().getSecure("urPss"));
    }

    @Test
    public void aWrongPasswordKeepsTheScreen() throws Exception {
        SecurityEnterPasswordActivity a = start();
        ((EditText) a.findViewById(R.id.enterPasswordEditText)).setText("9999");
        tap(a.findViewById(R.id.btnConfirmPassword));
        waitFor(a, () -> a.findViewById(R.id.transparentLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.transparentLayout).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aShortPasswordIsRefusedBeforeAnyCall() {
        SecurityEnterPasswordActivity a = start();
        ((EditText) a.findViewById(R.id.enterPasswordEditText)).setText("12");
        tap(a.findViewById(R.id.btnConfirmPassword));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests.stream().noneMatch(r -> r.path.contains("checkPassword")));
        assertFalse(a.isFinishing());
    }
}
