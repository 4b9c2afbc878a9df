package com.lantatix.mobilemancard.ui.webview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

/**
 * A web page the server names (a survey, a service): "url" is loaded; the toolbar shows
 * "productName" in "toolbarColor" when "toolbarDisplay" is "true".
 */
public class WebViewDynamicActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_dynamic);

        String url = getIntent().getStringExtra("url");
        String productName = getIntent().getStringExtra("productName");
        String toolbarColor = getIntent().getStringExtra("toolbarColor");
        boolean toolbarDisplay = "true".equals(String.valueOf(getIntent().getExtras() == null ? null : getIntent().getExtras().get("toolbarDisplay")));

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setText(productName == null ? "" : productName);
        toolbar.setVisibility(toolbarDisplay ? View.VISIBLE : View.GONE);
        try {
            if (toolbarColor != null) toolbar.setBackgroundColor(Color.parseColor(toolbarColor));
        } catch (IllegalArgumentException ignored) {
        }

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
