/*
 * Declares a Retrofit POST to the same security config path that the GET service reads. It sends a
 * SecurityKeyConfigRequest as the JSON body and the caller's token as a header.
 */
package app.util.text

import com.lantatix.mobilemancard.model.SecurityKeyConfigRequest
import com.lantatix.mobilemancard.model.SecurityKeyConfigResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface SecurityKeyConfigService {
    @Headers("Content-Type: application/json")
    @POST("walletApi/api/v2/app/security/config")
    fun postSecurityKeyConfig(
        @Header("token") headerToken: String?,
        @Body body: SecurityKeyConfigRequest?
    ): Call<SecurityKeyConfigResponse>
}
