package scripts

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import webviewhelper.JsResultCallback as ScriptResultCallback

/**
 * Reports the delete-app result; the optional call skips pages lacking a deleteAppObmemexResult
 * handler.
 */
class DeleteAppScript(private val webAppInterface: WebAppInterface, private val json: JsonObject) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		// Escape for embedding in a single-quoted JS string literal
		val payload = json.toString().replace("\\", "\\\\").replace("'", "\\'")
		webAppInterface.webView.evaluateJavascript("window.deleteAppObmemexResult?.('$payload')",ScriptResultCallback())
	}
}
