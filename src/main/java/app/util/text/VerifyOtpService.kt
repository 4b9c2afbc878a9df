/*
 * Declares a Retrofit POST that sends a VerifyOtpRequest as JSON to verify a one-time password. It
 * is the only service here with no token header.
 */
package app.util.text

import com.lantatix.mobilemancard.model.VerifyOtpRequest
import com.lantatix.mobilemancard.model.VerifyOtpResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface VerifyOtpService {
    @Headers("Content-Type: application/json")
    @POST("walletApi/api/v2/app/user/verifyOtp")
    fun postVerifyOtp(@Body body: VerifyOtpRequest?): Call<VerifyOtpResponse>
}
