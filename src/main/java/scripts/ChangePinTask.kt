/*
 * Changes the PIN through CbpsSdk and reports the outcome to the page as JSON with isSuccess and
 * message. It opens an ObmemexService session, sends the SDK's change-PIN request through
 * ApiClient, passes the response bytes to the SDK's response processor, and only then saves the
 * new PIN. Any exception becomes a failure carrying the kb_14 text, and the result goes to
 * ChangePasswordScript on the main dispatcher.
 */
package scripts

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import com.valvirix.cbps.CbpsException
import com.valvirix.cbps.CbpsSdk
import com.valvirix.cbps.UpgradeRequiredException
import obmemex.ObmemexService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import common.reportError as logError
import network.ApiClient
import network.ApiRequest
import okhttp3.ResponseBody

class ChangePinTask(private val mobile:String,private val newPin:String,private val webAppInterface: WebAppInterface) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		val result = try {
			// An empty mobile skips the number check, while a mismatch fails with the kb_24 text
			// before any session or network call.
			if (mobile == "" || G.currentUser.mobileNumber == mobile) {
				ObmemexService.createSession()
				val paymentService = CbpsSdk.getInstance()
				val request = paymentService.createChangePinRequest(newPin)
				// Sends the change-PIN request and reads the raw response body
				val responseBytes = (ApiClient.send(null, null, ApiRequest(request, 4), 3).result!! as ResponseBody).bytes()
				try {
					paymentService.responseProcessor.process(responseBytes)
				} catch (e: UpgradeRequiredException) {
					// Rethrown without reportError, but the outer catch below still turns it into
					// a logged failure.
					throw e
				} catch (e: CbpsException) {
					paymentService.reportError(306, e)
					throw IllegalStateException(e)
				}
				G.currentUser.savePin(newPin)
				Pair(true, "")
			} else {
				val message: String = G.context.resources.getString(R.string.kb_24)
				Pair(false, message)
			}
		} catch (exception: Exception) {
			logError(G.context.resources.getString(R.string.Exception_94), exception)
			Pair(false, G.context.resources.getString(R.string.kb_14))
		}

		val json = JsonObject().apply {
			addProperty("isSuccess", result.first)
			addProperty("message", result.second)
		}

		withContext(Dispatchers.Main, ChangePasswordScript(webAppInterface, json))
	}
}
