package browser

import android.annotation.SuppressLint
import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.model.WebViewData
import launcher.ActivityLauncher
import webclient.PermissionChromeClient

/**
 * Sets up the screen's WebView for the bank's web pages and loads the page's address. The page's
 * JavaScript bridge (webview.WebAppInterface, set up by webviewhelper.configureWebView) and
 * webclient.AppWebViewClient still wait in src/pending; the launcher is the one they will use.
 */
@SuppressLint("SetJavaScriptEnabled")
fun loadWebView(activity: BaseActivity, activityLauncher: ActivityLauncher<Intent, ActivityResult>?, webView: WebView, webViewData: WebViewData) {
    val webSettings = webView.settings
    webSettings.javaScriptEnabled = true
    webSettings.domStorageEnabled = true
    webSettings.databaseEnabled = true
    webSettings.javaScriptCanOpenWindowsAutomatically = true
    webSettings.mediaPlaybackRequiresUserGesture = false
    webSettings.cacheMode = WebSettings.LOAD_DEFAULT
    webSettings.allowFileAccessFromFileURLs = false
    webSettings.allowUniversalAccessFromFileURLs = false
    webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

    webView.webChromeClient = PermissionChromeClient()
    webView.webViewClient = WebViewClient()
    webView.loadUrl(webViewData.url)

    CookieManager.getInstance().setAcceptCookie(true)
    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
}
