/*
 * Retrofit interface that GETs the paymentApp/paid endpoint, sending only the token header and
 * returning a GetPaidResponse.
 */
package api

import com.lantatix.mobilemancard.model.GetPaidResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface GetPaidService {

    @GET("api/v2/rest/v1/paymentApp/paid")
    @Headers("Accept: application/json")
    fun getPaid(
        @Header("token") header: String
    ): Call<GetPaidResponse>
}
