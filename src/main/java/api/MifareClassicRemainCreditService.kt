/*
 * Retrofit interface that POSTs a MifareClassicRemainCreditRequest with the token header to the
 * classic remainCredit endpoint; it parallels the desfire remainCredit service but uses the
 * classic request and response types.
 */
package api

import com.lantatix.mobilemancard.model.MifareClassicRemainCreditRequest
import com.lantatix.mobilemancard.model.MifareClassicRemainCreditResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface MifareClassicRemainCreditService {

    @POST("megaKipaad/api/v2/app/citizen/manCard/classic/remainCredit")
    @Headers("Content-Type: application/json")
    fun remainCredit(
        @Header("token") token: String,
        @Body mifareClassicRemainCreditRequest: MifareClassicRemainCreditRequest
    ): Call<MifareClassicRemainCreditResponse>

}
