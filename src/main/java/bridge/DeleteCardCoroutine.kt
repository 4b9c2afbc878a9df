/*
 * Deletes a card, wraps the returned success flag and message as isSuccess and message JSON
 * fields, and switches to the main dispatcher so DeleteCardResultNotifier can call into the web
 * view.
 */
package bridge

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.valvirix.cbps.impl.PaymentServiceImpl2

class DeleteCardCoroutine(private val pan: String, private val wai: WebAppInterface) {
    suspend fun run() {
        // An empty pan is sent as null rather than as an empty string.
        val result = if (pan.isEmpty()) {
            PaymentServiceImpl2.deleteCard(null)
        } else {
            PaymentServiceImpl2.deleteCard(pan)
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("isSuccess", result.first)
        jsonObject.addProperty("message", result.second)
        withContext(Dispatchers.Main) {
            DeleteCardResultNotifier(wai, jsonObject).run()
        }
    }
}
