package scripts

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import webviewhelper.JsResultCallback as ScriptResultCallback

/**
 * Sends the result to the page as a JSON string; the optional call skips pages that define no
 * changeDefaultCardObmemexResult handler.
 */
class ChangeDefaultCardScript(private val webAppInterface: WebAppInterface, private val json: JsonObject) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Escape for embedding in a single-quoted JS string literal
        val payload = json.toString().replace("\\", "\\\\").replace("'", "\\'")
        webAppInterface.webView.evaluateJavascript("window.changeDefaultCardObmemexResult?.('$payload')",ScriptResultCallback())
    }
}
