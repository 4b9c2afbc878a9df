/*
 * Opens a festival web page in a WebView, passing the stored cellphone number as the userName
 * query parameter. setupWebView configures the view and registers a JsBridge under the name
 * "AndroidInterface". loadPage then builds the URL from the "festivalURL" extra and loads it.
 */
package com.lantatix.mobilemancard.ui.festival;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

import i3.JsBridge;

import common.SessionStore;
import common.AppUtils;

import helpers.ActivityHelper;

public class FestivalWebViewActivity extends AppCompatActivity {

    Activity activity;
    Context context;
    WebView webView;
    Typeface typeface;

    SessionStore apiService = SessionStore.getInstance();
    String festivalUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival_web_view);
        context = FestivalWebViewActivity.this;
        activity = FestivalWebViewActivity.this;

        new ActivityHelper(this).init();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // setupWebView must run before loadPage, which uses webView, and before onResume, which
        // uses the typeface that setupWebView sets.
        setupWebView();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loadPage(extras);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        // Applies the regular typeface from setupWebView with the BOLD style on top.
        toolbarText.setTypeface(typeface, Typeface.BOLD);
    }


    void loadPage(Bundle extras) {
        festivalUrl = extras.getString("festivalURL");
        String festivalID = extras.getString("festivalId");

        // The stored number is appended as-is after "?userName=" to the base address taken from
        // the extras.
        String url = festivalUrl + "?userName=" + apiService.getStoredValue("cellphoneNumber");
        webView.loadUrl(url);

        // The full URL, including the number, is written to the debug log.
        Log.d("OniPod", url);
    }

    void setupWebView() {
        typeface = AppUtils.getTypeface(context, 0);

        webView = (WebView) findViewById(R.id.festivalWebView);
        // Pages loaded in this view can call the bridge's exposed methods through the JavaScript
        // object named AndroidInterface.
        webView.addJavascriptInterface(new JsBridge(context, activity, webView, "WebViewActivity"), "AndroidInterface");

        // A plain WebViewClient keeps link navigation inside this view rather than handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        // Allow Javascript and wide viewport
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        // Never use the cache
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTP resources are blocked from loading inside HTTPS pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Uses a hardware layer on API 19 and above and a software layer below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                Log.d("WebViewSha", cmsg.message());
                return true;
            }
        });
    }
}
