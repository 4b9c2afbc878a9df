package com.lantatix.mobilemancard.ui.security_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import common.SessionStore;
import stub.StubServer;

/** The payment password screen, opened for a result as the taxi payment screen opens it before paying. */
@RunWith(RobolectricTestRunner.class)
public class EnterPasswordTest {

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

    static EnterPasswordActivity submit(String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterPasswordActivity.class);
        intent.putExtra("passwordOperation", "checkPassword");
        EnterPasswordActivity a = Robolectric.buildActivity(EnterPasswordActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.passwordInput)).setText(password);
        a.findViewById(R.id.confirmButton).performClick();
        return a;
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theRightPasswordIsReturnedForThePayment() throws Exception {
        EnterPasswordActivity a = submit("1234");
        await(a::isFinishing);
        ShadowActivity shadow = Shadows.shadowOf(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("1234", SessionStore.getInstance().getValue("passwordForPay"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        EnterPasswordActivity a = submit("9999");
        ShadowActivity shadow = Shadows.shadowOf(a);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals("com.lantatix.mobilemancard.ui.MessageScreenActivity", next[0].getComponent().getClassName());
        assertEquals("رمز وارد شده صحیح نیست", next[0].getStringExtra("alertText"));
    }
}
