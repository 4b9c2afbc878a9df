/*
 * Retrofit interface that POSTs a caller-built request body to the token enrollment endpoint,
 * sending the token in a header.
 */
package api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ActivationCodeRequester {

    @Headers("Accept: application/json")
    @POST("api/v2/rest/v1/token/enrollment")
    fun enroll(
        @Header("token") token: String,
        @Body request: RequestBody
    ): Call<ResponseBody>

}
