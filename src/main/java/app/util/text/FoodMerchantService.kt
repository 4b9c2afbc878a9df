/*
 * Declares a Retrofit GET that lists food merchants. The caller's token goes in the "token"
 * header, and the response is parsed into FoodMerchantResponse.
 */
package app.util.text

import com.lantatix.mobilemancard.model.FoodMerchantResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface FoodMerchantService {
    @Headers("Content-Type: application/json")
    @GET("walletApi/api/v2/app/sos/merchants")
    fun getFoodMerchants(@Header("token") headerToken: String?): Call<FoodMerchantResponse?>?
}
