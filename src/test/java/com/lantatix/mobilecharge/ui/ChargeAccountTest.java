package com.lantatix.mobilecharge.ui;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.lantatix.dialogs.AlertActivity;
import com.lantatix.mobilecharge.services.FirebaseMessagingService;
import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.StubServer;

/** The charge app's account screens: login tabs, the activation code that arrives by push, and the password reset. */
@RunWith(RobolectricTestRunner.class)
public class ChargeAccountTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theRegisterTabReplacesTheLoginForm() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof LoginFragment);
        touch(a.findViewById(R.id.regist_top_button));
        ShadowLooper.idleMainLooper();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof RegisterActivity);
    }

    @Test
    public void eachTabIsShownAgainWhenTheScreenIsRecreated() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        screen.recreate();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof LoginFragment);
        touch(screen.get().findViewById(R.id.regist_top_button));
        ShadowLooper.idleMainLooper();
        screen.recreate();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof LoginFragment);
    }

    @Test
    public void theActivationCodeSentByPushActivatesTheAccount() throws Exception {
        SessionStore.getInstance().setUsername("09120000000");
        server.store.put("chargeCode:09120000000", "123456");
        ActivationActivity a = Robolectric.buildActivity(ActivationActivity.class).setup().get();

        Bundle data = new Bundle();
        data.putString("type", "activation");
        data.putString("activationcode", "123456");
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(a::isFinishing);

        assertEquals("123456", ((EditText) a.findViewById(R.id.activation_code_edit_text)).getText().toString());
        assertTrue(a.isFinishing());
        assertEquals("done", Shadows.shadowOf(a).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aShortActivationCodeIsRefusedWithoutAsking() {
        ActivationActivity a = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        Shadows.shadowOf(a).getNextStartedActivity(); // the hint shown on opening
        ((EditText) a.findViewById(R.id.activation_code_edit_text)).setText("1234");
        touch(a.findViewById(R.id.activation_code_entered_button));
        Intent alert = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(a.getString(R.string.activation_not_valid), alert.getStringExtra("ALERT_TEXT"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aPasswordResetKeepsTheNewAccountAndCloses() throws Exception {
        ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username_edit_text)).setText("09121112233");
        ((EditText) a.findViewById(R.id.password_edit_text)).setText("secret1");
        ((EditText) a.findViewById(R.id.passwordagain_edit_text)).setText("secret1");
        touch(a.findViewById(R.id.reset_password_button));
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("09121112233", SessionStore.getInstance().getUsername());
        assertEquals("secret1", server.store.get("chargeUser:09121112233"));
    }

    @Test
    public void passwordsThatDifferAreRefused() {
        ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username_edit_text)).setText("09121112233");
        ((EditText) a.findViewById(R.id.password_edit_text)).setText("secret1");
        ((EditText) a.findViewById(R.id.passwordagain_edit_text)).setText("secret2");
        touch(a.findViewById(R.id.reset_password_button));
        Intent alert = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(a.getString(R.string.passwords_not_match), alert.getStringExtra("ALERT_TEXT"));
        assertFalse(a.isFinishing());
        assertTrue(server.requests.isEmpty());
    }
}
