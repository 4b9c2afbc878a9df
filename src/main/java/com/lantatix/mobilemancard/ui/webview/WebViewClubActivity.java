/*
 * Shows a web page whose address arrives in the "url" extra, with the user's phone number added as
 * a userName query parameter. Before the load it deletes all WebStorage data and cookies, and
 * caching is turned off. The back key does not close the screen. It calls the page's
 * onBackPressed() script and ignores the result, so the page and its bridge decide what happens.
 * The toolbar arrow, its layout and the outer layout all take this same path. The page can call
 * into the app through a JsBridge exposed under the name AndroidInterface.
 */
package com.lantatix.mobilemancard.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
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

public class WebViewClubActivity extends AppCompatActivity {

    WebView webView;
    public RealtimeBlurView blurView;

    Typeface typeface;
    Activity activity;
    Context context;

    String url;



    @Override
    public void onBackPressed() {

        // evaluateJavascript runs asynchronously; the callback receives the script's result as a
        // JSON string, and onJsResult discards it.
        webView.evaluateJavascript("onBackPressed();", result -> onJsResult(result));

    }

    private static void onJsResult(String result){
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_club);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        Button rightMenu = (Button) findViewById(R.id.rightMenu);
        Drawable display =  ContextCompat.getDrawable(context, R.drawable.icon_left_flesh);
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
        // A tap on the outer area, outside the content, is handled like the back key.
        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RelativeLayout activityLayout = (RelativeLayout)findViewById(R.id.activityLayout);
        // An empty listener makes the content layout clickable, so taps inside it are consumed
        // instead of falling through to mainLayout.
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This must run before loadPageFromExtras, because it assigns the webView field that the
        // load uses.
        setupWebView();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loadPageFromExtras(extras);
        }

        // Replaces the plain chrome client set in setupWebView. Page console messages go to the
        // debug log, and returning true marks them as handled.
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
        final Window window=this.getWindow();
        // Keeps the screen on while this screen is visible; the shown code never clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        blurView.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView)findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(typeface);
    }

    void loadPageFromExtras(Bundle extras) {

        url = extras.getString("url");
        clearWebData(context);
        // The phone number is appended after a literal "?" without encoding. A url of "/club"
        // becomes "/club?userName=" followed by the stored number.
        String pageUrl = url + "?userName=" + SessionStore.getInstance().getValue("cellphoneNumber");

        webView.loadUrl(pageUrl);
        Log.d("OniPod_WebView","webview main address: "+pageUrl);
    }

    void setupWebView() {
        // The typeface for index 0 is fetched and discarded. Index 1 is kept for the toolbar title
        // in onResume.
        AppUtils.getTypeface(context, 0);
        typeface = AppUtils.getTypeface(context, 1);

        webView = (WebView)findViewById(R.id.mainWebView);
        webView.reload();
        // The bridge is registered before any page loads, so scripts on the first page can already
        // reach the app. The last argument names this screen to the bridge.
        webView.addJavascriptInterface(new JsBridge(context, this.activity, webView, "WebViewClubActivity"), "AndroidInterface");

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);

        // No-cache mode and the cache clearing below make every load come from the network.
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

        RelativeLayout toolbarLayout = (RelativeLayout) findViewById(R.id.container_toolbar);
        // blurView is found here and not in onResume, because onResume hides it on every return.
        blurView = (RealtimeBlurView)findViewById(R.id.transparentLayout);
    }

    public void clearWebData(Context context)
    {
        // Deletes all web storage of this app's WebViews. removeAllCookies with a null callback
        // runs asynchronously and does not wait for completion.
        WebStorage.getInstance().deleteAllData();
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookies(null);
    }
}
