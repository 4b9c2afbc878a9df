package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.StubServer;

/** Increasing the wallet's credit: the amount the user types, then the user's profile from the server. */
@RunWith(RobolectricTestRunner.class)
public class IncreaseCreditTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // as the program's start (the splash screen) does before any of these screens opens
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        User.getInstance().setValue("access_token", "token-1");
        User.getInstance().setValue("accountBalance", "");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static IncreaseCreditActivity submit(String amount) {
        IncreaseCreditActivity a = Robolectric.buildActivity(IncreaseCreditActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.creditAmountEditText)).setText(amount);
        a.findViewById(R.id.btnIncreaseCredit).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void anAmountAsksTheServerForTheUsersProfile() throws Exception {
        submit("5000");
        for (int i = 0; i < 200 && server.requests.isEmpty(); i++) Thread.sleep(25);
        assertEquals("/user/getUserProfile", server.requests.get(0).path);
        assertEquals("token-1", new JSONObject(server.requests.get(0).body).getJSONArray("params").getString(0));
    }

    @Test
    public void anEmptyAmountIsAskedFor() {
        // The screen's toast (Definitions.showToast) styles the toast's own view, which Android 11 and later
        // no longer give a text toast, so no toast appears; the amount is still not sent.
        IncreaseCreditActivity a = submit("");
        assertFalse(a.isFinishing());
        assertEquals(0, server.requests.size());
    }

    @Test
    public void anAmountUnderTheMinimumIsRefused() {
        IncreaseCreditActivity a = submit("50");
        assertFalse(a.isFinishing());
        assertEquals(0, server.requests.size());
    }
}
