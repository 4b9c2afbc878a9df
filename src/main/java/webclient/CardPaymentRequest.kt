/*
 * Sends a card payment through the payment API and reports the outcome to the web page as a JSON
 * object. The card JSON is parsed for its token reference, and a payment session is created. The
 * SDK then builds the request from that token and the UTF-8 bytes of plain, and the response bytes
 * are parsed into a success flag.
 */
package webclient

import com.lantatix.mobilemancard.network.ObmemexApi as PaymentApi
import api.RequestObject
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.coroutines.EvaluateResultCoroutine
import com.lantatix.mobilemancard.model.ObmemexCardInfo
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import com.valvirix.cbps.CbpsSdk
import com.valvirix.cbps.impl.PaymentServiceImpl2
import json.JsonHelper.fromJson
import common.reportError
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.valvirix.cbps.CbpsSdk as PaymentSession

suspend fun cardPaymentRequest(json:String , plain:String,wai:WebAppInterface) {
    // These defaults describe failure, so any exception before the result is parsed leaves success
    // false.
    var success = false
    var message = ""

    try {
        val obmemexCardInfo = fromJson(
            ObmemexCardInfo::class.java,
            json
        )
        PaymentSession.createSession()
        val responseBody = PaymentApi.paymentRequest(
            body = RequestObject(
                operationType = 7,
                request = CbpsSdk.getInstance().createPaymentRequest(
                    obmemexCardInfo.tokenUniqueReference,
                    plain.toByteArray(StandardCharsets.UTF_8)
                )
            )
        )

        // A null result makes !! throw, which is caught and reported like any other failure.
        val paymentResult = PaymentServiceImpl2.parseResult(responseBody.result!!.bytes())
        success = paymentResult

    } catch (ex: Exception) {
        reportError(G.instance.resources.getString(R.string.Exception_95), ex)
        message = G.instance.resources.getString(R.string.kb_22)
    }
    // For example, a thrown exception gives isSuccess false with the kb_22 text as message; on
    // success, message keeps its initial value.
    val obj = JsonObject().apply {
        addProperty("isSuccess", success)
        addProperty("message", message)
    }
    // The result is always delivered on the main dispatcher, whichever dispatcher the caller used.
    withContext(Dispatchers.Main) {
        EvaluateResultCoroutine(wai, obj).run()
    }
}
