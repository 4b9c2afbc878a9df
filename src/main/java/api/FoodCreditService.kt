/*
 * Retrofit interface that checks, with a GET carrying only the token header, whether an sos credit
 * exists, returning FoodCEResponse.
 */
package api

import com.lantatix.mobilemancard.model.FoodCEResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface FoodCreditService {

    @GET("megaKipaad/api/v2/app/sos/credit/exist")
    @Headers("Content-Type: application/json")
    fun creditExist(@Header("token") token: String): Call<FoodCEResponse>

}
