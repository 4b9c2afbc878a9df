package com.lantatix.mobilemancard.ui.obmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.database.DatabaseHelper;
import com.lantatix.mobilemancard.services.api.ApiObmemex;
import com.lantatix.mobilemancard.services.api.RetrofitClientObmemex;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;
import com.lantatix.mobilemancard.webview.WebAppInterface;
import com.valvirix.cbps.CbpsSdk;
import com.valvirix.cbps.impl.PaymentService;
import com.valvirix.cbps.impl.PaymentServiceImpl2;
import com.valvirix.cbps.impl.TspClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import common.SessionStore;
import crypto.DataCrypto;
import obmemex.ObmemexState;
import stub.StubServer;

/** The wallet jobs the web pages start through the bridge: a card's deletion, the activation code, the password, the app's deletion. */
@RunWith(RobolectricTestRunner.class)
public class WalletBridgeJobsTest {
    private StubServer server;
    private WebView webView;
    private WebAppInterface bridge;

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(CbpsSdk.Provider.class);
        server = StubServer.start();
        com.lantatix.mobilemancard.database.AndroidKeyStoreForTests.install();
        SessionStore.DEFAULT.setContext(RuntimeEnvironment.getApplication());
        SessionStore.getInstance().putSecureString("ObmemexPaid", "0012345678");
        SessionStore.getInstance().putSecureString("obmemexPassword", "12345678");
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

