package com.lantatix.mobilemancard.ui.security_settings;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapSideMenu;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import actions.MainScreenTaps;
import stub.StubServer;

/** The side menu's security settings: the payment password, its minimum amount and the security question, each saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {

    private static final String PHONE = NewUser.PHONE;

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen that opener started with this intent has closed; its result comes back to the opener. */
    private static void back(Activity opener, Intent opened, Activity closed) {
        shadowOf(opener).receiveResult(opened, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    /**
     * The code screen: the code sent to the phone (as its SMS brings it) typed and confirmed, and the success message,
     * which shows the server's word, closed.
     */
    private SecurityEnterOTPActivity confirmCode(Intent toCode, String shown) throws InterruptedException {
        SecurityEnterOTPActivity code = open(toCode, SecurityEnterOTPActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        until(() -> !code.keyId.isEmpty());
        code.otpEditText.setText(String.valueOf(server.store.get("otp:" + code.keyId)));
        touch(code.btnActivate);
        Intent message = next(code);
        assertEquals(MessageScreenActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("successfulOperation", message.getStringExtra("operationResult"));
        assertEquals(shown, message.getStringExtra("alertText"));
        shadowOf(code).receiveResult(message, Activity.RESULT_CANCELED, null);
        return code;
    }

    /** A password typed twice (and a minimum amount, when the screen asks for one), confirmed with its code. */
    private void setPassword(SecuritySettingsActivity settings, int button, String password, String amount) throws InterruptedException {
        touch(settings.findViewById(button));
        Intent toSet = next(settings);
        SecuritySetPasswordActivity set = open(toSet, SecuritySetPasswordActivity.class);
        set.enterPasswordEditText.setText(password);
        set.enterRepeatPasswordEditText.setText(password.substring(1) + password.charAt(0));
        set.enterMinimumAmountEditText.setText(amount);
        touch(set.btnConfirmEnteredPassword);
        assertEquals("رمز و تکرار آن یکسان نمی\u200cباشد.", ShadowToast.getTextOfLatestToast());
        set.enterRepeatPasswordEditText.setText(password);
        touch(set.btnConfirmEnteredPassword);
        Intent toCode = next(set);
        back(set, toCode, confirmCode(toCode, amount.isEmpty() ? "رمز عبور با موفقیت ثبت شد" : "حداقل مبلغ پرداخت با رمز ثبت شد"));
        back(settings, toSet, set);
    }

    /** From the main screen's side menu, the payment password and its minimum amount set. */
    private SecuritySettingsActivity withPassword() throws InterruptedException {
        SecuritySettingsActivity settings = open(tapSideMenu(main, "securitySettings"), SecuritySettingsActivity.class);
        assertFalse(settings.hasPassword);
        setPassword(settings, R.id.btnEnablePassword, "1234", "50000");
        assertTrue(settings.hasPassword);
        assertEquals(50000, settings.minAmountWithPassword);
        assertEquals("1234", server.store.get("passwordValue:" + PHONE));
        assertEquals(50000L, server.store.get("minAmount:" + PHONE));
        return settings;
    }

    @Test
    public void thePasswordIsSetChangedAndTurnedOff() throws Exception {
        SecuritySettingsActivity settings = withPassword();
        setPassword(settings, R.id.btnChangePassword, "5678", "");
        assertEquals("5678", server.store.get("passwordValue:" + PHONE));

        touch(settings.findViewById(R.id.btnDisablePassword));
        Intent toOff = next(settings);
        SecurityEnterPasswordActivity off = open(toOff, SecurityEnterPasswordActivity.class);
        off.enterPasswordEditText.setText("1234");
        touch(off.btnConfirmPassword);
        assertEquals(MessageScreenActivity.class.getName(), next(off).getComponent().getClassName());
        assertEquals(Boolean.TRUE, server.store.get("password:" + PHONE));
        off.enterPasswordEditText.setText("5678");
        touch(off.btnConfirmPassword);
        until(off::isFinishing);
        back(settings, toOff, off);
        assertFalse(settings.hasPassword);
        assertEquals(false, server.store.get("password:" + PHONE));
    }

    /** A nine-digit minimum amount goes on to the code screen whole; one past the int range is refused with a message. */
    @Test
    public void aLargeMinimumAmountGoesOnWholeAndOnePastTheRangeIsRefused() throws Exception {
        SecuritySettingsActivity settings = open(tapSideMenu(main, "securitySettings"), SecuritySettingsActivity.class);
        touch(settings.findViewById(R.id.btnEnablePassword));
        SecuritySetPasswordActivity set = open(next(settings), SecuritySetPasswordActivity.class);
        set.enterPasswordEditText.setText("1234");
        set.enterRepeatPasswordEditText.setText("1234");
        set.enterMinimumAmountEditText.setText("9999999999");
        touch(set.btnConfirmEnteredPassword);
        assertEquals("حداقل مبلغ جهت پرداخت با رمز را وارد کنید.", ShadowToast.getTextOfLatestToast());
        set.enterMinimumAmountEditText.setText("123456789");
        touch(set.btnConfirmEnteredPassword);
        assertEquals(123456789, next(set).getIntExtra("minimumAmount", 0));
    }

    @Test
    public void theCodeScreenOpensWhereReceiversMustBeMarkedExported() throws Exception {
        SecuritySettingsActivity settings = open(tapSideMenu(main, "securitySettings"), SecuritySettingsActivity.class);
        touch(settings.findViewById(R.id.btnEnablePassword));
        SecuritySetPasswordActivity set = open(next(settings), SecuritySetPasswordActivity.class);
        set.enterPasswordEditText.setText("1234");
        set.enterRepeatPasswordEditText.setText("1234");
        set.enterMinimumAmountEditText.setText("50000");
        touch(set.btnConfirmEnteredPassword);
        Intent toCode = next(set);
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            confirmCode(toCode, "حداقل مبلغ پرداخت با رمز ثبت شد");
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        assertEquals("1234", server.store.get("passwordValue:" + PHONE));
    }

    /** The code an SMS brought, sent by itself, refused; the code typed in its place is sent with the button. */
    @Test
    public void aTypedCodeIsSentAfterTheSmsCodeIsRefused() throws Exception {
        SecuritySettingsActivity settings = open(tapSideMenu(main, "securitySettings"), SecuritySettingsActivity.class);
        touch(settings.findViewById(R.id.btnEnablePassword));
        SecuritySetPasswordActivity set = open(next(settings), SecuritySetPasswordActivity.class);
        set.enterPasswordEditText.setText("1234");
        set.enterRepeatPasswordEditText.setText("1234");
        set.enterMinimumAmountEditText.setText("50000");
        touch(set.btnConfirmEnteredPassword);
        SecurityEnterOTPActivity code = open(next(set), SecurityEnterOTPActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        until(() -> !code.keyId.isEmpty());
        code.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("consent")), SmsRetriever.SEND_PERMISSION);
        shadowOf(code).receiveResult(next(code), Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "code: 00000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainScreenTaps.settle();
        assertEquals("کد وارد شده صحیح نیست", next(code).getStringExtra("alertText"));
        code.otpEditText.setText(String.valueOf(server.store.get("otp:" + code.keyId)));
        touch(code.btnActivate);
        until(() -> server.store.get("minAmount:" + PHONE) != null);
        assertEquals(50000L, server.store.get("minAmount:" + PHONE));
    }

    @Test
    public void theMinimumAmountAndTheSecurityQuestionAreSavedWithTheLastPassword() throws Exception {
        SecuritySettingsActivity settings = withPassword();
        touch(settings.findViewById(R.id.btnMinimumAmount));
        Intent toAmount = next(settings);
        SecuritySetMinimumAmountActivity amount = open(toAmount, SecuritySetMinimumAmountActivity.class);
        amount.enterPasswordEditText.setText("9999");
        amount.enterMinimumAmountEditText.setText("200000");
        touch(amount.btnConfirmEnteredAmount);
        assertEquals(MessageScreenActivity.class.getName(), next(amount).getComponent().getClassName());
        assertEquals(50000L, server.store.get("minAmount:" + PHONE));
        amount.enterPasswordEditText.setText("1234");
        touch(amount.btnConfirmEnteredAmount);
        until(amount::isFinishing);
        back(settings, toAmount, amount);
        assertEquals(200000, settings.minAmountWithPassword);
        assertEquals(200000L, server.store.get("minAmount:" + PHONE));
        setPassword(settings, R.id.btnChangePassword, "5678", "");

        touch(settings.findViewById(R.id.btnSecurityQuestion));
        Intent toQuestion = next(settings);
        SecurityQuestionActivity question = open(toQuestion, SecurityQuestionActivity.class);
        question.enterAnswerEditText.setText("آبی");
        touch(question.btnConfirmSecurityQuestion);
        assertEquals("لطفا یکی از سوالات را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        touch(question.questionsSpinner);
        until(() -> question.questionsSpinner.getAdapter() != null && question.questionsSpinner.getAdapter().getCount() > 1);
        question.questionsSpinner.setSelection(1);
        touch(question.btnConfirmSecurityQuestion);
        Intent toCode = next(question);
        back(question, toCode, confirmCode(toCode, "حداقل مبلغ پرداخت با رمز ثبت شد"));
        back(settings, toQuestion, question);
        JSONObject chosen = (JSONObject) server.store.get("securityQuestion:" + PHONE);
        assertEquals("2", chosen.getString("code"));
        assertEquals("آبی", chosen.getString("answer"));
        assertEquals("5678", server.store.get("passwordValue:" + PHONE));
        assertEquals(200000L, server.store.get("minAmount:" + PHONE));
    }
}
