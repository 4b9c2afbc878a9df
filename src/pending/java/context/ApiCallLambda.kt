/*
 * Implements a no-argument function object whose behaviour is picked by an integer id, with one
 * captured value as the only input. Ids 2 to 11 cast the captured value to a request, or to a card
 * number string, make one blocking Retrofit call, and wrap the status code, message, body and
 * error text into a GeneralResponse. Other ids run UI actions, such as a denied-permission toast,
 * logout, a UI-thread task or a WebView reload. Some build objects for screen replay: a segment
 * file, a scaling Matrix, a Canvas and a video MediaFormat. Each caller must pair an id with a
 * captured value of the type that branch casts to, or the cast throws ClassCastException.
 */
package context

import account.LogoutHelper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.MediaFormat
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.result.ActivityResultCallerLauncher
import androidx.lifecycle.CoroutineLiveData
import api.FoodSApi
import api.GetOtpService as GetOtpApi
import api.ManCardAuthenticateService as ManCardAuthenticateApi
import api.ManCardChargeService as ManCardChargeApi
import api.ManCardRemainCreditService as ManCardRemainCreditApi
import api.MifareClassicGenerateKeyApi
import api.MifareClassicRemainChargeApi
import api.MifareClassicRemainCreditApi
import com.lantatix.mobilemancard.services.api.RetrofitClient
import api.SecurityKeyConfigApi
import api.VerifyOtpApi
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.model.GeneralResponse
import com.lantatix.mobilemancard.model.GetOtpRequest
import com.lantatix.mobilemancard.model.ManCardAuthenticateRequest
import com.lantatix.mobilemancard.model.ManCardChargeRequest
import com.lantatix.mobilemancard.model.ManCardRemainCreditRequest
import com.lantatix.mobilemancard.model.MifareClassicGenerateKeyRequest
import com.lantatix.mobilemancard.model.MifareClassicRemainChargeRequest
import com.lantatix.mobilemancard.model.MifareClassicRemainCreditRequest
import com.lantatix.mobilemancard.model.SecurityKeyConfigRequest
import com.lantatix.mobilemancard.model.VerifyOtpRequest
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity
import com.lantatix.mobilemancard.ui.bimeh.scan.ScanActivity
import com.lantatix.mobilemancard.util.custom_toast.CustomToast
import io.sentry.SentryLevel
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.ScreenshotRecorder
import io.sentry.android.replay.screenshot.CanvasStrategy
import io.sentry.android.replay.util.MaskRenderer
import io.sentry.android.replay.video.SimpleVideoEncoder
import java.io.File
import java.lang.reflect.Type
import permission.OnDeniedAction
import task.ChangePinTask
import toast.ToastType
import web.WebViewHelper

/**
 * The id is fixed at construction and selects the branch in invoke, so one class serves many call
 * sites. For example, ApiCallLambda(10, "1234") calls the FoodSApi endpoint with card number
 * "1234".
 */
