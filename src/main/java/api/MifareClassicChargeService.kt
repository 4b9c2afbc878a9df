/*
 * Retrofit interface that POSTs to the classic charge endpoint with the token header; the body is
 * a MifareClassicRemainChargeRequest and the reply a MifareClassicRemainChargeResponse, returned
 * as a Call.
 */
package api

import com.lantatix.mobilemancard.model.MifareClassicRemainChargeRequest
import com.lantatix.mobilemancard.model.MifareClassicRemainChargeResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface MifareClassicChargeService {

    @POST("megaKipaad/api/v2/app/citizen/manCard/classic/charge")
    @Headers("Content-Type: application/json")
    fun charge(
            @Header("token") token: String,
            @Body mifareClassicRemainChargeRequest: MifareClassicRemainChargeRequest
    ): Call<MifareClassicRemainChargeResponse>

}
