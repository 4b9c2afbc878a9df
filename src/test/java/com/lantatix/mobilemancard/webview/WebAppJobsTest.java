package com.lantatix.mobilemancard.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.MyHostApduService;
import com.lantatix.mobilemancard.services.api.ApiObmemex;
import com.lantatix.mobilemancard.services.api.RetrofitClientObmemex;
import com.lantatix.mobilemancard.ui.obmemex.ObmemexPaymentResultListener;
import com.lantatix.mobilemancard.ui.ui_mobilecharge.MobileChargeCardReaderChargeActivity;
import com.lantatix.mobilemancard.ui.ui_mobilecharge.MobileChargeCardReaderRemainedCreditActivity;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;
import com.valvirix.cbps.CbpsSdk;
import com.valvirix.cbps.impl.PaymentService;
import com.valvirix.cbps.impl.TspClient;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import common.SessionStore;
import stub.StubServer;

/** The wallet, card-reader and fingerprint jobs a page starts through the bridge, each answered to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebAppJobsTest {
    private StubServer server;
    private WebViewActivity activity;
    private WebView webView;
    private WebAppInterface bridge;

    @Before
    public void start() throws Exception {
        // the platform creates the SDK's provider when the app's process starts
        Robolectric.setupContentProvider(CbpsSdk.Provider.class);
        // a phone with NFC
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        server = StubServer.start();
        // the page as the user opens it: the launcher, the main screen and its web page service
        activity = WebPageFromMain.open(server);
        webView = activity.findViewById(R.id.webView);
        bridge = WebPageFromMain.bridge(activity);
    }

    @After
    public void stop() throws InterruptedException {
        actions.MainScreenTaps.settle();
        ObmemexPaymentResultListener.obmemexNFCPaymentResultListener = null;
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static RequestBody body(byte[] bytes) {
        return RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
    }

    /** The wallet enrolled with password 1234, as the wallet's registration screens leave it. */
    private TspClient enrolWallet() throws Exception {
        PaymentService service = CbpsSdk.getInstance();
        ApiObmemex provisioning = RetrofitClientObmemex.getClient().create(ApiObmemex.class);
        service.storeEnrollment(provisioning.getSmp(body(service.buildSmpRequest("0012345678", new byte[0]))).execute().body().bytes());
        service.storeRest(provisioning.getRest(body(service.buildRestRequest("0012345678", "0012345678", "1234"))).execute().body().bytes());
        TspClient client = CbpsSdk.getTspClient();
        ApiObmemex tsp = RetrofitClientObmemex.getClient1().create(ApiObmemex.class);
        client.isEnrolled(tsp.appEnrollment("t", body(client.buildEnrollRequest("0012345678", "0012345678", "device", new byte[0]))).execute().body().bytes());
        SessionStore.DEFAULT.putSecureString("ObmemexPaid", "0012345678");
        SessionStore.DEFAULT.putSecureString("obmemexNationalCode", "0012345678");
        return client;
    }

    /** A card of the wallet whose token the token service provisioned and gave keys; answers the card as the page keeps it. */
    private String cardWithToken() throws Exception {
        TspClient client = enrolWallet();
        ApiObmemex tsp = RetrofitClientObmemex.getClient1().create(ApiObmemex.class);
        server.store.put("pan.PAN1", "6037991234567890");
        String ref = client.parseProvisionedToken(tsp.tokenProvisioning("t", body(client.createProvisionRequest("PAN1", "123", false))).execute().body().bytes()).getUniqueReference();
        client.verifyReplenishment(ref, tsp.requestReplenishment("t", body(client.createReplenishRequest(ref))).execute().body().bytes());
        return new JSONObject().put("title", "t").put("pan", "6037991234567890").put("panUniqueReference", "PAN1")
                .put("tokenUniqueReference", ref).toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The script the page got from a job the bridge ran off the main thread. */
    private String awaitScript(String handler) throws InterruptedException {
        waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains(handler));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    /** A Mifare Classic card (android.nfc.tech.TagTechnology's NFC_A 1 and MIFARE_CLASSIC 8) held to the reader. */
    private static void tapMifareCard(android.app.Activity reader) throws InterruptedException {
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{1, 8}, new Bundle[]{new Bundle(), new Bundle()}, 0);
        shadowOf(NfcAdapter.getDefaultAdapter(reader)).dispatchTagDiscovered(tag);
        waitFor(() -> reader.findViewById(R.id.card_layout).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void aCardIsEnrolledWithTheTokenService() throws Exception {
        enrolWallet();

        bridge.enrolledCardObmemex("Salary", "6037991234567890", "140508", "123");

        String script = awaitScript("enrolledCardObmemexResult");
        assertTrue(script, script.startsWith("window.enrolledCardObmemexResult?.('{\"isSuccess\":true,\"message\":\"\",\"expireTime\":"));
        assertTrue(server.store.containsValue("6037991234567890"));
    }

    @Test
    public void aCardWithoutNumberGetsTheServicesRefusal() throws Exception {
        enrolWallet();

        bridge.enrolledCardObmemex("Salary", "", "140508", "123");

        String script = awaitScript("enrolledCardObmemexResult");
        assertTrue(script, script.startsWith("window.enrolledCardObmemexResult?.('{\"isSuccess\":false,\"message\":\"شماره کارت معتبر نیست\""));
    }

    @Test
    public void theConsumerQrCarriesTheAmount() throws Exception {
        String card = cardWithToken();
        bridge.loginObmemex("1234");
        awaitScript("loginObmemexResult");

        bridge.generationConsumerQrObmemex(card, 250000L);

        JSONObject result = new JSONObject(new org.json.JSONTokener(awaitScript("generationConsumerQrObmemexResult")
                .replaceFirst("^window\\.generationConsumerQrObmemexResult\\?\\.\\(", "").replaceFirst("\\)$", "")).nextValue().toString());
        assertTrue(result.getBoolean("isSuccess"));
        String[] payload = new String(Base64.decode(result.getString("qrPayload"), Base64.NO_WRAP), StandardCharsets.UTF_8).split("\\|");
        assertEquals("250000", payload[3]);
    }

    @Test
    public void aTerminalTapPaysWithThePagesCardAndThePageIsTold() throws Exception {
        String card = cardWithToken();
        profile.ProfileApi.isNfcActivityActive = false;

        bridge.nfcPaymentObmemex(card);
        waitFor(() -> ObmemexPaymentResultListener.obmemexNFCPaymentResultListener != null);
        MyHostApduService hce = Robolectric.buildService(MyHostApduService.class).create().get();
        byte[] ac = hce.processCommandApdu(hex("80AE8000040102030400"), null);

        assertEquals(0x90, ac[ac.length - 2] & 0xFF);
        assertTrue(awaitScript("nfcPaymentObmemexResult").startsWith("window.nfcPaymentObmemexResult?.('{\"isSuccess\":true,\"time\":"));
    }

    @Test
    public void afterDeactivationATapIsNotAnswered() throws Exception {
        String card = cardWithToken();
        profile.ProfileApi.isNfcActivityActive = false;
        bridge.nfcPaymentObmemex(card);
        waitFor(() -> ObmemexPaymentResultListener.obmemexNFCPaymentResultListener != null);

        bridge.deactivateNfcPaymentObmemex();
        // the job drops the listener, then the token
        waitFor(() -> ObmemexPaymentResultListener.obmemexNFCPaymentResultListener == null && "".equals(SessionStore.DEFAULT.getValue("tokenPayment")));

        assertNull(Robolectric.buildService(MyHostApduService.class).create().get().processCommandApdu(hex("80AE8000040102030400"), null));
    }

    @Test
    public void theChargeOpensTheCardReaderWithTheChargesAmount() throws Exception {
        stub.routes.OperatorRoutes.charges(server, com.lantatix.mobilemancard.ui.register.NewUser.PHONE).add(stub.routes.OperatorRoutes.charge("CH1", "500000", "1402/09/23 10:20:30"));
        bridge.chargeManCard("CH1", com.lantatix.mobilemancard.ui.register.NewUser.PHONE, "52", "https://mashhad.example/");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobileChargeCardReaderChargeActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("CH1", reader.getStringExtra("UID"));
        assertEquals(50000, reader.getIntExtra("AMOUNT", -1));
        assertEquals("52", SessionStore.DEFAULT.getValue("chargeOnlineAppId"));
        String kept = SessionStore.DEFAULT.getSecureValue("refresh_token");
        MobileChargeCardReaderChargeActivity screen = Robolectric.buildActivity(MobileChargeCardReaderChargeActivity.class, reader).setup().get();
        // the reader refreshes the user's tokens with his number and the refresh token the app keeps, and keeps the new ones
        waitFor(() -> !kept.equals(SessionStore.DEFAULT.getSecureValue("refresh_token")));
        String renewed = SessionStore.DEFAULT.getSecureValue("refresh_token");
        assertTrue(!kept.equals(renewed) && com.lantatix.mobilemancard.ui.register.NewUser.PHONE.equals(server.store.get("refresh:" + renewed)));
        tapMifareCard(screen);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.ok_layout).getVisibility());
    }

    @Test
    public void theRemainingCreditOpensTheCardReader() throws Exception {
        bridge.remainedCreditManCard("09120000000", "52", "https://mashhad.example/");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobileChargeCardReaderRemainedCreditActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("https://mashhad.example/", SessionStore.DEFAULT.getValue("CityUrl"));
        MobileChargeCardReaderRemainedCreditActivity screen = Robolectric.buildActivity(MobileChargeCardReaderRemainedCreditActivity.class, reader).setup().get();
        tapMifareCard(screen);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.fail_layout).getVisibility());
    }

    @Test
    public void aRecognisedFingerprintIsToldToThePage() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class))).setCanAuthenticate(true);

        bridge.showBiometricPrompt();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();

        assertEquals("window.showBiometricPromptResult?.('{\"isSuccess\":true,\"message\":\"" + activity.getString(R.string.BIOMETRIC_ERROR_1) + "\"}')",
                awaitScript("showBiometricPromptResult"));
    }
}
