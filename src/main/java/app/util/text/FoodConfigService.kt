/*
 * Declares a Retrofit GET that fetches the food POS configuration, passing the caller's token in a
 * "token" header.
 */
package app.util.text

import com.lantatix.mobilemancard.model.FoodConfigResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface FoodConfigService {
    @Headers("Content-Type: application/json")
    @GET("walletApi/api/v2/app/sos/config/pos")
    fun getFoodConfig(@Header("token") headerToken: String?): Call<FoodConfigResponse?>?
}
