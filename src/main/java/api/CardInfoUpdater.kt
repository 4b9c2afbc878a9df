/*
 * Retrofit interface that POSTs a caller-built raw body to the enrollApp endpoint and returns the
 * unparsed response body.
 */
package api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface CardInfoUpdater {

    @Headers("Accept: application/json")
    @POST("api/v2/dena/enrollApp")
    fun enrollApp(
        @Body request: RequestBody
    ): Call<ResponseBody>

}
