package network

import com.lantatix.mobilemancard.services.api.ApiObmemex
import com.lantatix.mobilemancard.services.api.RetrofitClientObmemex
import common.SessionStore
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.IOException

/**
 * A wallet request the SDK built, with the kind of call that carries it (the numbers the wallet
 * jobs pass): 1 the app's deletion, 2 a card's deletion, 3 the activation code's delivery, 4 a new
 * wallet password (the provisioning server's smp), 7 a QR payment, 8 the activation code's request, 9 new
 * single-use keys, 10 a token's provisioning. The token
 * service's calls carry the user's access token, as the wallet screens send them.
 */
class ApiRequest(private val body: ByteArray, private val kind: Int) {
    fun call(): Call<ResponseBody> {
        val request = body.toRequestBody("application/octet-stream".toMediaTypeOrNull())
        val token = SessionStore.getInstance().getSecureString("access_token")
        val tsp = RetrofitClientObmemex.getClient1().create(ApiObmemex::class.java)
        return when (kind) {
            1 -> tsp.appDelete(token, request)
            2 -> tsp.deleteCard(token, request)
            3 -> tsp.requestDeliverActivationCode(token, request)
            4 -> RetrofitClientObmemex.getClient().create(ApiObmemex::class.java).getSmp(request)
            7 -> tsp.qrPayment(token, request)
            8 -> tsp.requestActivationCode(token, request)
            9 -> tsp.requestReplenishment(token, request)
            10 -> tsp.tokenProvisioning(token, request)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}

/**
 * Runs a wallet request on the calling (background) thread and gives the server's answer body as
 * its result; a failed call throws, as the jobs' catch blocks expect.
 */
object ApiClient {
    class Outcome(val result: Any?)

    fun execute(context: Any?, start: Any?, request: ApiRequest, mask: Int): Outcome {
        val response = request.call().execute()
        if (!response.isSuccessful) throw IOException(response.raw().message)
        return Outcome(response.body())
    }

    fun send(context: Any?, start: Any?, request: ApiRequest, mask: Int): Outcome = execute(context, start, request, mask)

    /**
     * One of the app's server checks by its kind (CHECK_VERSION: whether this version is still
     * accepted), on the calling (worker) thread: the HTTP code, its message and the parsed answer.
     */
    fun request(context: Any?, start: Any?, type: RequestType, mask: Int): com.lantatix.mobilemancard.model.GeneralResponse<*> {
        val response = when (type) {
            RequestType.CHECK_VERSION -> com.lantatix.mobilemancard.services.api.RetrofitClient.retrofit()
                .create(api.CheckVersionService::class.java)
                .checkVersion("android", com.lantatix.mobilemancard.application.App.APP_VERSION).execute()
        }
        return com.lantatix.mobilemancard.model.GeneralResponse(response.code(), response.message(), response.body(), response.errorBody()?.string())
    }
}
