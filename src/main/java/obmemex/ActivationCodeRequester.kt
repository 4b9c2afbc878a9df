/*
 * Requests an activation code for the chosen activation method through CbpsSdk, sends it with
 * ApiClient, and turns the outcome into a success flag, a message and the token expiry time. Every
 * path, including any thrown exception, ends in a Triple that is packed into a JsonObject and
 * handed to ActivationCodeCoroutine on the main dispatcher. ActivationState is loaded first and
 * then read and written throughout, so each call changes its token, chosen method and expiry time.
 */
package obmemex

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import com.valvirix.cbps.CbpsSdk
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiRequest as ActivationRequestBody
import network.ApiClient
import okhttp3.ResponseBody
import org.json.JSONObject
import logging.ErrorLogger as Logger
import obmemex.ObmemexState as ActivationState

suspend fun ActivationCodeRequester(currentSessionIndex: Int, wai: WebAppInterface) {
    val data = try {
        ActivationState.load()

        // The stored session has run out; drop it and report failure
        if (System.currentTimeMillis() > ActivationState.sessionExpireTime) {
            ActivationState.setToken(null)
            Triple(
                first = false,
                second = G.instance.resources.getString(R.string.kb_6),
                third = ActivationState.tokenExpireTime
            )
        } else {
            val sdk = CbpsSdk.getInstance()
            // The index selects from the current activationMethods list, which is then emptied, so
            // a later call made before the list is refilled fails with an index error that the
            // outer catch reports as failure.
            ActivationState.activationMethod = ActivationState.activationMethods[currentSessionIndex]
            ActivationState.activationMethods.clear()

            val tbody = sdk.createActivationCodeRequest(ActivationState.activationMethod!!)
            val reqBody = ActivationRequestBody(tbody, 8)

            // If the call's result is not a ResponseBody the cast throws, and the outer catch
            // handles it.
            val res = (ApiClient.execute(
                null,
                null,
                reqBody,
                3
            ).result as ResponseBody).bytes()

            val resultBody = String(res, Charsets.UTF_8)
            val responseJson = JSONObject(resultBody)

            // A status of 0 takes the success path. Any other status expects "result" to be an
            // array whose first element holds a code and a description, and that description
            // becomes the message.
            if (responseJson.getInt("status") == 0) {
                if (sdk.isValid(res)) {
                    try {
                        val timestampStr =
                            responseJson.getJSONObject("result").getString("dataValidUntilTimestamp")
                        // The pattern needs a numeric offset with no colon, such as +0000. A
                        // missing field or any other format lands in the inner catch, which stores
                        // 0 but still reports success.
                        ActivationState.tokenExpireTime = ZonedDateTime.parse(
                            timestampStr,
                            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")
                        ).toInstant().toEpochMilli()

                    } catch (e: Exception) {
                        ActivationState.tokenExpireTime = 0L
                    }
                    Triple(
                        first = true,
                        second = "",
                        third = ActivationState.tokenExpireTime
                    )
                } else {
                    ActivationState.setToken(null)
                    Triple(
                        first = false,
                        second = G.instance.resources.getString(R.string.kb_7),
                        third = ActivationState.tokenExpireTime
                    )
                }
            } else {
                ActivationState.setToken(null)
                val error = JSONObject(
                    responseJson.getJSONArray("result").get(0).toString()
                )
                error.getString("code")
                val description = error.getString("description")
                Triple(
                    first = false,
                    second = description,
                    third = ActivationState.tokenExpireTime
                )
            }
        }
    } catch (e: Exception) {
        // Network, JSON, cast and index errors all end here: the token is cleared, the exception
        // is logged, and kb_8 becomes the message.
        ActivationState.setToken(null)
        Logger.log(G.instance.resources.getString(R.string.Exception_90), e)
        Triple(
            first = false,
            second = G.instance.resources.getString(R.string.kb_8),
            third = ActivationState.tokenExpireTime
        )
    }

    // "expireTime" always holds ActivationState.tokenExpireTime as it stands once the branch taken has
    // run.
    val result = JsonObject().apply {
        addProperty("isSuccess", data.first)
        addProperty("message", data.second)
        addProperty("expireTime", data.third)
    }

    withContext(Dispatchers.Main) {
        ActivationCodeCoroutine(
            wai = wai,
            result = result
        )
    }
}
