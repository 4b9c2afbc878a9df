/*
 * Launches the app's web view screens, sets up a WebView for the hosted web app and pushes native
 * results back into the page. configureWebView applies the page settings, attaches the JavaScript
 * bridge and the clients, loads the URL, then turns on cookies and service worker settings. The
 * send functions call optional window callbacks through evaluateJavascript, passing JSON text
 * encoded as a JavaScript string literal. Failures in the launchers, the send functions and the
 * cookie and service worker steps are caught and logged with a string resource message instead of
 * being thrown.
 */
package webviewhelper

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import android.view.View
import android.webkit.CookieManager
import android.webkit.ServiceWorkerController
import android.webkit.WebResourceError
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.WebViewFeature
import androidx.webkit.internal.FrameworkServiceWorkerClient
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.model.WebViewData
import com.lantatix.mobilemancard.ui.splash.SplashActivity
import com.lantatix.mobilemancard.ui.webview.WebViewActivity
import com.lantatix.mobilemancard.ui.webview2.WebView2Activity
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.Gson
import com.google.gson.JsonObject
import config.Config
import launcher.ActivityLauncher
import webclient.AppWebViewClient
import webclient.PermissionChromeClient
import webclient.ServiceWorkerInterceptor

var isActivated = false

/**
 * Gives true if the error's Gson serialization contains any of five Chromium net:: codes, and
 * false for a null error or any other code. It gives null if serialization throws, so callers must
 * handle three outcomes.
 */
fun isNetworkError(e: WebResourceError?): Boolean? {
    return try {
        (e != null && Gson().toJson(e).contains("net::ERR_ADDRESS_UNREACHABLE")) ||
                (e != null && Gson().toJson(e).contains("net::ERR_INTERNET_DISCONNECTED")) ||
                (e != null && Gson().toJson(e).contains("net::ERR_NAME_NOT_RESOLVED")) ||
                (e != null && Gson().toJson(e).contains("net::ERR_CONNECTION_ABORTED")) ||
                (e != null && Gson().toJson(e).contains("net::ERR_EMPTY_RESPONSE"))
    } catch (e: java.lang.Exception) {
        e.logError(G.instance.getString(R.string.Exception_587))
        null
    }
}

/**
 * Opens the deeplink under the base URL plus a trailing slash. The WebViewData goes to
 * WebViewActivity as Gson JSON text through newIntent.
 */
fun openDeeplink(activity: SplashActivity, deeplinkCode: String) {
    try {
        val data = WebViewData("${Config.BASE_URL}/", deeplinkCode, false)
        val activityIntent = WebViewActivity.newIntent(activity, Gson().toJson(data))
        activity.startActivity(activityIntent)
    } catch (e: java.lang.Exception) {
        e.logError(G.instance.getString(R.string.Exception_70))
    }
}

/**
 * Opens WebView2Activity on the fixed path /android/401 under the base URL, with an empty second
 * field and true as the third.
 */
fun openWebView2(context: Context) {
    try {
        val data = WebViewData("${Config.BASE_URL}/android/401", "", true)
        val activityIntent = WebView2Activity.newIntent(context, Gson().toJson(data))
        context.startActivity(activityIntent)
    } catch (e: Exception) {
        e.logError(G.instance.getString(R.string.Exception_531))
    }
}

