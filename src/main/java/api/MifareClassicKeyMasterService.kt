/*
 * Retrofit interface that GETs the classic keyMaster endpoint with only the token header,
 * returning a MifareClassicKeyMasterResponse.
 */
package api

import com.lantatix.mobilemancard.model.MifareClassicKeyMasterResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface MifareClassicKeyMasterService {

    @GET("megaKipaad/api/v2/app/citizen/manCard/classic/keyMaster")
    @Headers("Content-Type: application/json")
    fun keyMaster(@Header("token") token: String): Call<MifareClassicKeyMasterResponse>

}
