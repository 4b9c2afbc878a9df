package com.lantatix.mobilemancard.ui.security_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;
import stub.StubServer;

/** The two minimum-amount screens, started from their manifest entries: the amount from which payments ask for the password. */
@RunWith(RobolectricTestRunner.class)
public class MinimumAmountTest {

    private static final String PHONE = "09127654321";

    private static void waitUntilFinished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void theAmountIsSetWithThePasswordAndGoesBackToTheCaller() throws Exception {
        StubServer server = StubServer.start();
        try {
            SessionStore.getInstance().setValue("cellphoneNumber", PHONE);
            server.store.put("passwordValue:" + PHONE, "1234");
            SetMinimumAmountActivity activity = Robolectric.buildActivity(SetMinimumAmountActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.set_amount_pin_editText)).setText("1234");
            ((EditText) activity.findViewById(R.id.set_amount_editText)).setText("5000");
            activity.findViewById(R.id.set_amount_submit_button).performClick();

            waitUntilFinished(activity);
            assertEquals(50000L, server.store.get("minAmount:" + PHONE));
            assertEquals(5000, shadowOf(activity).getResultIntent().getIntExtra("data", 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anEmptyAmountIsNotSent() {
        SetMinimumAmountActivity activity = Robolectric.buildActivity(SetMinimumAmountActivity.class).setup().get();
        activity.findViewById(R.id.set_amount_submit_button).performClick();

        assertEquals(activity.getString(R.string.error_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.loadingDialog == null);
    }
}
