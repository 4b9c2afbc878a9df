/*
 * Calls the page's optional generationConsumerQrObmemexResult handler on the main thread, passing
 * the result JSON as a string literal rather than an object.
 */
package obmemex

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendQrObmemexResult(
    webAppInterface: WebAppInterface,
    resultObject: JsonObject
) {
    withContext(Dispatchers.Main) {
        webAppInterface.webView.evaluateJavascript("window.generationConsumerQrObmemexResult?.(${JsonPrimitive(resultObject.toString())})") { }
    }
}