class ApiCallLambda(val id: Int, val captured: Any?) : () -> Any? {
    override fun invoke(): Any? {
        // Every branch returns from inside the when, so only ids outside 0 to 22 reach the final
        // return.
        when (id) {
            0 -> {
                // Id 0 only forwards to another ApiCallLambda held in captured; that lambda's
                // result is dropped and Unit is returned.
                val onComplete = captured as ApiCallLambda
                onComplete.invoke()
                return Unit
            }
            1 -> {
                // The message text is read once so the custom toast and the fallback show the same
                // words.
                val notBoston = G.context().resources.getString(R.string.notif_desc_denied)
                // If CustomToast.show throws any Exception, a short plain Android Toast with the
                // same text is shown instead.
                try {
                    CustomToast.show(G.context(), notBoston, ToastType.INFO);
                } catch (e: Exception) {
                    Toast.makeText(G.context(), notBoston, Toast.LENGTH_SHORT).show();
                }
                // The denied action runs after the toast on both paths, and any exception it
                // throws is not caught here.
                val onComplete = captured as OnDeniedAction
                onComplete.invoke()
                return Unit
            }
            2 -> {
                // The OTP request goes out without a session token, because getOtp takes only the
                // request.
                val getOtpRequest = captured as GetOtpRequest
                // execute() runs the request synchronously on the calling thread, so this branch
                // blocks until a response arrives; an IOException propagates to the caller instead
                // of becoming a GeneralResponse.
                val response =
                    RetrofitClient.retrofit().create(GetOtpApi::class.java).getOtp(getOtpRequest)
                        .execute()
                // Non-2xx responses still return normally, with body() null and the error body
                // text in the last field; string() consumes the error body, so it is read exactly
                // once here.
                return GeneralResponse(
                    response.code(),
                    response.message(),
                    response.body(),
                    response.errorBody()?.string()
                )
            }
            3 -> {
                val manCardAuthenticateRequest = captured as ManCardAuthenticateRequest
                // Ids 3 to 10 pass G.session().token() as the first argument, and it is fetched
                // anew on each invoke.
                val response =
                    RetrofitClient.retrofit().create(ManCardAuthenticateApi::class.java)
                        .authenticate(
                            G.session().token(),
                            manCardAuthenticateRequest
                        ).execute()
                return GeneralResponse(
                    response.code(),
                    response.message(),
                    response.body(),
                    response.errorBody()?.string()
                )
            }
            4 -> {
                val manCardChargeRequest = captured as ManCardChargeRequest
                // A new service proxy is created from RetrofitClient.retrofit() on every call, and
                // this class caches nothing between calls.
                val response =
                    RetrofitClient.retrofit().create(ManCardChargeApi::class.java)
                        .charge(G.session().token(), manCardChargeRequest).execute()
                return GeneralResponse(
                    response.code(),
                    response.message(),
                    response.body(),
                    response.errorBody()?.string()
                )
            }
            5 -> {
                val manCardRemainCreditRequest = captured as ManCardRemainCreditRequest
                val response =
                    RetrofitClient.retrofit().create(ManCardRemainCreditApi::class.java)
                        .remainCredit(
                            G.session().token(),
                            manCardRemainCreditRequest
                        ).execute()
                return GeneralResponse(
                    response.code(),
                    response.message(),
                    response.body(),
                    response.errorBody()?.string()
                )
            }
            6 -> {
                val mifareClassicRemainChargeRequest =
                    captured as MifareClassicRemainChargeRequest
                // Ids 6 to 8 use the same pattern for the Mifare Classic endpoints: the captured
                // request plus the token, then one blocking call.
                val response =
                    RetrofitClient.retrofit().create(MifareClassicRemainChargeApi::class.java)
                        .mifareRemainCharge(
                            G.session().token(),
                            mifareClassicRemainChargeRequest
                        )
                        .execute()
                return GeneralResponse(
                    response.code(),
                    response.message(),
                    response.body(),
                    response.errorBody()?.string()
                )
            }
            7 -> {
                val mifareClassicGenerateKeyRequest =
                    captured as MifareClassicGenerateKeyRequest
                val response =
                    RetrofitClient.retrofit().create(MifareClassicGenerateKeyApi::class.java)
                        .mifareGenerateKey(
                            G.session().token(),
                            mifareClassicGenerateKeyRequest
                        ).execute()
                return GeneralResponse(
                    response.code(),
                    response.message(),
                    response.body(),
                    response.errorBody()?.string()
                )
            }
            8 -> {
                val mifareClassicRemainCreditRequest =
                    captured as MifareClassicRemainCreditRequest
                val response =
                    RetrofitClient.retrofit().create(MifareClassicRemainCreditApi::class.java)
                        .mifareRemainCredit(
                            G.session().token(),
                            mifareClassicRemainCreditRequest
                        )
                        .execute()
                return GeneralResponse(
                    response.code(),
                    response.message(),
                    response.body(),
                    response.errorBody()?.string()
                )
            }
            9 -> {
                val securityKeyConfigRequest =
                    captured as SecurityKeyConfigRequest
                // Id 9 sends the security key configuration request under the session token and
                // wraps the response like the other network branches.
                val response =
                    RetrofitClient.retrofit().create(SecurityKeyConfigApi::class.java)
                        .securityKeyConfig(
                            G.session().token(),
                            securityKeyConfigRequest
                        )
                        .execute()
                return GeneralResponse(
                    response.code(),
                    response.message(),
                    response.body(),
                    response.errorBody()?.string()
                )
            }
            10 -> {
                // Id 10 is the only network branch whose captured value is a plain String, which
                // is passed as the card number argument.
                val cardNumber = captured as String
                val response =
                    RetrofitClient.retrofit().create(FoodSApi::class.java)
                        .foodS(G.session().token(), cardNumber).execute()
                return GeneralResponse(
                    response.code(),
                    response.message(),
                    response.body(),
                    response.errorBody()?.string()
                )
            }
            11 -> {
                val verifyOtpRequest = captured as VerifyOtpRequest
                // Like id 2, OTP verification is sent without a session token.
                val response =
                    RetrofitClient.retrofit().create(VerifyOtpApi::class.java)
                        .verifyOtp(verifyOtpRequest).execute()
                return GeneralResponse(
                    response.code(),
                    response.message(),
                    response.body(),
                    response.errorBody()?.string()
                )
            }
            12 -> {
                val mainActivity = captured as MainActivity
                // Logout is delegated to LogoutHelper with the MainActivity, and the branch
                // returns Unit.
                LogoutHelper.onLogout(mainActivity)
                return Unit
            }
            13 -> {
                val scanActivity = captured as ScanActivity
                // runOnUiThread runs the task at once when already on the UI thread and posts it
                // otherwise, so this branch may be invoked from a background thread.
                scanActivity.runOnUiThread(ChangePinTask(
                        20, scanActivity))
                return Unit
            }
            14 -> {
                // The error flag is cleared before the reload so that the state from the previous
                // load does not carry over to the new one.
                WebViewHelper.hasError = false
                val webView = captured as WebView
                webView.reload()
                return Unit
            }
            15 -> {
                val launcher = captured as ActivityResultCallerLauncher<*, *>
                // Id 15 hands the launcher to a helper in androidx.activity.result and returns
                // that helper's result unchanged.
                return androidx.activity.result._______________________________________________________________________________________________________2(launcher)
            }
            16 -> {
                val owner = captured as CoroutineLiveData<*>
                // Id 16 sets one field of the CoroutineLiveData to null and returns Unit.
                owner.`_________________________________________________________________________________________________________________` = null
                return Unit
            }
            17 -> {
                // Id 17 casts captured to the androidx.lifecycle type that the helper takes and
                // returns the helper's result.
                return androidx.lifecycle.___________________________________________________________________________________________________________________________________2.`_______________________________________________________________________________________________________`(captured as androidx.lifecycle.________________________________________________________________________________________________________________________________________2)
            }
            18 -> {
                val replayCache = captured as ReplayCache
                val outputDirectory = replayCache.`________________________________________________________________________________________________________________`()
                // A null directory yields null without touching the file system.
                if (outputDirectory == null) {
                    return null
                }
                // The file name is fixed, so repeated invokes on the same cache return the same
                // file, and an existing file is returned with its contents kept.
                val segmentFile = File(outputDirectory, ".ongoing_segment")
                if (segmentFile.exists()) {
                    return segmentFile
                }
                // createNewFile makes an empty file, and any IOException it throws, for instance
                // when the directory is missing on disk, propagates to the caller.
                segmentFile.createNewFile()
                return segmentFile
            }
            19 -> {
                val screenshotRecorder = captured as ScreenshotRecorder
                // Id 19 only sets a flag on the recorder to true; nothing else is changed.
                screenshotRecorder.`_____________________________________________________________________________________________________________________________`.set(true)
                return Unit
            }
            20 -> {
                val canvasStrategy = captured as CanvasStrategy
                val matrix = Matrix()
                // On a fresh identity matrix, preScale yields a pure scale by two values taken
                // from one strategy property. For example, factors 0.5 and 0.5 map a 1080x2400
                // area to 540x1200.
                matrix.preScale(
                    canvasStrategy.`________________________________________________________________________________________________________`.`_______________________________________________________________________________________________________`,
                    canvasStrategy.`________________________________________________________________________________________________________`.`________________________________________________________________________________________________________`
                )
                return matrix
            }
            21 -> {
                val maskRenderer = captured as MaskRenderer
                // Reading the Lazy value creates the Bitmap on first access and reuses it
                // afterwards, so every Canvas from the same renderer draws into one Bitmap.
                return Canvas((maskRenderer.`__________________________________________________________________________________________________________________________` as Lazy<*>).value as Bitmap)
            }
            22 -> {
                val videoEncoder = captured as SimpleVideoEncoder
                val muxerConfig = videoEncoder.`______________________________________________________________________________________________________`
                val options = videoEncoder.______________________________________________________________________________________________________3
                val width = videoEncoder.`______________________________________________________________________________________________________`.`______________________________________________________________________________________________________`
                val height = videoEncoder.`______________________________________________________________________________________________________`.`_______________________________________________________________________________________________________`
                // Width, height and the requested bit rate come from the encoder's configuration;
                // bitRate is a var because the codec check below may replace it.
                var bitRate = muxerConfig.`_________________________________________________________________________________________________________`
                try {
                    val codecInfo = videoEncoder.`_________________________________________________________________________________________________________`.codecInfo
                    val capabilities = codecInfo.getCapabilitiesForType(videoEncoder.`______________________________________________________________________________________________________`.`__________________________________________________________________________________________________________`)
                    val videoCapabilities = capabilities.videoCapabilities
                    // A requested bit rate outside the codec's supported range is clamped to the
                    // nearest bound. For example, a range of 1,000,000 to 20,000,000 and a request
                    // of 25,000,000 give 20,000,000.
                    if (!videoCapabilities.bitrateRange.contains(bitRate)) {
                        options.logger.log(
                            SentryLevel.DEBUG,
                            "Encoder doesn't support the provided bitRate: " + bitRate
                                    + ", the value will be clamped to the closest one"
                        )
                        bitRate = videoCapabilities.bitrateRange.clamp(bitRate)
                    }
                } catch (e: Throwable) {
                    // Any failure while reading codec capabilities is logged at DEBUG, and the bit
                    // rate is then used unclamped.
                    options.logger.log(SentryLevel.DEBUG, "Could not retrieve MediaCodec info", e)
                }
                // The format uses the same MIME type that was used to look up capabilities, so the
                // clamped bit rate matches this codec.
                val mediaFormat =
                    MediaFormat.createVideoFormat(
                        videoEncoder.`______________________________________________________________________________________________________`.`__________________________________________________________________________________________________________`,
                        width,
                        height
                    )
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 2130708361)
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                // The frame rate is stored as a float converted from an integer configuration
                // value.
                mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, videoEncoder.`______________________________________________________________________________________________________`.`________________________________________________________________________________________________________`.toFloat())
                mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 6)
                return mediaFormat
            }
        }
        // For ids with no branch, captured is returned cast to Type. A null captured returns null,
        // and a non-null value that is not a Type throws ClassCastException.
        return captured as Type?
    }
}
