package com.lantatix.mobilemancard.ui.security_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.StubServer;

/** Setting the payment password, as the result screen opens it after a wrong password: its checks, then the code screen. */
@RunWith(RobolectricTestRunner.class)
public class Part01SetPasswordTest {

    private SecuritySetPasswordActivity enter(String password, String repeat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecuritySetPasswordActivity.class)
                .putExtra("passwordOperation", "changePassword");
        SecuritySetPasswordActivity activity = Robolectric.buildActivity(SecuritySetPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.enterPasswordEditText)).setText(password);
        ((EditText) activity.findViewById(R.id.enterRepeatPasswordEditText)).setText(repeat);
        ((EditText) activity.findViewById(R.id.enterMinimumAmountEditText)).setText("1000");
        activity.confirmClickButton();
        return activity;
    }

    @Test
    public void aMatchingPasswordGoesOnToTheCode() {
        SecuritySetPasswordActivity activity = enter("1234", "1234");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecurityEnterOTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1234", next.getStringExtra("password"));
    }

    @Test
    public void theCodeScreenAsksForItsCodeOnceStarted() throws Exception {
        StubServer server = StubServer.start();
        try {
            Intent intent = shadowOf(enter("1234", "1234")).getNextStartedActivity();
            SecurityEnterOTPActivity activity = Robolectric.buildActivity(SecurityEnterOTPActivity.class, intent).setup().get();

            // the code request is an AsyncTask on the serial executor: let it end before the server stops
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            assertFalse(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRepeatThatDiffersIsRefused() {
        SecuritySetPasswordActivity activity = enter("1234", "1243");

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
