/*
 * Retrofit interface that POSTs a caller-built body with the token header to the
 * idv/deliverActivationCode endpoint, returning the raw response body for the caller to parse.
 */
package api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface DeliverActivationCodeService {

    @Headers("Accept: application/json")
    @POST("api/v2/rest/v1/idv/deliverActivationCode")
    fun deliverActivationCode(
        @Header("token") token: String,
        @Body request: RequestBody
    ): Call<ResponseBody>

}
