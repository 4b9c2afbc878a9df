/*
 * Shows a web page whose address comes from the "url" extra, with the user's phone number added as
 * a userName query parameter. Links to the same host as that address open inside the WebView.
 * Links to any other host go to an external ACTION_VIEW intent. Unlike the club screen, the back
 * key simply finishes this screen, and web storage and cookies are not cleared. The page can call
 * into the app through a JsBridge registered under the name AndroidInterface.
 */
package com.lantatix.mobilemancard.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import i3.JsBridge;
import common.SessionStore;
import common.AppUtils;

public class WebViewFestivalActivity extends AppCompatActivity {

    WebView webView;
    RealtimeBlurView blurView;

    Typeface typeface;
    Activity activity;
    Context context;

    String url;



    @Override
    public void onBackPressed() {
        this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_festival);

        this.context = this;
        this.activity = this;
        // The arrow button, its layout and the outer layout all close the screen through
        // onBackPressed.
        Button rightMenu = (Button) findViewById(R.id.rightMenu);
        Drawable display =  ContextCompat.getDrawable(context, R.drawable.icon_arrow_down);
        rightMenu.setBackground(display);
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout rightMenuLayout = (LinearLayout)findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // An empty listener makes the content layout consume taps, so they do not reach mainLayout
        // and close the screen.
        LinearLayout activityLayout = (LinearLayout)findViewById(R.id.activityLayout);
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This runs before loadPageFromExtras, which needs the webView field set here.
        setupWebView();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loadPageFromExtras(extras);
        }

        // Replaces the chrome client set in setupWebView, so page console output goes to the debug
        // log.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                Log.d("WebViewSha", cmsg.message());
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        blurView.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView)findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(typeface);
    }

    void loadPageFromExtras(Bundle extras) {

        url = extras.getString("url");
        // The url field keeps the full address with userName. UrlWebViewClient later compares
        // hosts against this value.
        url = url + "?userName=" + SessionStore.getInstance().getValue("cellphoneNumber");
        // The client is installed just before the first load, so every navigation after that goes
        // through the host check.
        webView.setWebViewClient(new UrlWebViewClient());
        webView.loadUrl(url);
        Log.d("OniPod_WebView","webview main address: "+url);
    }

    void setupWebView() {
        AppUtils.getTypeface(context, 0);
        // Only the typeface for index 1 is kept; the toolbar title uses it in onResume.
        typeface = AppUtils.getTypeface(context, 1);

        webView = (WebView)findViewById(R.id.mainWebView);
        webView.reload();
        // The bridge is registered before loading and is given "WebViewActivity" as its screen
        // name.
        webView.addJavascriptInterface(new JsBridge(context, this.activity, webView, "WebViewActivity"), "AndroidInterface");

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);

        // No-cache mode, set again below, makes every page load come from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebView.setWebContentsDebuggingEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        blurView = (RealtimeBlurView)findViewById(R.id.transparentLayout);
    }

    public class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The host of the start address decides where a link opens. A link on that same host
            // opens in this view, and a link on another host opens an external app. The method
            // returns true, so the WebView never navigates on its own; same-host pages load only
            // through the explicit loadUrl call.
            if (Uri.parse(WebViewFestivalActivity.this.url).getHost().equals(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

}
