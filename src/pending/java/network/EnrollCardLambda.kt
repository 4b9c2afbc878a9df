/*
 * Uploads a byte array to one of several enrollment endpoints and turns the HTTP reply into a
 * GeneralResponse. The counter fixed at construction picks which Retrofit interface is created.
 * Each branch wraps the bytes as an octet-stream body, sends it, and blocks until the reply
 * arrives. The service comes from the Retrofit instance that AndroidKeyStoreLoader returns, and
 * the result leaves through invoke, so a caller runs the object like a zero-argument function.
 */
package network

import callback.ResultProducer
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.model.GeneralResponse
import kotlin.jvm.internal.Lambda
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class EnrollCardLambda(
    @JvmField val bytes: ByteArray,
    @JvmField val counter: Int
) :
    Lambda<Any?>(0),
    ResultProducer {

    // Each selector value posts the raw bytes to a different service interface.
    override fun invoke(): Any? {
        // Every branch returns the GeneralResponse built by toResponse. execute() blocks the
        // calling thread, and a network failure it throws is not caught here, so it propagates out
        // of invoke.
        return when (counter) {
            0 -> {
                // The bytes go out unchanged under the application/octet-stream type, with no
                // encoding step.
                val body = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    bytes
                )
                val perams: FirstEnrollApi =
                    AndroidKeyStoreLoader.getRetrofit().create(FirstEnrollApi::class.java)
                // The token is read from G.getInstance() when invoke runs, not when the object is
                // built, so a later change there is picked up.
                val call = perams.enroll(G.getInstance().token, body)
                toResponse(call.execute())
            }

            1 -> {
                val body = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    bytes
                )
                val perams: SecondEnrollApi =
                    AndroidKeyStoreLoader.getRetrofit().create(SecondEnrollApi::class.java)
                val call = perams.enroll(G.getInstance().token, body)
                toResponse(call.execute())
            }

            2 -> {
                val body = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    bytes
                )
                val perams: ThirdEnrollApi =
                    AndroidKeyStoreLoader.getRetrofit().create(ThirdEnrollApi::class.java)
                val call = perams.enroll(G.getInstance().token, body)
                toResponse(call.execute())
            }

            3 -> {
                val body = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    bytes
                )
                val perams: FourthEnrollApi =
                    AndroidKeyStoreLoader.getRetrofit().create(FourthEnrollApi::class.java)
                val call = perams.enroll(G.getInstance().token, body)
                toResponse(call.execute())
            }

            4 -> {
                val body = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    bytes
                )
                val perams: FifthEnrollApi =
                    AndroidKeyStoreLoader.getRetrofit().create(FifthEnrollApi::class.java)
                // Unlike the other branches, this one and the counter 5 branch pass only the body
                // and send no token.
                val call = perams.enroll(body)
                toResponse(call.execute())
            }

            5 -> {
                val body = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    bytes
                )
                val perams: SixthEnrollApi =
                    AndroidKeyStoreLoader.getRetrofit().create(SixthEnrollApi::class.java)
                // This branch uses the same tokenless call shape as counter 4.
                val call = perams.enroll(body)
                toResponse(call.execute())
            }

            6 -> {
                val body = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    bytes
                )
                val perams: SeventhEnrollApi =
                    AndroidKeyStoreLoader.getRetrofit().create(SeventhEnrollApi::class.java)
                val call = perams.enroll(G.getInstance().token, body)
                toResponse(call.execute())
            }

            7 -> {
                val body = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    bytes
                )
                val perams: EighthEnrollApi =
                    AndroidKeyStoreLoader.getRetrofit().create(EighthEnrollApi::class.java)
                val call = perams.enroll(G.getInstance().token, body)
                toResponse(call.execute())
            }

            8 -> {
                val body = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    bytes
                )
                val perams: NinthEnrollApi =
                    AndroidKeyStoreLoader.getRetrofit().create(NinthEnrollApi::class.java)
                val call = perams.enroll(G.getInstance().token, body)
                toResponse(call.execute())
            }

            9 -> {
                val body = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    bytes
                )
                val perams: TenthEnrollApi =
                    AndroidKeyStoreLoader.getRetrofit().create(TenthEnrollApi::class.java)
                val call = perams.enroll(G.getInstance().token, body)
                toResponse(call.execute())
            }

            else -> {
                // Any counter outside 0 to 9, for example 10 or -1, lands here and goes to
                // DefaultEnrollApi with the token.
                val body = RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    bytes
                )
                val perams: DefaultEnrollApi =
                    AndroidKeyStoreLoader.getRetrofit().create(DefaultEnrollApi::class.java)
                val call = perams.enroll(G.getInstance().token, body)
                toResponse(call.execute())
            }
        }
    }

    /**
     * Copies the status code and message as they are. Retrofit leaves body() null on an
     * unsuccessful status and errorBody() null on a successful one, so at most one of the last two
     * fields is set. Calling string() reads and consumes the error body. For example, a 404 reply
     * gives code 404, a null body and the server's error text.
     */
    private fun toResponse(response: Response<ResponseBody>): GeneralResponse<*> {
        return GeneralResponse(
            response.code(),
            response.message(), response.body(), response.errorBody()?.string()
        )
    }
}
