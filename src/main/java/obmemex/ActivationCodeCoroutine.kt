package obmemex

import com.google.gson.JsonObject
import com.lantatix.mobilemancard.webview.WebAppInterface
import org.json.JSONObject

/** Hands the activation-code request's result to the page's activationCodeObmemexResult, if the page has one. */
fun ActivationCodeCoroutine(wai: WebAppInterface, result: JsonObject) {
    wai.webView.evaluateJavascript("window.activationCodeObmemexResult?.(${JSONObject.quote(result.toString())})") { }
}
