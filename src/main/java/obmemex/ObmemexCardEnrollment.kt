/*
 * Enrolls a card with the remote service and reports the outcome to the web page. The SDK builds a
 * binary request from two stored secure strings and the card fields. The response bytes are read
 * once as JSON to get the status, and on success the same bytes go whole to the SDK parser. Each
 * outcome becomes a Triple of success flag, message and expiry, which is sent on the main thread
 * through EnrolledCardResultNotifier. ObmemexState is shared: success sets its expiry and card
 * JSON, and a DUPLICATE failure may load card JSON from the local database.
 */
package obmemex

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.model.ObmemexCardInfo
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import bridge.EnrolledCardResultNotifier
import com.lantatix.mobilemancard.services.api.ApiObmemex
import com.lantatix.mobilemancard.services.api.RetrofitClientObmemex
import com.valvirix.cbps.CbpsSdk
import common.SessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import reporting.ErrorReporter
import json.JsonHelper as GsonUtils

suspend fun enrollObmemexCard(
    cardTitle: String,
    pan: String,
    uniqueIdentifier: String,
    cardCode: String,
    webAppInterface:
    WebAppInterface
) {
    var tripple: Triple<Boolean, String, Long?>? = null
    try {
        ObmemexState.load()
        CbpsSdk.createSession()
        val sdkInstance = CbpsSdk.getInstance()
        val sessionAliasKey = SessionStore.getInstance().getSecureString("ObmemexPaid")
        val sessionSecretKey = SessionStore.getInstance().getSecureString("obmemexNationalCode")
        // A non-numeric identifier throws here and ends in the catch with the generic kb_3
        // message.
        val UniqueIdentifierKey = uniqueIdentifier.toInt()
        val RequestBody = sdkInstance.createEnrollCardRequest(
            sessionAliasKey,
            sessionSecretKey,
            pan,
            UniqueIdentifierKey,
            cardCode
        )
        // This is a blocking execute() call; a null body makes !! throw, and the catch turns that
        // into the generic failure.
        val ByteFetchedBody =
            RetrofitClientObmemex.getClient1().create(ApiObmemex::class.java).cardEnrollment(SessionStore.getInstance().getSecureString("access_token"),
                RequestBody.toRequestBody("application/octet-stream".toMediaTypeOrNull())).execute().body()!! as ResponseBody
        val byteData = ByteFetchedBody.bytes()
        // bytes() consumes the OkHttp body, so this array is kept and passed again to
        // parseEnrollmentResponse below.
        val JsonResult = JSONObject(String(byteData))

        val Status: Int = JsonResult.getInt("status")
        if (Status == 0) {
            val ParsedObmemexSession =
                sdkInstance.parseEnrollmentResponse(byteData)
            if (ParsedObmemexSession != null) {
                val panUniqueReference: String = ParsedObmemexSession.panUniqueReference
                ObmemexState.sessionExpireTime =
                    ParsedObmemexSession.validUntilTimestamp
                val sessionMessage =
                    ParsedObmemexSession.termsAndConditions
                // The new card is serialized with both leading flags false and two empty trailing
                // strings.
                ObmemexState.cardJson = GsonUtils.toJson(
                    ObmemexCardInfo(
                        false,
                        false,
                        cardTitle,
                        pan,
                        uniqueIdentifier,
                        cardCode,
                        panUniqueReference,
                        "",
                        "",
                    )
                )
                tripple = Triple(
                    first = true,
                    second = sessionMessage,
                    third = ObmemexState.sessionExpireTime

                )
            } else {
                // Failure results also report ObmemexState.sessionExpireTime, so they carry
                // whatever expiry was stored last.
                tripple = Triple(
                    first = false,
                    second = G.instance.resources.getString(R.string.kb_3),
                    third = ObmemexState.sessionExpireTime
                )
            }
        } else {
            // Only the first entry of result is read; an empty array throws into the catch.
            val resultJsonArray: JSONArray = JsonResult.getJSONArray("result")
            val resultJsonObject = JSONObject(resultJsonArray[0].toString())
            val Code: String = resultJsonObject.getString("code")
            val Description: String = resultJsonObject.getString("description")
            if (Code == "DUPLICATE") {
                // A stored card with the same PAN whose enrollment is not complete is picked up again
                val duplicateCard = DatabaseHelper(G.context).getObmemexCards().firstOrNull {
                    (GsonUtils.fromJson(ObmemexCardInfo::class.java, it.data) as ObmemexCardInfo).pan == pan &&
                        !(GsonUtils.fromJson(ObmemexCardInfo::class.java, it.data) as ObmemexCardInfo).isCompleteEnrollment
                }
                // When no matching incomplete card exists, cardJson keeps its earlier value; the
                // result is a failure with the server description either way.
                if (duplicateCard != null) {
                    ObmemexState.cardJson = duplicateCard.data
                }
            }
            tripple = Triple(false, Description, ObmemexState.sessionExpireTime)
        }
    } catch (e: Exception) {
        // Any Exception in the steps above is reported and replaced by the generic kb_3 failure
        // message.
        ErrorReporter.report(G.Companion, R.string.Exception_88, "getString(...)", e)
        tripple = Triple(
            first = false,
            second = G.instance.resources.getString(R.string.kb_3),
            third = ObmemexState.sessionExpireTime
        )
    }
    val jsonObject = JsonObject()
    // Both status branches and the catch assign tripple, so it is non-null here.
    jsonObject.addProperty("isSuccess", tripple!!.first)
    jsonObject.addProperty("message", tripple.second)
    jsonObject.addProperty("expireTime", tripple.third)
    withContext(Dispatchers.Main) {
        EnrolledCardResultNotifier(webAppInterface, jsonObject).run()
    }
}
