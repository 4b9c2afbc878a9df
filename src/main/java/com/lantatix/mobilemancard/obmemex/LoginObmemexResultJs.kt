package com.lantatix.mobilemancard.obmemex

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Calls the page's loginObmemexResult handler if it is defined. If the page has not defined it,
 * the call does nothing.
 */
suspend fun LoginObmemexResultJs(wai: WebAppInterface, obj: JsonObject) {
    // the JSON text is passed as an escaped JS string literal
    wai.webView.evaluateJavascript("window.loginObmemexResult?.(${JSONObject.quote(obj.toString())})") { }
}
