package com.lantatix.mobilemancard.ui.obmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.database.AndroidKeyStoreForTests;
import com.lantatix.mobilemancard.database.DatabaseHelper;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;
import com.lantatix.mobilemancard.webview.WebAppInterface;
import com.valvirix.cbps.CbpsSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obmemex.ObmemexState;
import stub.StubServer;

/** The wallet card's jobs the web pages start through the bridge (consumer QR, QR payment, provisioning, card availability). */
@RunWith(RobolectricTestRunner.class)
public class ObmemexWalletJobsTest {
    private StubServer server;
    private WebView webView;
    private WebAppInterface bridge;

    @Before
    public void start() throws Exception {
        // the platform creates the SDK's provider when the app's process starts
        Robolectric.setupContentProvider(CbpsSdk.Provider.class);
        server = StubServer.start();
        Bundle bundle = new Bundle();
        bundle.putString("Activity_json", "{\"url\":\"https://wallet-app.example/\",\"deeplinkCode\":\"\",\"is401webView\":false}");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("Activity_BUNDLE_KEY", bundle)).setup().get();
        webView = activity.findViewById(R.id.webView);
        bridge = (WebAppInterface) shadowOf(webView).getJavascriptInterface("PaypodAndroidInterface");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static String card(String token) {
        return "{\"isDefault\":true,\"isCompleteEnrollment\":true,\"title\":\"t\",\"pan\":\"6037991234567890\",\"expireDate\":\"0312\","
                + "\"cvv2\":\"123\",\"panUniqueReference\":\"PAN1\",\"tokenUniqueReference\":\"" + token + "\",\"imageUrl\":\"\"}";
    }

    /** The answer the page's handler got from a job the bridge ran off the main thread. */
    private JSONObject answer(String handler) throws Exception {
        String script = null;
        for (int i = 0; i < 100 && (script == null || !script.startsWith("window." + handler)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            script = shadowOf(webView).getLastEvaluatedJavascript();
        }
        assertTrue(script, script.startsWith("window." + handler + "?.(\""));
        String quoted = script.substring(script.indexOf('(', script.indexOf("?.")) + 1, script.length() - 1);
        return new JSONObject(new JSONObject("{\"a\":" + quoted + "}").getString("a"));
    }

    @Test
    public void consumerQrOfALoggedInCardGoesToThePage() throws Exception {
        String token = WalletFixture.enrolAndProvision(server, "1234", true);
        CbpsSdk.getInstance().login("0012345678", "1234");

        bridge.generationConsumerQrObmemex(card(token));

        JSONObject result = answer("generationConsumerQrObmemexResult");
        assertTrue(result.getBoolean("isSuccess"));
        assertFalse(result.getString("qrPayload").isEmpty());
        assertEquals(4, CbpsSdk.getInstance().checkSession(token, System.currentTimeMillis()));
    }

    @Test
    public void scannedMerchantQrIsPaidAndApproved() throws Exception {
        String token = WalletFixture.enrolAndProvision(server, "1234", true);

        bridge.qrPaymentObmemex(card(token), "merchant:1001;amount:50000");

        JSONObject result = answer("qrPaymentObmemexResult");
        assertTrue(result.getBoolean("isSuccess"));
        assertTrue(server.store.containsKey("token." + token + ".paid.1"));
    }

    @Test
    public void enrolledCardGetsItsTokenAndIsKept() throws Exception {
        AndroidKeyStoreForTests.install();
        WalletFixture.enrol("1234");
        server.store.put("pan.PAN1", "6037991234567890");
        // as the card's enrolment leaves them
        ObmemexState.INSTANCE.setCardJson(card(""));
        ObmemexState.INSTANCE.setSessionExpireTime(System.currentTimeMillis() + 600_000L);

        bridge.provisionTokenObmemex(true);

        JSONObject result = answer("qrPaymentObmemexResult");
        assertTrue(result.getBoolean("isSuccess"));
        String kept = new DatabaseHelper(G.context).getObmemexCards().get(0).getData();
        String token = new JSONObject(kept).getString("tokenUniqueReference");
        assertTrue(token.startsWith("DWSPMC"));
        assertEquals(token, new JSONObject(ObmemexState.INSTANCE.getCardJson()).getString("tokenUniqueReference"));
    }

    @Test
    public void cardWithNoKeyLeftGetsNewKeysWhenThePageAsks() throws Exception {
        String token = WalletFixture.enrolAndProvision(server, "1234", false);

        bridge.isCardAvailableObmemex(card(token));

        assertTrue(answer("replenishKeysObmemexResult").getBoolean("isSuccess"));
        assertEquals(5, CbpsSdk.getInstance().checkSession(token, System.currentTimeMillis()));
    }

    @Test
    public void expiredEnrolmentIsNotProvisioned() throws Exception {
        ObmemexState.INSTANCE.setCardJson(card(""));
        ObmemexState.INSTANCE.setSessionExpireTime(System.currentTimeMillis() - 1);
        int before = server.requests.size();

        bridge.provisionTokenObmemex(true);

        JSONObject result = answer("qrPaymentObmemexResult");
        assertFalse(result.getBoolean("isSuccess"));
        assertEquals(G.context.getString(R.string.kb_4), result.getString("message"));
        assertEquals(before, server.requests.size());
    }
}
