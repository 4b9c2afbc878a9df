/*
 * Retrofit interface that POSTs a GetOtpRequest as the body to request an OTP; no token header is
 * sent, and the reply is GetOtpResponse.
 */
package api

import com.lantatix.mobilemancard.model.GetOtpRequest
import com.lantatix.mobilemancard.model.GetOtpResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface GetOtpService {

    @Headers("Content-Type: application/json")
    @POST("megaKipaad/api/v2/app/user/getOtp")
    fun getOtp(@Body otpRequest: GetOtpRequest): Call<GetOtpResponse>

}