    private String awaitScript(String handler) throws InterruptedException {
        String script = null;
        for (int i = 0; i < 100 && (script == null || !script.contains(handler)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            script = shadowOf(webView).getLastEvaluatedJavascript();
        }
        return script;
    }

    private static String cardJson(String tokenRef) {
        return "{\"isDefault\":true,\"isCompleteEnrollment\":true,\"title\":\"t\",\"pan\":\"6037991234567890\",\"expireDate\":\"0312\","
                + "\"cvv2\":\"123\",\"panUniqueReference\":\"PAN1\",\"tokenUniqueReference\":\"" + tokenRef + "\",\"imageUrl\":\"\"}";
    }

    private static void keepCard(String json) {
        ContentValues values = new ContentValues();
        values.put("data", DataCrypto.encrypt(json));
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getEncryptedDatabase().insert("obmemex_card", null, values);
    }

    /** A wallet enrolled and a card's token provisioned with its activation methods, as the add-card steps leave them. */
    private TspClient.TokenInfo provisioned() throws Exception {
        TspClient client = WalletFixture.enrol("12345678");
        server.store.put("pan.PAN1", "6037991234567890");
        ApiObmemex tsp = RetrofitClientObmemex.getClient1().create(ApiObmemex.class);
        return client.parseProvisionResponse(tsp.tokenProvisioning("t", WalletFixture.body(client.createProvisionRequest("PAN1", "123", false))).execute().body().bytes());
    }

    /** The activation code sent for the token (the activation-code request done as the SDK's session opens it). */
    private String codeSent(TspClient.TokenInfo token) throws Exception {
        ApiObmemex tsp = RetrofitClientObmemex.getClient1().create(ApiObmemex.class);
        tsp.requestActivationCode("t", WalletFixture.body(CbpsSdk.getInstance().createActivationCodeRequest(token.getActivationMethods()[0]))).execute();
        return (String) server.store.get("code." + token.getUniqueReference());
    }

    @Test
    public void deletedCardLeavesTheTokenServiceAndTheList() throws Exception {
        String ref = WalletFixture.enrolAndProvision(server, "12345678", true);
        keepCard(cardJson(ref));

        bridge.deleteCardObmemex(cardJson(ref));

        assertEquals("window.deleteCardObmemexResult?.('{\"isSuccess\":true,\"message\":\"\"}')", awaitScript("deleteCardObmemexResult"));
        assertNull(server.store.get("token." + ref));
        assertNull(PaymentService.token(ref));
        assertTrue(new DatabaseHelper(RuntimeEnvironment.getApplication()).getObmemexCards().isEmpty());
    }

    @Test
    public void chosenActivationMethodGetsTheCodeSent() throws Exception {
        TspClient.TokenInfo token = provisioned();
        ObmemexState.INSTANCE.setSessionExpireTime(System.currentTimeMillis() + 60_000L);
        ObmemexState.INSTANCE.getActivationMethods().addAll(Arrays.asList(token.getActivationMethods()));

        bridge.activationCodeObmemex(0);

        String script = awaitScript("activationCodeObmemexResult");
        assertTrue(script, script.startsWith("window.activationCodeObmemexResult?.(\"{\\\"isSuccess\\\":true,"));
        assertTrue(server.store.containsKey("code." + token.getUniqueReference()));
    }

    @Test
    public void deliveredActivationCodeActivatesTheToken() throws Exception {
        TspClient.TokenInfo token = provisioned();
        String code = codeSent(token);

        bridge.deliverActivationCodeObmemex(code);

        assertEquals("window.deliverActivationCodeObmemexResult?.('{\"isSuccess\":true,\"message\":\"\"}')", awaitScript("deliverActivationCodeObmemexResult"));
        assertEquals("true", server.store.get("token." + token.getUniqueReference() + ".active"));
        assertTrue(PaymentService.token(token.getUniqueReference()).optBoolean("active"));
        assertNull(PaymentServiceImpl2.session);
    }

    @Test
    public void wrongActivationCodeIsRefusedInTheServersWords() throws Exception {
        TspClient.TokenInfo token = provisioned();
        String code = codeSent(token);

        bridge.deliverActivationCodeObmemex(code.equals("000000") ? "111111" : "000000");

        assertEquals("window.deliverActivationCodeObmemexResult?.('{\"isSuccess\":false,\"message\":\"کد فعال‌سازی نادرست است\"}')",
                awaitScript("deliverActivationCodeObmemexResult"));
        assertFalse(PaymentService.token(token.getUniqueReference()).optBoolean("active"));
    }

    @Test
    public void newWalletPasswordOpensTheWallet() throws Exception {
        WalletFixture.enrol("12345678");

        bridge.changePasswordObmemex("", "87654321");

        assertEquals("window.changePasswordObmemexResult?.('{\"isSuccess\":true,\"message\":\"\"}')", awaitScript("changePasswordObmemexResult"));
        assertEquals("87654321", SessionStore.getInstance().getSecureString("obmemexPassword"));
        CbpsSdk.createSession().login("0012345678", "87654321");
        assertTrue(CbpsSdk.createSession().isLoggedIn());
    }

    @Test
    public void passwordChangeForAnotherNumberIsRefused() throws Exception {
        WalletFixture.enrol("12345678");

        bridge.changePasswordObmemex("09120000000", "87654321");

        assertEquals("window.changePasswordObmemexResult?.('{\"isSuccess\":false,\"message\":\"" + RuntimeEnvironment.getApplication().getString(R.string.kb_24) + "\"}')",
                awaitScript("changePasswordObmemexResult"));
        assertEquals("12345678", SessionStore.getInstance().getSecureString("obmemexPassword"));
    }

    @Test
    public void deletedAppWipesTheWallet() throws Exception {
        WalletFixture.enrol("12345678");
        keepCard(cardJson("DWSPMC1"));

        bridge.deleteAppObmemex();

        assertEquals("window.deleteAppObmemexResult?.('{\"isSuccess\":true,\"message\":\"\"}')", awaitScript("deleteAppObmemexResult"));
        assertFalse(CbpsSdk.getInstance().isAppEnrolled());
        assertFalse(server.store.keySet().stream().anyMatch(k -> k.startsWith("client.")));
        assertTrue(new DatabaseHelper(RuntimeEnvironment.getApplication()).getObmemexCards().isEmpty());
    }
}
