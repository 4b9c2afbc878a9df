package com.lantatix.mobilemancard.ui.right_menu;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The gift card's page (written from its caller, GiftCardActivity): shows the address given as the "giftCardURL"
 * extra in a web view.
 */
public class GiftCardWebViewActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String giftCardUrl = getIntent().getStringExtra("giftCardURL");
        if (giftCardUrl != null) {
            webView.loadUrl(giftCardUrl);
        }
    }
}
