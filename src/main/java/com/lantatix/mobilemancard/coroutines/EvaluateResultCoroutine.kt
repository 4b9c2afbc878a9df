/*
 * Passes a Gson result object, quoted as a JavaScript string literal, to the page's optional
 * qrPaymentObmemexResult callback, so run must be called on the main thread.
 */
package com.lantatix.mobilemancard.coroutines

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import org.json.JSONObject

class EvaluateResultCoroutine(private val webAppInterface: WebAppInterface , private val json: JsonObject ) {
    suspend fun run(){
        webAppInterface.webView.evaluateJavascript("window.qrPaymentObmemexResult?.(${JSONObject.quote(json.toString())})") { }
    }
}
