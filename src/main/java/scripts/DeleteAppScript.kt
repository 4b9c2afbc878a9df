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
		webAppInterface.webView.evaluateJavascript("window.deleteAppObmemexResult?.('$json')",ScriptResultCallback())
	}
}
