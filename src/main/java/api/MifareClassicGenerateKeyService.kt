/*
 * Retrofit interface that POSTs a MifareClassicGenerateKeyRequest with the token header to the
 * classic generateKey endpoint and returns a MifareClassicGenerateKeyResponse Call, which sends
 * nothing until executed or enqueued.
 */
package api

import com.lantatix.mobilemancard.model.MifareClassicGenerateKeyRequest
import com.lantatix.mobilemancard.model.MifareClassicGenerateKeyResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface MifareClassicGenerateKeyService {

    @POST("megaKipaad/api/v2/app/citizen/manCard/classic/generateKey")
    @Headers("Content-Type: application/json")
    fun generateKey(
        @Header("token") token: String,
        @Body mifareClassicGenerateKeyRequest: MifareClassicGenerateKeyRequest
    ): Call<MifareClassicGenerateKeyResponse>

}
