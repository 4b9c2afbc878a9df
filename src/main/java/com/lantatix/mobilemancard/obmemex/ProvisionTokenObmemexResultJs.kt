package com.lantatix.mobilemancard.obmemex

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Calls the page's provisionTokenObmemexResult handler only when the page defines it.
 */
suspend fun ProvisionTokenObmemexResultJs(wai: WebAppInterface, obj: JsonObject) {
    // the JSON text is passed as an escaped JS string literal
    wai.webView.evaluateJavascript("window.provisionTokenObmemexResult?.(${JSONObject.quote(obj.toString())})") { }
}
