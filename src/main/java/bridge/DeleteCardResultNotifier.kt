package bridge

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject

/**
 * Reports a delete-card result to the page as a JSON string passed to an optional global callback.
 */
class DeleteCardResultNotifier(private val wai: WebAppInterface, private val jsonObject: JsonObject) {
    fun run() {
        // Escape for embedding in a single-quoted JS string literal
        val payload = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'")
        // The optional call skips silently when the page has not defined the callback; the
        // evaluation result is ignored.
        wai.webView.evaluateJavascript("window.deleteCardObmemexResult?.('$payload')") {}
    }
}
