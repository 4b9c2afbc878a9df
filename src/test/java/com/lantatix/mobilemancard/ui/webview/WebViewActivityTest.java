package com.lantatix.mobilemancard.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void arpaPageOpensFromTheMainScreen() {
        // the extras main_page.MainActivity puts when the server's front stream icon is "arpaTV"
        Intent intent = new Intent()
                .putExtra("originActivity", "arpa")
                .putExtra("url", "https://arpa.wallet-app.example/home")
                .putExtra("paymentConfirmAddress", "https://arpa.wallet-app.example/confirm")
                .putExtra("productName", "آرپا");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://arpa.wallet-app.example/home", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deeplinkPageOpensFromItsJson() {
        Bundle bundle = new Bundle();
        bundle.putString("Activity_json", "{\"url\":\"https://wallet-app.example/\",\"deeplinkCode\":\"club\",\"is401webView\":false}");
        Intent intent = new Intent().putExtra("Activity_BUNDLE_KEY", bundle);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("https://wallet-app.example/", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void brokenJsonLeavesThePageUnloadedButTheScreenOpen() {
        Bundle bundle = new Bundle();
        bundle.putString("Activity_json", "{not json");
        Intent intent = new Intent().putExtra("Activity_BUNDLE_KEY", bundle);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }
}
