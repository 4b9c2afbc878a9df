/*
 * Declares a Retrofit GET for food credit data; the only credential it sends is the value in the
 * "token" header.
 */
package app.util.text

import com.lantatix.mobilemancard.model.FoodCUAResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface FoodCreditService {
    @Headers("Content-Type: application/json")
    @GET("walletApi/api/v2/app/sos/credit")
    fun getFoodCredit(@Header("token") headerToken: String?): Call<FoodCUAResponse?>?
}