@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility", "WrongViewCast")
fun configureWebView(activity: BaseActivity, activityLauncher: ActivityLauncher<Intent, ActivityResult>?, webView: WebView, webViewData: WebViewData) {
    // Makes WebView draw the whole document rather than only the visible part, at a cost in speed.
    // The setting is process-wide.
    WebView.enableSlowWholeDocumentDraw()
    val webSettings = webView.settings
    webSettings.javaScriptEnabled = true
    webSettings.domStorageEnabled = true
    webSettings.databaseEnabled = true
    webSettings.javaScriptCanOpenWindowsAutomatically = true
    webSettings.mediaPlaybackRequiresUserGesture = false
    webSettings.setSupportZoom(false)
    webSettings.builtInZoomControls = false
    webSettings.displayZoomControls = false
    webSettings.useWideViewPort = true
    webSettings.loadsImagesAutomatically = true
    webSettings.loadWithOverviewMode = true
    webSettings.blockNetworkImage = false
    webSettings.cacheMode = WebSettings.LOAD_DEFAULT
    webSettings.allowFileAccess = true
    webSettings.allowContentAccess = true
    // File URLs may still load, because of allowFileAccess, but scripts on them cannot reach other
    // file: or cross-origin content.
    webSettings.allowFileAccessFromFileURLs = false
    webSettings.allowUniversalAccessFromFileURLs = false
    // Compatibility mode lets some insecure subresources load inside HTTPS pages.
    webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    webSettings.safeBrowsingEnabled = true

    webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false)
    webView.reload()
    webView.isVerticalScrollBarEnabled = true
    webView.isHorizontalScrollBarEnabled = true
    webView.overScrollMode = WebView.OVER_SCROLL_ALWAYS
    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

    // Page scripts reach the bridge as window.PaypodAndroidInterface. Only its
    // @JavascriptInterface methods are exposed.
    webView.addJavascriptInterface(WebAppInterface(activity, activityLauncher, webView, webViewData), "PaypodAndroidInterface")
    webView.webChromeClient = PermissionChromeClient()
    webView.webViewClient = AppWebViewClient(activity, webView)
    // The URL is loaded only after the bridge and both clients are attached, so the first
    // navigation already goes through AppWebViewClient.
    webView.loadUrl(webViewData.url)

    try {
        CookieManager.getInstance().setAcceptCookie(true)
        // Third-party cookies are enabled for this WebView alone, while setAcceptCookie applies
        // app-wide.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    } catch (e: java.lang.Exception) {
        e.logError(G.instance.getString(R.string.Exception_585))
    }

    try {
        // ServiceWorkerController is a process singleton, so these settings and the client below
        // affect every WebView in the app.
        val swController = ServiceWorkerController.getInstance()
        val swSettings = swController.serviceWorkerWebSettings
        swSettings.allowContentAccess = true
        swSettings.allowFileAccess = true
        swSettings.blockNetworkLoads = false

        if (WebViewFeature.isFeatureSupported(WebViewFeature.SERVICE_WORKER_CACHE_MODE))
            swSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // The interceptor is wrapped in FrameworkServiceWorkerClient only when the runtime reports
        // support, so service worker requests pass through ServiceWorkerInterceptor. Otherwise no
        // client is set.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.SERVICE_WORKER_SHOULD_INTERCEPT_REQUEST)) {
            ServiceWorkerController.getInstance()
                .setServiceWorkerClient(FrameworkServiceWorkerClient(ServiceWorkerInterceptor()))
        }
    } catch (e: java.lang.Exception) {
        e.logError(G.instance.getString(R.string.Exception_584))
    }
}

/**
 * The optional call ?.() makes this a no-op if the page has not defined the callback. For url
 * "a.jpg" the script is
 * window.openGalleryImageResult?.("{\"isSuccess\":true,\"message\":\"a.jpg\"}"). A null url gives
 * "message":null.
 */
fun sendGalleryResult(webView: WebView, url: String?) {
    try {
        val jsonObj = JsonObject()
        jsonObj.addProperty("isSuccess", true)
        jsonObj.addProperty("message", url)
        // The JSON text is handed over as a quoted JS string literal
        webView.evaluateJavascript("window.openGalleryImageResult?.(${Gson().toJson(jsonObj.toString())})", JsResultCallback())
    } catch (e: java.lang.Exception) {
        e.logError(G.instance.getString(R.string.Exception_544))
    }
}

fun sendQrScanResult(webView: WebView, barcodeJson: String, exception: String?) {
    try {
        val jsonObj = JsonObject()
        // An empty barcodeJson marks failure. The message then carries the exception text, which
        // may be null.
        if (barcodeJson == "") {
            jsonObj.addProperty("isSuccess", false)
            jsonObj.addProperty("message", exception)
        } else {
            jsonObj.addProperty("isSuccess", true)
            jsonObj.addProperty("message", barcodeJson)
        }
        webView.evaluateJavascript("window.openQrScanResult?.(${Gson().toJson(jsonObj.toString())})", JsResultCallback())
    } catch (e: java.lang.Exception) {
        e.logError(G.instance.getString(R.string.Exception_611))
    }
}

/**
 * The phone number is passed as a bare JavaScript string, not wrapped in an isSuccess/message
 * object like the other results.
 */
fun sendContactsResult(webView: WebView, phoneNumber: String) {
    try {
        webView.evaluateJavascript("window.readContactsResult?.(${Gson().toJson(phoneNumber)})", JsResultCallback())
    } catch (e: java.lang.Exception) {
        e.logError(G.instance.getString(R.string.Exception_72))
    }
}

fun sendCameraPermissionResult(webView: WebView, isPermitted: Boolean) {
    try {
        // The Boolean is interpolated as the literal true or false, so no JSON encoding is needed.
        webView.evaluateJavascript("window.requestPermissionCameraResult?.($isPermitted)", JsResultCallback())
    } catch (e: java.lang.Exception) {
        e.logError(G.instance.getString(R.string.Exception_73))
    }
}
