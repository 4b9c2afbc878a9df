/*
 * Declares a Retrofit POST for token provisioning that takes a prebuilt OkHttp RequestBody and
 * returns the raw ResponseBody. Encoding the request and parsing the reply are left to the caller.
 */
package app.util.text

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface TokenProvisioningService {
    @Headers("Accept: application/json")
    @POST("api/v2/rest/v1/token/provisioning")
    fun postTokenProvisioning(
        @Header("token") headerToken: String?,
        @Body body: RequestBody?
    ): Call<ResponseBody>
}
