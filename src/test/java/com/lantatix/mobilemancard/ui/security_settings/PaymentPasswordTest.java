package com.lantatix.mobilemancard.ui.security_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import actions.MainScreenTaps;
import common.SessionStore;
import stub.StubServer;

/** The payment password screen and the code screen it opens (a changed password, then its one-time code). */
@RunWith(RobolectricTestRunner.class)
public class PaymentPasswordTest {

    private SetPasswordActivity enter(String password, String repeat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("passwordOperation", "changePassword");
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText(repeat);
        activity.submitPassword();
        return activity;
    }

    @Test
    public void aRepeatThatDiffersIsRefused() {
        assertNull(shadowOf(enter("1234", "4321")).getNextStartedActivity());
    }

    @Test
    public void aCodeShorterThanSixDigitsIsNotSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterOTPActivity.class)
                .putExtra("password", "1234").putExtra("passwordOperation", "changePassword");
        EnterOTPActivity otp = Robolectric.buildActivity(EnterOTPActivity.class, intent).setup().get();
        ((EditText) otp.findViewById(R.id.codeedittext)).setText("123");
        otp.findViewById(R.id.confirmbutton).performClick();

        assertEquals(otp.getString(R.string.digit_verification_code), ShadowToast.getTextOfLatestToast());
        assertFalse(otp.clickConfirmButton);
    }

    @Test
    public void theCodeOfAnIncomingSmsFillsTheField() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterOTPActivity.class)
                .putExtra("password", "1234").putExtra("passwordOperation", "changePassword");
        EnterOTPActivity otp = Robolectric.buildActivity(EnterOTPActivity.class, intent).setup().get();
        otp.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("123456\nکد تایید\nبانک")}));
        ShadowLooper.idleMainLooper();
        assertEquals("123456", ((EditText) otp.findViewById(R.id.codeedittext)).getText().toString());
    }

    @Test
    public void anSmsThatComesAfterTheScreenIsLeftIsNotTaken() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterOTPActivity.class)
                .putExtra("password", "1234").putExtra("passwordOperation", "changePassword");
        ActivityController<EnterOTPActivity> screen = Robolectric.buildActivity(EnterOTPActivity.class, intent).setup();
        EnterOTPActivity otp = screen.get();
        otp.findViewById(R.id.backlayout).performClick();
        screen.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("123456\nکد تایید\nبانک")}));
        ShadowLooper.idleMainLooper();
        assertEquals("", ((EditText) otp.findViewById(R.id.codeedittext)).getText().toString());
    }

    /** The SMS's code, sent by itself, refused; the code typed in its place and confirmed is sent too. */
    @Test
    public void aTypedCodeIsSentAfterTheSmsCodeIsRefused() throws Exception {
        StubServer server = StubServer.start();
        try {
            SessionStore.getInstance().setValue("identity", "09120000000");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterOTPActivity.class)
                    .putExtra("password", "1234").putExtra("passwordOperation", "changePassword");
            EnterOTPActivity otp = Robolectric.buildActivity(EnterOTPActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            MainScreenTaps.settle();
            otp.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                    .putExtra("pdus", new Object[]{smsPdu("123456\nکد تایید\nبانک")}));
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("کد وارد شده صحیح نیست", MainScreenTaps.next(otp).getStringExtra("alertText"));
            ((EditText) otp.findViewById(R.id.codeedittext)).setText("654321");
            MainScreenTaps.touch(otp.findViewById(R.id.confirmbutton));
            MainScreenTaps.settle();
            assertEquals(2, server.requests.stream().filter(r -> r.path.equals("/user/setPassword")).count());
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }

    // an SMS-DELIVER PDU (no service centre, sender 1234, UCS-2 text)
    private static byte[] smsPdu(String body) {
        byte[] text = body.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        byte[] head = {0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x62, 0x21, 0x41, 0x01, 0, 0, 0, (byte) text.length};
        byte[] pdu = java.util.Arrays.copyOf(head, head.length + text.length);
        System.arraycopy(text, 0, pdu, head.length, text.length);
        return pdu;
    }
}
