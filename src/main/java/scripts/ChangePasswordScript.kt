package scripts

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import webviewhelper.JsResultCallback as ScriptResultCallback

/**
 * Delivers a change-PIN or password result to the page; the optional call skips pages without a
 * changePasswordObmemexResult handler.
 */
class ChangePasswordScript(private val webAppInterface: WebAppInterface, private val json: JsonObject) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Escape for embedding in a single-quoted JS string literal
        val payload = json.toString().replace("\\", "\\\\").replace("'", "\\'")
        webAppInterface.webView.evaluateJavascript("window.changePasswordObmemexResult?.('$payload')",ScriptResultCallback())
    }
}
