package bridge

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject

/**
 * Reports the enrolled-card result to the page as a JSON string passed to an optional global
 * callback.
 */
class EnrolledCardResultNotifier(private val wai: WebAppInterface, private val jsonObject: JsonObject) {
    fun run() {
        // Escape for embedding in a single-quoted JS string literal
        val payload = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'")
        wai.webView.evaluateJavascript("window.enrolledCardObmemexResult?.('$payload')") {}
    }
}
