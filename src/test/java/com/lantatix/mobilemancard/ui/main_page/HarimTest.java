package com.lantatix.mobilemancard.ui.main_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import common.SessionStore;
import stub.StubServer;

/** The Harim card screen, started from its manifest entry (no screen in src/main opens it). */
@RunWith(RobolectricTestRunner.class)
public class HarimTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setContext(RuntimeEnvironment.getApplication());
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000001");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private HarimActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HarimActivity.class);
        return Robolectric.buildActivity(HarimActivity.class, intent).setup().get();
    }

    /** A valid card is sent to the server, whose code then asks for the dynamic password; the button counts down. */
    @Test
    public void validCardAsksForTheDynamicPassword() throws Exception {
        HarimActivity activity = open();
        ((EditText) activity.findViewById(R.id.cardNumberEditText)).setText("6037991234567893");
        assertEquals("6037-9912-3456-7893", ((EditText) activity.findViewById(R.id.cardNumberEditText)).getText().toString());
        activity.submitCard();
        await(() -> server.store.containsKey("harimOtp:H-7893"));
        await(() -> !((Button) activity.findViewById(R.id.btnHarim)).isEnabled());
        assertFalse(((Button) activity.findViewById(R.id.btnHarim)).isEnabled());
        assertEquals("رمز پویا ارسال شد", ShadowToast.getTextOfLatestToast());
    }

    /** An empty card number is asked for, and nothing is sent. */
    @Test
    public void emptyCardNumberIsAskedFor() {
        HarimActivity activity = open();
        activity.submitCard();
        assertEquals("لطفا شماره کارت را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    /** A full card number that fails the check digit is refused on the device. */
    @Test
    public void cardFailingTheCheckDigitIsRefused() {
        HarimActivity activity = open();
        ((EditText) activity.findViewById(R.id.cardNumberEditText)).setText("6037991234567890");
        activity.submitCard();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("نامعتبر"));
        assertTrue(server.requests.isEmpty());
    }
}
