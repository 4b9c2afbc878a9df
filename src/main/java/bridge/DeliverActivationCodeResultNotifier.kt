/*
 * Passes a JSON result to the page's deliverActivationCodeObmemexResult function, if one is
 * defined, as an escaped single-quoted string, and ignores the evaluation's return value.
 */
package bridge

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject

class DeliverActivationCodeResultNotifier(private val wai: WebAppInterface, private val jsonObject: JsonObject) {
    fun run() {
        // Escape for embedding in a single-quoted JS string literal
        val payload = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'")
        wai.webView.evaluateJavascript("window.deliverActivationCodeObmemexResult?.('$payload')") {}
    }
}
