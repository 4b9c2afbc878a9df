/*
 * Checks whether the provisioning SDK can open a session and reports an isSuccess flag and message
 * to the web page through EvaluateResultCoroutine on the main thread.
 */
package com.lantatix.mobilemancard.coroutines

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import com.valvirix.cbps.CbpsSdk
import obmemex.ObmemexState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.ErrorLogger

class SdkCheckCoroutine(private val webAppInterface: WebAppInterface){
    suspend fun run(){
        val cardJson = ObmemexState.cardJson
        // A thrown exception is logged with the Exception_102 text while the page receives the
        // kb_17 message; success sends an empty message.
        val result = try {
            CbpsSdk.getInstance().createSession()
            true to ""
        } catch (ex: Exception) {
            val errorMessage = G.context.resources.getString(R.string.Exception_102)
            ErrorLogger.log(errorMessage, ex)
            false to G.context.resources.getString(R.string.kb_17)
        }
        val returnData = JsonObject().apply {
            addProperty("isSuccess" , result.first)
            addProperty("message" , result.second)
        }
        withContext(Dispatchers.Main){
            EvaluateResultCoroutine(webAppInterface, returnData).run()
        }
    }
}
