package com.lantatix.mobilemancard.ui.webview2;

import static org.junit.Assert.assertEquals;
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
public class WebView2Test {

    @Test
    public void loginPageOpensWhenTheTokenRunsOut() {
        // as webviewhelper.openWebView2 puts it: the server's 401 page, marked as such
        Bundle bundle = new Bundle();
        bundle.putString(WebView2Activity.JSON, "{\"url\":\"https://wallet-app.example/android/401\",\"deeplinkCode\":\"\",\"is401webView\":true}");
        Intent intent = new Intent().putExtra(WebView2Activity.BUNDLE_KEY, bundle);
        WebView2Activity activity = Robolectric.buildActivity(WebView2Activity.class, intent).setup().get();

        assertEquals("https://wallet-app.example/android/401", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
