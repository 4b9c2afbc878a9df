/*
 * Refreshes keys for one card token and reports the outcome to the web page. The token string is
 * parsed as ObmemexCardInfo, PaymentService.prepare runs, and the SDK's token state decides
 * whether any network call is made. When a request is sent, the response either has its keys
 * stored or yields an error description. Any exception inside the try ends in a failure with an
 * empty message. The result Pair is then sent to the page on the main thread.
 */
package com.lantatix.mobilemancard.obmemex

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.model.ObmemexCardInfo
import com.lantatix.mobilemancard.network.ObmemexApi
import com.lantatix.mobilemancard.payment.PaymentService
import json.JsonHelper as Utils
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import com.valvirix.cbps.CbpsSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject

suspend fun ObmemexReplenishKeysJob(token:String, wai: WebAppInterface) {
    val res = try {
        val cardInfo = Utils.fromJson(ObmemexCardInfo::class.java, token)

        PaymentService.prepare()

        val tokenStatus = CbpsSdk.getInstance().checkTokenState(cardInfo.tokenUniqueReference, System.currentTimeMillis())

        // Any nonzero state counts as success and sends no request; only state 0 leads to
        // replenishment.
        if (tokenStatus != 0) {
            Pair(true, "")
        } else {

            val cbpsSession = CbpsSdk.createSession()

            val replenishKeysReq = cbpsSession.createReplenishKeysRequest(cardInfo.tokenUniqueReference)

            val replenishKeysRes = ObmemexApi.replenishKeys(body = replenishKeysReq).result as ResponseBody

            val data: ByteArray = replenishKeysRes.bytes()

            val obj = JSONObject(data.toString(Charsets.UTF_8))

            if (obj.getInt("status") == 0) {
                // storeKeys gets the whole raw response body, not one field of it.
                val replenishKeysResult = cbpsSession.storeKeys(cardInfo.tokenUniqueReference, data)

                if (replenishKeysResult) {
                    Pair(true, "")
                } else Pair(false, G.getInstance().resources.getString(R.string.kb_18))
            } else {
                // Only the first entry of the result array supplies the message.
                val resultJson = obj.getJSONArray("result").get(0).toString()
                val res = JSONObject(resultJson)
                res.getString("code") // read but not used
                val descriptionError = res.getString("description")
                Pair(false, descriptionError)
            }
        }
    } catch (e: Exception) {
        Utils.logError(G.getInstance().resources.getString(R.string.Exception_105), e)
        Pair(false, "")
    }

    val obj = JsonObject()
    obj.addProperty("isSuccess", res.first)
    obj.addProperty("message", res.second)

    withContext(Dispatchers.Main) {
        ReplenishKeysObmemexResultJs(wai, obj)
    }
}
