/*
 * Retrofit interface that POSTs a raw body to the dena init endpoint without any token header,
 * returning the unparsed response.
 */
package api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface DenaInitService {

    @Headers("Accept: application/json")
    @POST("api/v2/dena/init")
    fun init(
        @Body request: RequestBody
    ): Call<ResponseBody>

}
