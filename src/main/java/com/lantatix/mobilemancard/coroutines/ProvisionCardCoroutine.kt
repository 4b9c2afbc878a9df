/*
 * Provisions a token for the stored card and reports the outcome to the web page. It loads
 * ObmemexState, refuses expired sessions, builds a provisioning request, sends it, and on a zero
 * status parses the token, updates state and saves the encrypted card in the obmemex_card table.
 * Every path yields a Triple of success flag, message and token expire time. That Triple is turned
 * into JSON and passed to qrPaymentObmemexResult on the main thread.
 */
package com.lantatix.mobilemancard.coroutines

import android.content.ContentValues
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.model.ObmemexCardInfo
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import com.valvirix.cbps.CbpsSdk
import com.valvirix.cbps.impl.TspClient as ProvisioningClient
import com.valvirix.cbps.impl.TspClient.TokenInfo as ProvisionedToken
import obmemex.ObmemexState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import api.RequestObject as SdkRequest
import com.lantatix.mobilemancard.network.ObmemexApi.sendRequest
import okhttp3.ResponseBody
import org.json.JSONObject
import crypto.DataCrypto as CryptoUtils
import logging.ErrorLogger
import json.JsonHelper as JsonUtils
import java.nio.charset.Charset

class ProvisionCardCoroutine(private val isPrimary: Boolean, private val webAppInterface: WebAppInterface){
    suspend fun run(){
        // The early return@run branches and the final fallback all produce the Triple; a null
        // token or a caught exception ends in the generic kb_5 message.
        val provisionCardResult: Triple<Boolean, String, Long?> = run {
            try {
                ObmemexState.load()
                // An elapsed session clears the token and stops before any network call.
                if (System.currentTimeMillis() > ObmemexState.sessionExpireTime) {
                    ObmemexState.setToken(null)
                    return@run Triple(false, G.context.resources.getString(R.string.kb_4), ObmemexState.tokenExpireTime)
                }

                val cbpsSdk = CbpsSdk.getProvisioningClient()
                val obmemexCard = JsonUtils.fromJson(ObmemexCardInfo::class.java, ObmemexState.cardJson)
                val ptr = cbpsSdk.createProvisionTokenRequest(obmemexCard.panUniqueReference, obmemexCard.cvv2, isPrimary)
                // The !! and the cast throw on a null or non-ResponseBody result, which the catch
                // turns into the fallback failure.
                val response = sendRequest(request = SdkRequest(ptr, 10)).result!! as ResponseBody
                // The raw bytes are kept because parseToken takes them rather than the decoded
                // string.
                val responseBytes = response.bytes()
                val responseString = String(responseBytes, Charset.forName("UTF-8"))
                val jsonObject = JSONObject(responseString)
                // A nonzero status fails with the description from the first entry of the result
                // array; a missing code or description field throws into the catch instead.
                if (jsonObject.getInt("status") != 0) {
                    ObmemexState.setToken(null)
                    val result = jsonObject.getJSONArray("result")
                    val message = JSONObject(result.get(0).toString())
                    message.getString("code")
                    val description = message.getString("description")
                    return@run Triple(false, description, ObmemexState.tokenExpireTime)
                }

                // the client's shared counter decides the flag passed to parseToken
                val step = ProvisioningClient.counter + 125
                ProvisioningClient.counterRemainder = step % 128
                // Example: counter 3 gives step 128 and remainder 0, so parseToken(false) runs and
                // counter becomes 25; counter 4 gives step 129, which is odd, so parseToken(true)
                // runs and counter becomes 26.
                val token: ProvisionedToken? = if (step % 2 != 0) {
                    cbpsSdk.parseToken(true, responseBytes)
                } else {
                    cbpsSdk.parseToken(false, responseBytes)
                }
                // The counter changes only after parseToken returns, so a throwing parse leaves it
                // unchanged although counterRemainder is already set.
                ProvisioningClient.counter = (ProvisioningClient.counterRemainder + 25) % 128

                if (token != null) {
                    ObmemexState.tokenExpireTime = token.expireTime
                    val activationMethods = ObmemexState.activationMethods
                    // Cleared first so the shared list holds only this token's activation methods.
                    activationMethods.clear()
                    activationMethods.addAll(token.activationMethods)
                    obmemexCard.tokenUniqueReference = token.tokenUniqueReference
                    obmemexCard.imageUrl=token.artWork
                    // State is updated before the database write, so a throw while saving still
                    // leaves the new token reference in ObmemexState.
                    ObmemexState.cardJson = JsonUtils.toJson(obmemexCard)

                    val databaseHelper = DatabaseHelper(G.context)
                    val data = JsonUtils.serialize(obmemexCard)
                    val db = databaseHelper.getEncryptedDatabase()
                    val values = ContentValues().apply { put("data", CryptoUtils.encrypt(data)) }
                    // Each success inserts a new row; nothing here updates or removes earlier
                    // rows.
                    db.insert("obmemex_card", null, values)

                    return@run Triple(true, "", ObmemexState.tokenExpireTime)
                }
            } catch (e: Exception) {
                // Any exception clears the token and logs the Exception_89 text, then falls
                // through to the generic failure result.
                ObmemexState.setToken(null)
                val errorMessage = G.context.resources.getString(R.string.Exception_89)
                ErrorLogger.log(errorMessage, e)
            }
            Triple(false, G.context.resources.getString(R.string.kb_5), ObmemexState.tokenExpireTime)
        }
        val returnData = JsonObject().apply {
            addProperty("isSuccess" , provisionCardResult.first)
            addProperty("message" , provisionCardResult.second)
            addProperty("expireTime" , provisionCardResult.third)
        }
        // The WebView is touched only on the main thread, after the work above has finished in the
        // caller's context.
        withContext(Dispatchers.Main){
            webAppInterface.webView.evaluateJavascript("window.qrPaymentObmemexResult?.(${JSONObject.quote(returnData.toString())})" , null)
        }
    }
}
