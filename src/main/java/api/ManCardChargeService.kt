/*
 * Retrofit interface that POSTs a ManCardChargeRequest with the token header to the desfire charge
 * endpoint, returning a ManCardChargeResponse Call that sends nothing until executed or enqueued.
 */
package api

import com.lantatix.mobilemancard.model.ManCardChargeRequest
import com.lantatix.mobilemancard.model.ManCardChargeResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ManCardChargeService {

    @POST("megaKipaad/api/v2/app/citizen/manCard/desfire/charge")
    @Headers("Content-Type: application/json")
    fun charge(
        @Header("token") token: String,
        @Body manCardChargeRequest: ManCardChargeRequest
    ): Call<ManCardChargeResponse>

}
