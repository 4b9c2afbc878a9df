package com.lantatix.mobilemancard.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.database.AndroidKeyStoreForTests;
import com.lantatix.mobilemancard.ui.scan.QrScanActivity;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;
import com.lantatix.mobilemancard.ui.webview2.WebView2Activity;
import com.valvirix.cbps.CbpsSdk;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web pages' bridge (PaypodAndroidInterface) on the web screens, called as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {

    private static Intent pageIntent(String url, boolean is401) {
        Bundle bundle = new Bundle();
        bundle.putString("Activity_json", "{\"url\":\"" + url + "\",\"deeplinkCode\":\"club\",\"is401webView\":" + is401 + "}");
        return new Intent().putExtra("Activity_BUNDLE_KEY", bundle);
    }

    private static WebAppInterface bridgeOf(WebView webView) {
        return (WebAppInterface) shadowOf(webView).getJavascriptInterface("PaypodAndroidInterface");
    }

    @Test
    public void pageKeepsTheAccessTokenItSets() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, pageIntent("https://wallet-app.example/", false)).setup().get();
        WebAppInterface bridge = bridgeOf(activity.findViewById(R.id.webView));

        bridge.setAccessToken("token-1");

        assertEquals("token-1", bridge.getAccessToken());
        assertEquals("club", bridge.getDeepLinkCode());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tokenSetOnTheExpiredSessionScreenClosesIt() {
        WebView2Activity activity = Robolectric.buildActivity(WebView2Activity.class, pageIntent("https://wallet-app.example/android/401", true)).setup().get();

        bridgeOf(activity.findViewById(R.id.webView)).setAccessToken("token-2");

        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongWalletPasswordIsRefusedToThePage() throws Exception {
        Robolectric.setupContentProvider(CbpsSdk.Provider.class);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, pageIntent("https://wallet-app.example/", false)).setup().get();
        WebView webView = activity.findViewById(R.id.webView);

        bridgeOf(webView).loginObmemex("1234");

        assertEquals("window.loginObmemexResult?.(\"{\\\"isSuccess\\\":false,\\\"message\\\":\\\"" + activity.getString(R.string.obmemex_login_failed) + "\\\"}\")",
                awaitScript(webView, "loginObmemexResult"));
    }

    @Test
    public void defaultCardOfAnUnknownCardIsRefusedToThePage() throws Exception {
        AndroidKeyStoreForTests.install();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, pageIntent("https://wallet-app.example/", false)).setup().get();
        WebView webView = activity.findViewById(R.id.webView);

        bridgeOf(webView).changeDefaultCardObmemex("{\"isDefault\":false,\"isCompleteEnrollment\":true,\"title\":\"t\",\"pan\":\"6037990000000001\","
                + "\"expireDate\":\"0312\",\"cvv2\":\"123\",\"panUniqueReference\":\"p\",\"tokenUniqueReference\":\"t\",\"imageUrl\":\"\"}");

        assertEquals("window.changeDefaultCardObmemexResult?.('{\"isSuccess\":false,\"message\":\"" + activity.getString(R.string.kb_19) + "\"}')",
                awaitScript(webView, "changeDefaultCardObmemexResult"));
    }

    @Test
    public void imageNamedOutsideDownloadsIsNotSaved() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, pageIntent("https://wallet-app.example/", false)).setup().get();
        WebAppInterface bridge = bridgeOf(activity.findViewById(R.id.webView));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        String png = "image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

        bridge.saveImage("../outside.png", png);
        bridge.saveImage("receipt.png", png);

        assertFalse(new File(downloads.getParentFile(), "outside.png").exists());
        assertTrue(new File(downloads, "receipt.png").exists());
    }

    @Test
    public void scannedQrCodeGoesBackToThePage() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, pageIntent("https://wallet-app.example/", false)).setup().get();
        WebView webView = activity.findViewById(R.id.webView);

        bridgeOf(webView).openQrScan("Pay", "a", "b", "c");
        shadowOf(Looper.getMainLooper()).idle();

        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QrScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("{\"title\":\"Pay\",\"data1\":\"a\",\"data2\":\"b\",\"data3\":\"c\"}",
                scan.getBundleExtra("Activity_BUNDLE_KEY").getString("Activity_json"));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("Qr_Scan_Activity_Result_Key", "000201010212"));

        assertEquals("window.openQrScanResult?.(\"{\\\"isSuccess\\\":true,\\\"message\\\":\\\"000201010212\\\"}\")",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void phoneLinkOfAPageOpensTheDialer() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, pageIntent("https://wallet-app.example/", false)).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        boolean handled = client.shouldOverrideUrlLoading(webView, request("tel:02100000000"));

        assertTrue(handled);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:02100000000", started.getDataString());
    }

    /** The script the page got from a job the bridge ran off the main thread. */
    private static String awaitScript(WebView webView, String handler) throws InterruptedException {
        String script = null;
        for (int i = 0; i < 100 && (script == null || !script.contains(handler)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            script = shadowOf(webView).getLastEvaluatedJavascript();
        }
        return script;
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
