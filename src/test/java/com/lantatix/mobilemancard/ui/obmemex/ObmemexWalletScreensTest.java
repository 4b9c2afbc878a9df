package com.lantatix.mobilemancard.ui.obmemex;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.valvirix.cbps.CbpsSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import common.SessionStore;
import stub.StubServer;

/** The wallet's own screens: its enrolment (national code, then password), the password check, logout and deletion. */
@RunWith(RobolectricTestRunner.class)
public class ObmemexWalletScreensTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // the platform creates the SDK's provider when the app's process starts
        Robolectric.setupContentProvider(CbpsSdk.Provider.class);
        server = StubServer.start();
        // the card list file is sealed with a key of the phone's keystore
        com.lantatix.mobilemancard.database.AndroidKeyStoreForTests.install();
        SessionStore.DEFAULT.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aNationalCodeAndAPasswordEnrolTheWallet() throws Exception {
        ObmemexNationalCodeActivity nationalCode = open(ObmemexNationalCodeActivity.class);
        type(nationalCode, R.id.nationalCodeEditText, "0012345678");
        touch(nationalCode.findViewById(R.id.btnConfirm));
        Intent next = shadowOf(nationalCode).getNextStartedActivity();
        assertEquals(ObmemexSetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ObmemexSetPasswordActivity password = Robolectric.buildActivity(ObmemexSetPasswordActivity.class, next).setup().get();
        type(password, R.id.enterPasswordEditText, "12345678");
        type(password, R.id.enterRepeatPasswordEditText, "12345678");
        touch(password.findViewById(R.id.btnConfirmEnteredPassword));
        waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);

        assertEquals(ObmemexAddNewCardActivity.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CbpsSdk.getInstance().isAppEnrolled());
        CbpsSdk.getInstance().login("0012345678", "12345678");
        assertTrue(CbpsSdk.getInstance().isLoggedIn());
    }

    @Test
    public void aShortNationalCodeIsRefused() {
        ObmemexNationalCodeActivity nationalCode = open(ObmemexNationalCodeActivity.class);
        type(nationalCode, R.id.nationalCodeEditText, "00123");
        touch(nationalCode.findViewById(R.id.btnConfirm));
        assertNull(shadowOf(nationalCode).getNextStartedActivity());
    }

    @Test
    public void thePasswordScreenLogsTheWalletIn() throws Exception {
        WalletFixture.enrol("1234");
        SessionStore.DEFAULT.setValue("ObmemexPaid", "0012345678");
        SessionStore.DEFAULT.setValue("obmemexPassword", "1234");
        ObmemexPassToEnterActivity screen = open(ObmemexPassToEnterActivity.class);
        type(screen, R.id.enterPasswordEditText, "1234");

        touch(screen.findViewById(R.id.btnConfirmEnteredPassword));
        waitFor(screen::isFinishing);

        assertTrue(CbpsSdk.getInstance().isLoggedIn());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void loggingOutInTheSettingsWipesTheWallet() throws Exception {
        WalletFixture.enrol("1234");
        ObmemexSettingActivity screen = open(ObmemexSettingActivity.class);

        // the exit alert (request code 0) answered yes
        screen.onActivityResult(0, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(CbpsSdk.getInstance().isAppEnrolled());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ObmemexNationalCodeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deletingTheWalletWipesIt() throws Exception {
        WalletFixture.enrol("1234");
        ObmemexDeleteActivity screen = open(ObmemexDeleteActivity.class);

        touch(screen.findViewById(R.id.btnDelete));

        assertFalse(CbpsSdk.getInstance().isAppEnrolled());
        assertEquals(ObmemexNationalCodeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWalletPasswordIsChanged() throws Exception {
        WalletFixture.enrol("12345678");
        SessionStore.DEFAULT.putSecureString("obmemexPassword", "12345678");
        ObmemexChangePasswordActivity screen = open(ObmemexChangePasswordActivity.class);
        type(screen, R.id.enterOldPasswordEditText, "12345678");
        type(screen, R.id.enterNewPasswordEditText, "87654321");
        type(screen, R.id.enterRepeatNewPasswordEditText, "87654321");

        touch(screen.findViewById(R.id.btnChangeEnteredPassword));
        waitFor(screen::isFinishing);

        assertEquals("87654321", SessionStore.DEFAULT.getSecureString("obmemexPassword"));
        CbpsSdk.getInstance().login("0012345678", "87654321");
        assertTrue(CbpsSdk.getInstance().isLoggedIn());
    }

    @Test
    public void aWalletDeletedOnThePhoneIsEnrolledAgain() throws Exception {
        WalletFixture.enrol("12345678");
        ObmemexDeleteActivity delete = open(ObmemexDeleteActivity.class);
        touch(delete.findViewById(R.id.btnDelete));
        // the token service still holds the wallet's app: its enrolment is refused as a duplicate, deleted and sent again
        ObmemexNationalCodeActivity nationalCode = Robolectric.buildActivity(ObmemexNationalCodeActivity.class, shadowOf(delete).getNextStartedActivity()).setup().get();
        type(nationalCode, R.id.nationalCodeEditText, "0012345678");
        touch(nationalCode.findViewById(R.id.btnConfirm));
        ObmemexSetPasswordActivity password = Robolectric.buildActivity(ObmemexSetPasswordActivity.class, shadowOf(nationalCode).getNextStartedActivity()).setup().get();
        type(password, R.id.enterPasswordEditText, "12345678");
        type(password, R.id.enterRepeatPasswordEditText, "12345678");
        touch(password.findViewById(R.id.btnConfirmEnteredPassword));
        waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);

        assertEquals(ObmemexAddNewCardActivity.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CbpsSdk.getInstance().isAppEnrolled());
    }
}
