/*
 * Retrofit interface that POSTs a raw body with the token header to the token delete endpoint,
 * returning the unparsed response body.
 */
package api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface TokenDeleteService {

    @Headers("Accept: application/json")
    @POST("api/v2/rest/v1/token/delete")
    fun deleteToken(@Header("token") token: String, @Body request: RequestBody): Call<ResponseBody>

}
