package com.lantatix.mobilemancard.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.mobilemancard.ui.profile.UserProfileEditConfirmActivity;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * Completing the profile after registration: the birth date and national code go to the server, which holds the change
 * until the code sent to the user confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class Part01ProfileTest {
    private static final String PHONE = "09121234567";
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        SessionStore.instance.putString("cellphoneNumber", PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A finger lifted on the view, where the screens' touch listeners take a tap. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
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

    @Test
    public void completeProfileSendsTheDateAndCodeAndOpensTheConfirmation() throws Exception {
        Intent intent = new Intent(context, CompleteProfileActivity.class)
                .putExtra("firstName", "Ali").putExtra("lastName", "Ahmadi").putExtra("nickName", "ali");
        CompleteProfileActivity screen = Robolectric.buildActivity(CompleteProfileActivity.class, intent).setup().get();
        screen.birthDateEditText.setText("1370  /  05  /  09");
        screen.nationalCodeEditText.setText("0012345678");

        tap(screen.btnCompleteProfile);
        Intent next = waitForNextActivity(screen);

        assertNotNull("the profile screen went nowhere", next);
        assertEquals(UserProfileEditConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1370/05/09", next.getStringExtra("birthDate"));
        assertEquals("0012345678", next.getStringExtra("nationalCode"));
        assertNotNull(server.store.get("pendingProfile:" + PHONE));
    }

    @Test
    public void aShortNationalCodeIsRefusedBeforeAnyCall() throws Exception {
        CompleteProfileActivity screen = Robolectric.buildActivity(CompleteProfileActivity.class,
                new Intent(context, CompleteProfileActivity.class)).setup().get();
        screen.birthDateEditText.setText("1370  /  05  /  09");
        screen.nationalCodeEditText.setText("12345");

        tap(screen.btnCompleteProfile);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("لطفا کدملی را به درستی وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(server.store.get("pendingProfile:" + PHONE));
    }

    @Test
    public void theConfirmationCodeMakesTheHeldChangeTheProfile() throws Exception {
        server.store.put("pendingProfile:" + PHONE, "{\"firstName\":\"Ali\",\"lastName\":\"Ahmadi\",\"cellphoneNumber\":\""
                + PHONE + "\",\"nationalCode\":\"0012345678\",\"userId\":\"7\",\"username\":\"" + PHONE + "\"}");
        Intent intent = new Intent(context, UserProfileEditConfirmActivity.class)
                .putExtra("userName", PHONE).putExtra("firstName", "Ali").putExtra("lastName", "Ahmadi")
                .putExtra("birthDate", "1370/05/09").putExtra("nationalCode", "0012345678");
        UserProfileEditConfirmActivity screen = Robolectric.buildActivity(UserProfileEditConfirmActivity.class, intent).setup().get();
        screen.editProfileConfirmEditText.setText("12345");

        tap(screen.btnEditProfileConfirm);
        Intent next = waitForNextActivity(screen);

        assertNotNull("no message after the confirmation", next);
        assertEquals("com.lantatix.mobilemancard.ui.MessageScreenActivity", next.getComponent().getClassName());
        assertEquals("successfulOperation", next.getStringExtra("operationResult"));
        assertTrue(screen.editUserProfile);
        assertNotNull(server.store.get("profile:" + PHONE));
    }
}
