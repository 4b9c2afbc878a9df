package com.lantatix.mobilemancard.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;

import common.SessionStore;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/**
 * A new user, on a fresh install: from the launcher through the intro, registration, activation
 * and the security password to the main screen, which keeps the user's number; a wrong
 * activation code and an empty phone number keep the user where they are with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserTest {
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
        // no name until the profile gives one
        assertEquals("", session.getString("firstName"));
        assertEquals("1", session.getString("userLevel"));
        assertEquals(NewUser.PASSWORD, session.getString("loginPass"));
        assertEquals(NewUser.PHONE, main.rightDrawerFragment.txtPhoneNumber.getText().toString());
        // registration added the user's number to the user's contacts
        @SuppressWarnings("unchecked")
        List<JSONObject> contacts = (List<JSONObject>) server.store.get("contacts:" + NewUser.PHONE);
        assertEquals(NewUser.PHONE, contacts.get(0).getString("cellphoneNumber"));
        // the code was asked for with the version the package names (App.APP_VERSION), not "null - 0"
        assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("/user/getOtp") && r.body.contains("\"1.0 - 1\"")));
    }

    @Test
    public void aWrongCodeShowsTheRefusalAndKeepsTheUserOut() throws Exception {
        ActivationActivity activation = NewUser.reachActivation();
        String sent = NewUser.sentCode(server, activation);

        activation.otpEditText.append("00000");
        actions.MainScreenTaps.touch(activation.btnActivate);
        Intent shown = NewUser.nextScreen(activation);

        assertEquals(MessageScreenActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(activation.getString(R.string.first_error_device_locked_verify_otp), shown.getStringExtra("alertText"));
        assertEquals(sent, server.store.get("otp:" + activation.keyId));
        assertEquals("", SessionStore.instance.getString("login"));
    }

    /**
     * The code asked for again: the resend does nothing while its two minutes count down, then sends a new code, with
     * which the user is let in.
     */
    @Test
    public void aCodeAskedForAgainActivatesTheUser() throws Exception {
        ActivationActivity activation = NewUser.reachActivation();
        actions.MainScreenTaps.touch(activation.retryGetOTPLayout);
        actions.MainScreenTaps.settle();
        assertEquals(1, server.requests.stream().filter(r -> r.path.equals("/user/getOtp")).count());

        // the two minutes pass, and the second that shows the resend's icon
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        actions.MainScreenTaps.touch(activation.retryGetOTPLayout);
        actions.MainScreenTaps.settle();
        assertEquals(2, server.requests.stream().filter(r -> r.path.equals("/user/getOtp")).count());
        NewUser.mainScreen(server, activation);
    }

    @Test
    public void anSmsWithoutTheCodeMarkerLeavesTheCodeEmpty() throws Exception {
        ActivationActivity activation = NewUser.reachActivation();
        activation.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("consent")), SmsRetriever.SEND_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        Intent consent = shadowOf(activation).getNextStartedActivityForResult().intent;
        shadowOf(activation).receiveResult(consent, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your bank password: 24680"));
        assertEquals("", activation.otpEditText.getText().toString());
    }

    /**
     * The code an SMS filled in is sent by itself five seconds later while the phone is offline; back online, the user
     * sends it with the button and is let in.
     */
    @Test
    public void aCodeFromTheSmsNotSentOfflineIsSentWithTheButton() throws Exception {
        ActivationActivity activation = NewUser.reachActivation();
        String sent = NewUser.sentCode(server, activation);
        activation.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("consent")), SmsRetriever.SEND_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        Intent consent = shadowOf(activation).getNextStartedActivityForResult().intent;
        shadowOf(activation).receiveResult(consent, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your activation code: " + sent));
        assertEquals("consent", shadowOf(activation).getNextStartedActivity().getAction());
        assertEquals(sent, activation.otpEditText.getText().toString());

        ConnectivityManager connectivity = activation.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertEquals(0, server.requests.stream().filter(r -> r.path.equals("/user/verifyOtp")).count());

        actions.MainScreenTaps.touch(activation.btnActivate);
        Intent next = NewUser.nextScreen(activation);
        assertNotNull("the button sent nothing", next);
        assertEquals(SecurityPassActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The server fails the device's registration after the code is taken: the wait ends with the network message. */
    @Test
    public void aFailedDeviceRegistrationEndsTheWait() throws Exception {
        server.route("/user/pokeForUpdateProfile", req -> StubServer.Response.error(503, ""));
        ActivationActivity activation = NewUser.reachActivation();
        List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
        activation.otpEditText.append(NewUser.sentCode(server, activation));
        actions.MainScreenTaps.touch(activation.btnActivate);
        for (int i = 0; i < 200 && server.requests.stream().noneMatch(r -> r.path.equals("/user/pokeForUpdateProfile")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        actions.MainScreenTaps.settle();

        assertEquals(activation.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (before.contains(dialog)) continue;
            assertFalse("a dialog still waits over the screen", dialog.isShowing());
        }
    }

    @Test
    public void theActivationLetsTheUserInWhereReceiversMustBeMarkedExported() throws Exception {
        ActivationActivity activation;
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            activation = NewUser.reachActivation();
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        NewUser.mainScreen(server, activation);
    }

    @Test
    public void anEmptyPhoneNumberIsAskedFor() throws Exception {
        RegisterActivity register = NewUser.reachRegistration();

        actions.MainScreenTaps.touch(register.btnRegister);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("لطفا شماره تلفن خود را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
