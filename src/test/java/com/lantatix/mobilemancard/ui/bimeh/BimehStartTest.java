package com.lantatix.mobilemancard.ui.bimeh;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.database.AndroidKeyStoreForTests;
import com.lantatix.mobilemancard.ui.bimeh.activation.ActivationActivity;
import com.lantatix.mobilemancard.ui.bimeh.exist.ExistActivity;
import com.lantatix.mobilemancard.ui.bimeh.login.LoginActivity;
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity;
import com.lantatix.mobilemancard.ui.bimeh.register.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The bimeh start: the start screen's activation request, registration, the activation code and the login, each leading on. */
@RunWith(RobolectricTestRunner.class)
public class BimehStartTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreForTests.install();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SharedPreferences prefs() {
        return G.getInstance().getSecurePreferences();
    }

    /** Lets the screen's worker thread finish, running what it posts to the main thread, until a screen is started. */
    private static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void registerSendsTheRequestSavesThePasswordAndOpensMain() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.getBinding().etPassword1.setText("123456");
        activity.getBinding().etPassword2.setText("123456");
        touch(activity.getBinding().btnConfirm);

        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.store.containsKey("bimeh:registered"));
        assertEquals("123456", prefs().getString(app.getString(R.string.sp_20), ""));
        assertTrue(prefs().getBoolean(app.getString(R.string.sp_17), false));
    }

    @Test
    public void registerRefusesTwoDifferentPasswords() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.getBinding().etPassword1.setText("123456");
        activity.getBinding().etPassword2.setText("654321");
        touch(activity.getBinding().btnConfirm);

        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage);
        assertEquals(app.getString(R.string.error_password1_password2_not_equal), message.getText().toString());
        assertTrue(server.requests.stream().noneMatch(r -> r.path.equals("/bimeh/register")));
    }

    @Test
    public void activationConfirmKeepsTheCodeAndOpensMain() {
        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        activity.getBinding().etCode1.setText("1");
        activity.getBinding().etCode2.setText("2");
        activity.getBinding().etCode3.setText("3");
        activity.getBinding().etCode4.setText("4");
        activity.getBinding().etCode5.setText("5");
        activity.getBinding().etCode6.setText("6");
        touch(activity.getBinding().btnConfirm);

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("123456", G.getSecurityHelper().getActivation("bimeh"));
    }

    @Test
    public void startScreenOpensLoginForARegisteredUser() throws Exception {
        prefs().edit().putBoolean(app.getString(R.string.sp_17), true).apply();
        ExistActivity activity = Robolectric.buildActivity(ExistActivity.class).setup().get();

        Intent next = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginOpensMainOnlyWithTheSavedPassword() {
        prefs().edit().putString(app.getString(R.string.sp_20), "123456").apply();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.binding.etPassword.setText("111111");
        assertTrue(activity.binding.btnConfirm.isEnabled());
        touch(activity.binding.btnConfirm);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.binding.etPassword.setText("123456");
        touch(activity.binding.btnConfirm);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
