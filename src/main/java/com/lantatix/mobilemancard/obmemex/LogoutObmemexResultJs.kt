package com.lantatix.mobilemancard.obmemex

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Calls the page's logoutObmemexResult handler if it is defined. If it is missing, the call does
 * nothing.
 */
suspend fun LogoutObmemexResultJs(wai: WebAppInterface, obj: JsonObject) {
    // the JSON text is passed as an escaped JS string literal
    wai.webView.evaluateJavascript("window.logoutObmemexResult?.(${JSONObject.quote(obj.toString())})") { }
}
