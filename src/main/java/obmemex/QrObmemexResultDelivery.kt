package obmemex

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Same delivery as sendQrObmemexResult: the JSON is wrapped as a string literal and the handler
 * call is optional.
 */
suspend fun deliverQrObmemexResult(
    webAppInterface: WebAppInterface,
    resultObject: JsonObject
) {
    withContext(Dispatchers.Main) {
        webAppInterface.webView.evaluateJavascript("window.generationConsumerQrObmemexResult?.(${JsonPrimitive(resultObject.toString())})") { }
    }
}
