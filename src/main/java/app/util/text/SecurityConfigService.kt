/*
 * Declares a Retrofit GET that reads the security configuration using the caller's token header.
 * Unlike the food services, its Call type is non-null.
 */
package app.util.text

import com.lantatix.mobilemancard.model.SecurityConfigResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface SecurityConfigService {
    @Headers("Content-Type: application/json")
    @GET("walletApi/api/v2/app/security/config")
    fun getSecurityConfig(@Header("token") headerToken: String?): Call<SecurityConfigResponse>
}
