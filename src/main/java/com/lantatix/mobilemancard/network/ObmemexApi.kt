package com.lantatix.mobilemancard.network

import api.RequestObject
import okhttp3.ResponseBody

/**
 * The wallet jobs' calls to the token service under the names the provisioning, payment and key jobs use:
 * network.ApiClient's call of the request's operation type (7 a QR payment, 9 new single-use keys, 10 a token's
 * provisioning).
 */
object ObmemexApi {
    class Answer(val result: ResponseBody?)

    fun sendRequest(request: RequestObject): Answer =
        Answer(network.ApiClient.execute(null, null, network.ApiRequest(request.request, request.operationType), 0).result as ResponseBody?)

    fun paymentRequest(body: RequestObject): Answer = sendRequest(body)

    fun replenishKeys(body: ByteArray): Answer = sendRequest(RequestObject(body, 9))
}
