/*
 * Declares a Retrofit POST that submits a food transaction settlement, along with the caller's
 * token header. The body is form-encoded and holds a single encryptRequest field.
 */
package app.util.text

import com.lantatix.mobilemancard.model.FoodSResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface FoodSettlementService {
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("walletApi/api/v2/app/sos/transaction/settlement")
    fun postSettlement(
        @Header("token") headerToken: String?,
        @Field("encryptRequest") encryptRequest: String?
    ): Call<FoodSResponse?>?
}
