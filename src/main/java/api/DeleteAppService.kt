/*
 * Retrofit interface that POSTs a raw body to delete a payment app; the token goes in the
 * Authorization header, not the token header the other services use.
 */
package api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface DeleteAppService {

    @Headers("Accept: application/json")
    @POST("api/v2/rest/v1/paymentApp/delete")
    fun delete(
        @Header("Authorization") token: String,
        @Body request: RequestBody
    ): Call<ResponseBody>

}
