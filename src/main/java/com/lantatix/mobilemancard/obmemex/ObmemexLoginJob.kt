package com.lantatix.mobilemancard.obmemex

import com.lantatix.mobilemancard.payment.PaymentService
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Pair from loginObmemex is forwarded unchanged as isSuccess and message. The page callback
 * runs on the main thread.
 */
suspend fun ObmemexLoginJob(token:String, wai: WebAppInterface) {
    val res = PaymentService.loginObmemex(token)

    val obj = JsonObject()
    obj.addProperty("isSuccess", res.first)
    obj.addProperty("message", res.second)

    withContext(Dispatchers.Main) {
        LoginObmemexResultJs(wai, obj)
    }
}
