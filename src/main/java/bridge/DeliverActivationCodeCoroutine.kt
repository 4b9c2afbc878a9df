/*
 * Submits a one-time code for activation. It prepares the payment service, builds a request from
 * the current session and otp, and executes it. It then checks the reply's status and the SDK
 * validity check before calling success. Every outcome, including a caught exception, becomes a
 * flag and a message, which are sent as JSON to the web view on the main dispatcher.
 */
package bridge

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import com.valvirix.cbps.CbpsSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.ErrorLogger
import network.ApiRequest as ActivationTask
import network.ApiClient as RequestExecutor
import okhttp3.ResponseBody
import org.json.JSONObject
import com.valvirix.cbps.impl.PaymentServiceImpl2
import kotlin.Pair

class DeliverActivationCodeCoroutine(private val otp: String, private val wai: WebAppInterface) {
    suspend fun run() {
        val tag = PaymentServiceImpl2.activationTag
        val result = try {
            PaymentServiceImpl2.prepare()

            val sdk = CbpsSdk.getInstance()
            // prepare is expected to set session; if it is still null, !! throws and the catch
            // block returns the generic failure message.
            val session = PaymentServiceImpl2.session!!

            val deliverActivationCodeRequest = sdk.createDeliverActivationCodeRequest(session, otp)

            val task = ActivationTask(deliverActivationCodeRequest, 3)
            // A null or non-ResponseBody result throws here and ends in the catch block.
            val responseBody = RequestExecutor.execute(null, null, task, 3).result!! as ResponseBody
            // The same body bytes are parsed for the status and also passed to the validity check.
            val accessToken = responseBody.bytes()

            val json = String(accessToken)
            val jsonObject = JSONObject(json)
            if (jsonObject.getInt("status") == 0) {
                if (sdk.isValid(accessToken)) {
                    val success = PaymentServiceImpl2.success()
                    // onSuccess runs only when success reports true; the pair from success is
                    // returned either way.
                    if (success.first) {
                        PaymentServiceImpl2.onSuccess()
                    }

                    success
                } else {
                    Pair(false, G.getInstance().resources.getString(R.string.kb_9))
                }
            } else {
                // Request rejected: report the description of the first error entry
                val array = jsonObject.getJSONArray("result")
                // Only the first entry is read; an empty result array throws and is reported
                // through the catch block.
                val `object` = JSONObject(array[0].toString())
                `object`.getString("code")
                val description = `object`.getString("description")
                Pair(false, description)
            }
        } catch (e: Exception) {
            ErrorLogger.log(
                G.getInstance().resources.getString(R.string.Exception_91),
                e
            )

            Pair(false, G.getInstance().resources.getString(R.string.kb_10))
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("isSuccess", result.first)
        jsonObject.addProperty("message", result.second)
        withContext(Dispatchers.Main) {
            DeliverActivationCodeResultNotifier(wai, jsonObject).run()
        }
    }
}
