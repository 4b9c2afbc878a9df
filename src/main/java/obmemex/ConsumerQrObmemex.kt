/*
 * Builds a consumer QR payload from card data and sends the success flag and payload as JSON to
 * the web page through sendQrObmemexResult.
 */
package obmemex

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import com.valvirix.cbps.impl.PaymentServiceImpl2

suspend fun generateConsumerQrObmemex(
    webAppInterface: WebAppInterface, cardData: String,
) {
    val qrResult = PaymentServiceImpl2.createQrPayload(cardData)

    val resultObject = JsonObject()
    resultObject.addProperty("isSuccess", qrResult.first)
    resultObject.addProperty("qrPayload", qrResult.second)
    sendQrObmemexResult(
        webAppInterface,
        resultObject
    )
}
