package com.lantatix.mobilemancard.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Registration as the splash opens it for a new user: the phone number asks the server for a code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "09121234567";
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static void tap(android.view.View view) {
        actions.MainScreenTaps.touch(view);
    }

    @Test
    public void aPhoneNumberGetsACodeAndOpensTheActivation() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(context, RegisterActivity.class)).setup().get();
        screen.identityEditText.setText(PHONE);

        tap(screen.btnRegister);
        Intent next = waitForNextActivity(screen);

        assertNotNull("registration went nowhere", next);
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("cellphoneNumber"));
        assertEquals("k-" + PHONE, next.getStringExtra("keyId"));
        assertEquals(120, next.getIntExtra("expires_in", 0));
    }

    @Test
    public void aNumberThatIsNoMobileNumberIsRefusedBeforeAnyCall() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(context, RegisterActivity.class)).setup().get();
        screen.identityEditText.setText("02112345678");

        tap(screen.btnRegister);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(com.lantatix.mobilemancard.R.string.enter_correct_phone_number), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(server.store.get("otp:k-02112345678"));
    }
}
