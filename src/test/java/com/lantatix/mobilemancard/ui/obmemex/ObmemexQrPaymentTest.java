package com.lantatix.mobilemancard.ui.obmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.lantatix.mobilemancard.datatypes.obmemex.CardInfo;
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerManager;
import com.valvirix.cbps.CbpsSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import common.SessionStore;
import stub.StubServer;

/** The wallet card's payment screen pays a scanned merchant QR with the card's token, and the token service approves it. */
@RunWith(RobolectricTestRunner.class)
public class ObmemexQrPaymentTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // the platform creates the SDK's provider when the app's process starts
        Robolectric.setupContentProvider(CbpsSdk.Provider.class);
        server = StubServer.start();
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

    private ObmemexPaymentActivity open(String token) {
        CardInfo card = new CardInfo(1, "card", "6037991234567890", "123", "12", "29", "", token, "PAN1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObmemexPaymentActivity.class)
                .putExtra("selectedCardInfo", new Gson().toJson(card));
        return Robolectric.buildActivity(ObmemexPaymentActivity.class, intent).setup().get();
    }

    private static void scan(ObmemexPaymentActivity screen, String qr) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.requestCameraPermission();
        Field f = ObmemexPaymentActivity.class.getDeclaredField("mCodeScanner");
        f.setAccessible(true);
        ((CodeScannerManager) f.get(screen)).onDecoded(qr);
    }

    private ObmemexPaymentActivity enrolAndOpen(boolean replenish) throws Exception {
        String token = WalletFixture.enrolAndProvision(server, "1234", replenish);
        SessionStore.DEFAULT.setContext(RuntimeEnvironment.getApplication());
        SessionStore.DEFAULT.setValue("ObmemexPaid", "0012345678");
        SessionStore.DEFAULT.setValue("obmemexPassword", "1234");
        this.token = token;
        return open(token);
    }

    private String token;

    @Test
    public void aScannedQrIsPaidWithTheCardsToken() throws Exception {
        ObmemexPaymentActivity screen = enrolAndOpen(true);

        scan(screen, "merchant:1001;amount:50000");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ObmemexPaymentResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("obmemex_payment_status", false));
        assertTrue(server.store.containsKey("token." + token + ".paid.1"));
    }

    @Test
    public void aCardWithNoSingleUseKeyLeftIsNotSent() throws Exception {
        ObmemexPaymentActivity screen = enrolAndOpen(false);
        int before = server.requests.size();

        scan(screen, "merchant:1001;amount:50000");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, server.requests.size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
