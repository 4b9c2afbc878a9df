package com.lantatix.mobilemancard.ui.farhangian;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianConfirmAgreementByCodeActivity;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.StubServer;
import stub.routes.CitizenServiceRoutes;

@RunWith(RobolectricTestRunner.class)
public class FarhangianAgreementCodeTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** Runs the main looper until the condition holds (the screens' tasks answer on it). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The teachers' loan agreement is confirmed with the texted code: the screen returns RESULT_OK. */
    @Test
    public void agreementIsConfirmedWithTheTextedCode() throws Exception {
        server.store.put(CitizenServiceRoutes.AGREEMENT_CODE + "09120000000", "4321");
        FarhangianConfirmAgreementByCodeActivity activity =
                Robolectric.buildActivity(FarhangianConfirmAgreementByCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.confirmAgreementCodeEditText)).setText("4321");
        touch(activity.findViewById(R.id.btnConfirmAgreement));
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Boolean.TRUE, server.store.get("farhangian.agreementConfirmed.09120000000"));
    }

    /** A wrong code is refused by the server: the failure screen opens with its message. */
    @Test
    public void aWrongCodeOpensTheFailureScreen() throws Exception {
        server.store.put(CitizenServiceRoutes.AGREEMENT_CODE + "09120000000", "4321");
        FarhangianConfirmAgreementByCodeActivity activity =
                Robolectric.buildActivity(FarhangianConfirmAgreementByCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.confirmAgreementCodeEditText)).setText("1111");
        touch(activity.findViewById(R.id.btnConfirmAgreement));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lantatix.mobilemancard.ui.MessageScreenActivity", next.getComponent().getClassName());
        assertEquals("کد وارد شده صحیح نیست.", next.getStringExtra("alertText"));
        assertFalse(activity.isFinishing());
    }

    /** An empty code never reaches the server. */
    @Test
    public void anEmptyCodeIsNotSent() {
        FarhangianConfirmAgreementByCodeActivity activity =
                Robolectric.buildActivity(FarhangianConfirmAgreementByCodeActivity.class).setup().get();
        touch(activity.findViewById(R.id.btnConfirmAgreement));
        assertEquals("لطفا کد را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }
}
