/*
 * Retrofit interface that authenticates a ManCard by POSTing a ManCardAuthenticateRequest with the
 * token header; the typed ManCardAuthenticateResponse comes back as a Call that sends nothing
 * until executed or enqueued.
 */
package api

import com.lantatix.mobilemancard.model.ManCardAuthenticateRequest
import com.lantatix.mobilemancard.model.ManCardAuthenticateResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ManCardAuthenticateService {

    @POST("megaKipaad/api/v2/app/citizen/manCard/authenticate")
    @Headers("Content-Type: application/json")
    fun authenticate(
        @Header("token") token: String,
        @Body manCard: ManCardAuthenticateRequest
    ): Call<ManCardAuthenticateResponse>

}
