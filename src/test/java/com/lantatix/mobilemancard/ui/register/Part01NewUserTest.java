package com.lantatix.mobilemancard.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * A new user, on a fresh install: from the launcher through the intro, registration, activation
 * and the security password to the main screen, which keeps the user's name and number; a wrong
 * activation code and an empty phone number keep the user where they are with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class Part01NewUserTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        actions.MainScreenTaps.settle();
        server.stop();
    }

    @Test
    public void aNewUserReachesTheMainScreenWhichKeepsTheUser() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);

        SessionStore session = SessionStore.instance;
        assertEquals(NewUser.PHONE, session.getString("cellphoneNumber"));
        assertEquals("Ali", session.getString("firstName"));
        assertEquals("Ahmadi", session.getString("lastName"));
        assertEquals(NewUser.PASSWORD, session.getString("loginPass"));
        assertEquals("Ali Ahmadi", main.rightDrawerFragment.txtName.getText().toString());
        assertEquals(NewUser.PHONE, main.rightDrawerFragment.txtPhoneNumber.getText().toString());
    }

    @Test
    public void aWrongCodeShowsTheRefusalAndKeepsTheUserOut() throws Exception {
        ActivationActivity activation = NewUser.reachActivation();
        String sent = NewUser.sentCode(server, activation);

        activation.otpEditText.append("00000");
        NewUser.tap(activation.btnActivate);
        Intent shown = NewUser.nextScreen(activation);

        assertEquals(MessageScreenActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(activation.getString(R.string.first_error_device_locked_verify_otp), shown.getStringExtra("alertText"));
        assertEquals(sent, server.store.get("otp:" + activation.keyId));
        assertEquals("", SessionStore.instance.getString("login"));
    }

    @Test
    public void anEmptyPhoneNumberIsAskedFor() throws Exception {
        RegisterActivity register = NewUser.reachRegistration();

        NewUser.tap(register.btnRegister);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("لطفا شماره تلفن خود را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
