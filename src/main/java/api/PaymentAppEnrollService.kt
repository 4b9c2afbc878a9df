/*
 * Retrofit interface that POSTs a caller-built raw body with the token header to the paymentApp
 * enrollment endpoint, returning the unparsed response body.
 */
package api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface PaymentAppEnrollService {

    @Headers("Accept: application/json")
    @POST("api/v2/rest/v1/paymentApp/enrollment")
    fun enrollment(
        @Header("token") token: String,
        @Body request: RequestBody
    ): Call<ResponseBody>

}
