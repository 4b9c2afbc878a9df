/*
 * Declares the Retrofit endpoint that posts a food credit request as JSON for one id. The caller's
 * token is sent in a "token" header.
 */
package app.util.text

import com.lantatix.mobilemancard.model.FoodCARequest
import com.lantatix.mobilemancard.model.FoodCAResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface FoodCaService {
    /**
     * The {id} path segment is filled from the id argument.
     */
    @Headers("Content-Type: application/json")
    @POST("walletApi/api/v2/app/sos/credit/{id}")
    fun postFoodCredit(
        @Header("token") headerToken: String?,
        @Path("id") id: String?,
        @Body body: FoodCARequest?
    ): Call<FoodCAResponse?>?
}
