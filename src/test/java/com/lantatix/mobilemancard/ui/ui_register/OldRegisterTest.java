package com.lantatix.mobilemancard.ui.ui_register;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The older registration and activation screens refuse a malformed number or code before any request. */
@RunWith(RobolectricTestRunner.class)
public class OldRegisterTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        User.getInstance().setValue("identity", "09121234567");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aNumberNotStartingWith09IsRefused() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity(); // the SMS permission request made on start

        ((EditText) activity.findViewById(R.id.identityEditText)).setText("19121234567");
        activity.findViewById(R.id.btnRegister).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aShortActivationCodeIsRefused() {
        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.otpEditText)).setText("123");
        activity.findViewById(R.id.btnActivate).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
