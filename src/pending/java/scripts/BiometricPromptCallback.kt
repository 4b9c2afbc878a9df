/*
 * Routes a result by mode: modes 0 and 1 pass the input string to BiometricAuthCallback on the UI
 * thread with mode 1 or 2, and any other mode sends a Pair to the page as JSON.
 */
package scripts

import callback.ResultCallback
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class BiometricPromptCallback(private val webAppInterface: WebAppInterface,private val mode:Int):ResultCallback {
	override fun invoke(input: Any) {
		when (mode) {
			0 -> { webAppInterface.activity.runOnUiThread(BiometricAuthCallback(webAppInterface, input as String, 1)) }
			1 -> { webAppInterface.activity.runOnUiThread(BiometricAuthCallback(webAppInterface, input as String, 2)) }
			else -> {
				val result = input as Pair<Boolean, String>
				val json = JsonObject().apply {
					addProperty("isSuccess", result.first)
					addProperty("message", result.second)
				}
				// JsonPrimitive turns the JSON text into a quoted, escaped JS string literal, so
				// the handler gets a string, and the call is skipped when
				// showBiometricPromptResult is undefined.
				webAppInterface.webView.evaluateJavascript("window.showBiometricPromptResult?.(${JsonPrimitive(json.toString())})", ScriptResultCallback())
			}
		}
	}
}
