package com.lantatix.mobilemancard.obmemex

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Calls the page's replenishKeysObmemexResult handler only when the page defines it.
 */
suspend fun ReplenishKeysObmemexResultJs(wai: WebAppInterface, obj: JsonObject) {
    // the JSON text is passed as an escaped JS string literal
    wai.webView.evaluateJavascript("window.replenishKeysObmemexResult?.(${JSONObject.quote(obj.toString())})") { }
}
