package api

import android.content.Context
import app.util.text.FoodConfigService
import app.util.text.FoodMerchantService
import app.util.text.FoodSettlementService
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.model.GeneralResponse
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The food-credit (SOS) server calls of food/FoodHelpers.kt, written from its callers (no file of the first commit
 * holds it; the Java ApiCaller of the other screens is a6.AsyncTaskHelper, another thing). [service] makes each call
 * through the first commit's service interfaces with the signed-in user's token; [request] runs one and answers
 * GeneralResponse: the HTTP code, the message and the parsed body. The server's address is the
 * "mobilemancard.server" setting.
 */
object ApiCaller {

    object service {
        private fun <T> create(type: Class<T>): T = Retrofit.Builder()
            .baseUrl(System.getProperty("mobilemancard.server")!!.trimEnd('/') + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(type)

        private val token: String
            get() = G.session.token

        fun getFoodCE() = create(FoodCreditService::class.java).creditExist(token)

        fun getSosConfig() = create(FoodConfigService::class.java).getFoodConfig(token)

        fun getSosPos() = create(FoodMerchantService::class.java).getFoodMerchants(token)

        fun getSosResult() = create(app.util.text.FoodCreditService::class.java).getFoodCredit(token)

        fun sendSosResponse(body: String) = create(FoodSettlementService::class.java).postSettlement(token, body)
    }

    /** Runs the call made by [call] on this thread; [kind] is the callers' request kind (4, 5). */
    fun request(context: Context?, showProgress: Boolean?, call: () -> Call<*>?, kind: Int): GeneralResponse<Any?> {
        val response = call()!!.execute()
        return GeneralResponse(response.code(), response.message(), response.body(), response.errorBody()?.string())
    }
}
