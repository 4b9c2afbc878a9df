/*
 * Retrofit interface that POSTs a ManCardRemainCreditRequest with the token header to the desfire
 * remainCredit endpoint, returning a ManCardRemainCreditResponse Call the caller must execute or
 * enqueue.
 */
package api

import com.lantatix.mobilemancard.model.ManCardRemainCreditRequest
import com.lantatix.mobilemancard.model.ManCardRemainCreditResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ManCardRemainCreditService {

    @POST("megaKipaad/api/v2/app/citizen/manCard/desfire/remainCredit")
    @Headers("Content-Type: application/json")
    fun remainCredit(
        @Header("token") token: String,
        @Body manCardRemainChargeRequest: ManCardRemainCreditRequest
    ): Call<ManCardRemainCreditResponse>

}
