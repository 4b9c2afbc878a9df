/*
 * Drives contactless payment APDU exchanges through the CBPS payment service, and manages card
 * tokens and app enrollment against the remote server. All state lives in this singleton's mutable
 * fields and is shared by every caller. For a tap, processNfcCommand loads the default card, sets
 * credentials once, reuses one NfcTransaction per card and reports the outcome.
 * processAppletResponse does the same for the token chosen by startAutoTask. clearSession resets
 * the session fields so the next APDU starts fresh, and clearTokenState resets the card-info cache
 * and timing fields.
 */
package nfc

import android.os.Build
import callback.EnrollResultCallback
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.model.ObmemexCard
import com.lantatix.mobilemancard.model.ObmemexCardInfo
import com.lantatix.mobilemancard.services.PaypodHostApduService
import com.valvirix.cbps.CbpsSdk
import com.valvirix.cbps.EmvUtils
import com.valvirix.cbps.NfcTransaction
import com.valvirix.cbps.impl.ActivationSession
import com.valvirix.cbps.impl.TokenStore
import feedback.FeedbackPlayer
import java.io.BufferedInputStream
import java.io.IOException
import java.util.Base64
import java.util.concurrent.Executors
import json.JsonUtils
import kotlin.Pair
import listener.CardStatusListener
import logging.Logger
import network.ApiCallLambda
import network.Remote
import notification.NotificationHelper
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import session.CardActivationListener
import tasks.ObmemexTransactionSaver as ActivationCodeCoroutine

object ObmemexNfcHelper {

    /**
     * JSON of the card that deleteObmemexCard(null) and replenishKeys act on; clearTokenState
     * empties it.
     */
    @JvmField var cachedCardInfoJson: String = ""
    @JvmField var lastCallMillis: Long = 0L
    @JvmField var lastStartMillis: Long = 0L
    @JvmField var lastSuccessMillis: Long = 0L
    @JvmField var activationSession: ActivationSession? = null
    @JvmField var autoTaskActive: Boolean = false
    @JvmField var nfcTransaction: NfcTransaction? = null
    @JvmField var defaultCardInfo: ObmemexCardInfo? = null
    @JvmField var defaultCardTransaction: NfcTransaction? = null
    @JvmField var nfcStarted: Boolean = false
    @JvmField var nfcResultListener: NfcResultListener? = null
    @JvmField var statusHandler: NfcStatusHandler? = null
    @JvmField val pendingCallbacks = ArrayList<Any>()
    /**
     * While true, the next APDU call pushes the stored user id and PIN into the payment service
     * and then clears the flag. clearSession and startAutoTask set it back to true.
     */
    @JvmField var credentialsPending: Boolean = true
    @JvmField val sessionTimer = SessionTimer(30000L, 1000L)
    @JvmField var tokenReference: String = ""
    /**
     * Token reference of the default card. loadDefaultCard skips its database lookup while this is
     * non-empty, so it acts as the loaded marker until clearSession empties it.
     */
    @JvmField var defaultCardRef: String = ""

    // ─── NFC APDU Processing ─────────────────────────────────────────────────

    @JvmStatic
    fun processNfcCommand(apduCommand: ByteArray): ByteArray {
        // Every failure in this method, including a missing default card in loadDefaultCard, ends
        // in the catch. The caller then gets an empty response, an error notification and the
        // failure sound.
        return try {
            // The start notification is shown once per session; clearSession resets nfcStarted so
            // the next session shows it again.
            if (!nfcStarted) {
                nfcStarted = true
                val ctx = G.getContext()
                NotificationHelper.showNotification(ctx,
                    ctx.resources.getString(R.string.obmemex_nfc_automatic_process_title),
                    ctx.resources.getString(R.string.obmemex_nfc_automatic_process_text)
                )
            }

            // Must run before the transaction is built, because the transaction is created with
            // defaultCardRef.
            loadDefaultCard()

            val impl = CbpsSdk.getPaymentService()

            if (credentialsPending) {
                impl.setCredentials(G.getInstance().getUserId(), G.getInstance().getPin())
                credentialsPending = false
            }

            // One transaction object is kept across all APDUs of the exchange, so its status and
            // timestamp build up over the calls. It is replaced only after clearSession closes and
            // clears it.
            if (defaultCardTransaction == null) {
                defaultCardTransaction = NfcTransaction(impl, defaultCardRef)
            }

            // Limit reached for the default card's token
            if (impl.checkLimit(defaultCardRef, System.currentTimeMillis()) == 0) {
                val ctx = G.getContext()
                NotificationHelper.showNotification(ctx,
                    ctx.resources.getString(R.string.obmemex_nfc_automatic_suk_limit_title),
                    ctx.resources.getString(R.string.obmemex_nfc_automatic_suk_limit_text)
                )
                return byteArrayOf()
            }

            val responseApdu = defaultCardTransaction!!.unwrapResponse(apduCommand)

            val status = defaultCardTransaction!!.status()
            val classif = EmvUtils.classifyResponse(responseApdu)

            // The result is reported once both statuses are non-zero; 1 on both sides is a success
            if (status != 0 && classif != 0) {
                val success = (status == 1 &&
                        classif == 1)
                // Saving runs on a background thread, so the APDU response is not delayed by it;
                // feedback is shown on this thread.
                executeAsync(success, defaultCardTransaction!!.timestamp, defaultCardInfo)
                showNfcResult(success)
            }

            responseApdu
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_98), e)
            val ctx = G.getContext()
            NotificationHelper.showNotification(ctx,
                ctx.resources.getString(R.string.obmemex_nfc_automatic_exception_title),
                ctx.resources.getString(R.string.obmemex_nfc_automatic_exception_text)
            )
            FeedbackPlayer.playFailure()
            byteArrayOf()
        }
    }

    // ─── Card Management ──────────────────────────────────────────────────────

    @JvmStatic
    fun deleteAppOnServer(): Pair<Boolean, String> {
        return try {
            // Credentials are pushed to the payment service before the token store builds the
            // request.
            resetAll()
            val tokenStore = CbpsSdk.getTokenStore()
            val req = tokenStore.createDeleteAppRequest(G.getInstance().getUserId())
            val result = Remote.call(null, null,
                ApiCallLambda(req, 1), 3).result!!
            val responseBytes = (result as ResponseBody).bytes()!!
            val response = JSONObject(String(responseBytes, Charsets.UTF_8))
            // A status of 0 is success; any other value is read as an error whose first "result"
            // entry carries the code and description.
            if (response.getInt("status") == 0) {
                TokenStore.processDeleteAppResponse(responseBytes)
                G.getInstance().setLoggedIn(false)
                val impl = CbpsSdk.getPaymentService()
                impl.clear()
                impl.clearAll()
                val db = DatabaseHelper(G.getContext())
                // A database failure here is only printed, and the method still returns success
                // because the server side is already deleted.
                try {
                    db.getDatabase()
                        .delete("obmemex_card", null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return Pair(true, "")
            }
            val error = JSONObject(response.getJSONArray("result").get(0).toString())
            // The code value is unused, but the lookup throws if the key is absent. That lands in
            // the catch and returns the generic kb_11 message instead of the server's description.
            error.getString("code")
            val description = error.getString("description")
            Pair(false, description)
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_92), e)
            Pair(false, G.getContext().resources.getString(R.string.kb_11))
        }
    }

    @JvmStatic
    fun deleteObmemexCard(cardJson: String?): Pair<Boolean, String> {
        return try {
            // When no JSON is passed, the card is read from cachedCardInfoJson, which is how
            // replenishKeys deletes the card it was working on.
            val card = cardJson?.let { JsonUtils.fromJson(ObmemexCardInfo::class.java, it) }
                ?: JsonUtils.parseJson(ObmemexCardInfo::class.java, cachedCardInfoJson)

            // Rejected before any network call, because the delete request is keyed by this
            // reference.
            if (card.tokenUniqueReference == "") {
                return Pair(false, G.getContext().resources.getString(R.string.kb_12))
            }
            resetAll()
            val req = CbpsSdk.getTokenStore().createDeleteTokenRequest(card.tokenUniqueReference)
            val result = Remote.call(null, null,
                ApiCallLambda(req, 2), 3).result!!
            val responseBytes = (result as ResponseBody).bytes()!!
            val response = JSONObject(String(responseBytes, Charsets.UTF_8))
            if (response.getInt("status") == 0) {
                // Even with status 0, the response must pass checkAccess for this token, or the
                // local row is kept and kb_12 is returned.
                if (!TokenStore.checkAccess(card.tokenUniqueReference, responseBytes)) {
                    return Pair(false, G.getContext().resources.getString(R.string.kb_12))
                }
                val db = DatabaseHelper(G.getContext())
                // The local row is matched on panUniqueReference and pan, and only the first match
                // is deleted. With no match, nothing is deleted and the result is still success.
                val dbId = db.getObmemexCards().firstOrNull { dbCard ->
                    val c = JsonUtils.fromJson(ObmemexCardInfo::class.java, dbCard.data)
                    c.panUniqueReference == card.panUniqueReference && c.pan == card.pan
                }?.id
                dbId?.let {
                    db.getDatabase().delete("obmemex_card", "id = ?", arrayOf(it.toString()))
                }
                return Pair(true, "")
            }
            val error = JSONObject(response.getJSONArray("result").get(0).toString())
            error.getString("code")
            val description = error.getString("description")
            Pair(false, description)
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_93), e)
            Pair(false, G.getContext().resources.getString(R.string.kb_13))
        }
    }

    // ─── PayPod / Token Helpers ───────────────────────────────────────────────

    @JvmStatic
    fun getTokenBase64(cardJson: String?): Pair<Boolean, String> {
        return try {
            val card = JsonUtils.fromJson(ObmemexCardInfo::class.java, cardJson)
            resetAll()
            val impl = CbpsSdk.getPaymentService()
            // The token bytes are Base64-encoded with the basic encoder, so the output uses the
            // standard alphabet with padding.
            val raw = impl.encodeToken(card.tokenUniqueReference, 0, 0L)
            Pair(true, Base64.getEncoder().encodeToString(raw))
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_104), e)
            Pair(false, "")
        }
    }

    @JvmStatic
    fun getCompleteEnrollmentCards(): ArrayList<String> {
        // Returns the raw stored JSON strings of fully enrolled cards. If any row fails to parse,
        // the whole list comes back empty.
        return try {
            DatabaseHelper(G.getContext()).getObmemexCards()
                .filter { JsonUtils.fromJson(ObmemexCardInfo::class.java, it.data).isCompleteEnrollment }
                .mapTo(ArrayList()) { it.data }
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_103), e)
            ArrayList()
        }
    }

    @JvmStatic
    fun isNfcReady(): Boolean {
        return try {
            val impl = CbpsSdk.getPaymentService()
            // All three must hold. The sp_13 preference is the same flag that makes enrollApp
            // return early.
            impl.isActive() && impl.isReady() &&
                    G.getInstance().preferences.getBoolean(
                        G.getContext().resources.getString(R.string.sp_13), false)
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_586), e)
            false
        }
    }

    // ─── Enrollment / Credentials ─────────────────────────────────────────────

    @JvmStatic
    fun enrollApp(): Pair<Boolean, String> {
        // Has no catch, unlike most methods here; network, cast and JSON errors reach the caller.
        if (G.getInstance().preferences.getBoolean(G.getContext().resources.getString(R.string.sp_13), false)) {
            return Pair(true, "")
        }
        val tokenStore = CbpsSdk.getTokenStore()
        val userId = G.getInstance().getUserId()
        val password = G.getInstance().getPassword()
        // Manufacturer and model are joined by a space and lowercased; for example "ABC" and
        // "Model-1" give "abc model-1".
        val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}".lowercase()
        // readAsset returns an empty array if the asset cannot be read, and that array is still
        // sent in the request.
        val publicKey  = readAsset("tspPublicKey")
        val req = tokenStore.createEnrollAppRequest(userId, password, deviceName, publicKey)
        val result = Remote.call(null, null,
            ApiCallLambda(req, 6), 3).result!!
        val responseBytes = (result as ResponseBody).bytes()!!
        val response = JSONObject(String(responseBytes, Charsets.UTF_8))
        if (response.getInt("status") == 0) {
            // The logged-in flag follows whatever the token store reports, so a status-0 response
            // can still yield false.
            val enrolled = tokenStore.processEnrollAppResponse(responseBytes)
            G.getInstance().setLoggedIn(enrolled)
            return Pair(enrolled, "")
        }
        val error = JSONObject(response.getJSONArray("result").get(0).toString())
        val code = error.getString("code")
        val description = error.getString("description")
        // A duplicate enrollment deletes the app registration on the server
        if (code == "DUPLICATE") {
            // The result of deleteAppOnServer is ignored; the caller still gets false with the
            // server's description.
            deleteAppOnServer()
        }
        return Pair(false, description)
    }

    @JvmStatic
    fun verifyPin(pin: String?): Pair<Boolean, String> {
        return try {
            val impl = CbpsSdk.getPaymentService()
            // An empty PIN skips the comparison, which is how resetAll re-sends credentials
            // without a check. A null PIN throws at !! and returns kb_16.
            if (pin!! != "") {
                if (!G.getInstance().getPin().equals(pin)) {
                    return Pair(false, G.getContext().resources.getString(R.string.kb_15))
                }
            }
            // The stored PIN is sent, not the argument; after a successful comparison they are
            // equal.
            impl.setCredentials(G.getInstance().getUserId(), G.getInstance().getPin())
            Pair(true, "")
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_101), e)
            Pair(false, G.getContext().resources.getString(R.string.kb_16))
        }
    }

    // ─── Session Lifecycle ────────────────────────────────────────────────────

    @JvmStatic
    fun resetAll() {
        // Reapplies the stored user id and PIN to the payment service, with no PIN comparison.
        verifyPin("")
    }

    @JvmStatic
    fun clearSession() {
        // All resets share one try, so if a close throws, the fields after it keep their old
        // values.
        try {
            nfcTransaction?.close(); nfcTransaction = null
            credentialsPending = true
            autoTaskActive     = false
            tokenReference     = ""
            nfcResultListener  = null
            defaultCardTransaction?.close(); defaultCardTransaction = null
            defaultCardInfo    = null
            defaultCardRef     = ""
            nfcStarted         = false
            statusHandler?.close()
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_100), e)
        }
    }

    // ─── Auto Task / Enrollment ───────────────────────────────────────────────

    @JvmStatic
    fun startAutoTask(
        obmemexCardJson: String,
        statusListener: CardStatusListener,
        resultCallback: EnrollResultCallback
    ) {
        try {
            val card = JsonUtils.fromJson(ObmemexCardInfo::class.java, obmemexCardJson)
            // Sets the token that processAppletResponse builds its transaction for, and forces
            // credentials to be set again on its first call.
            tokenReference     = card.tokenUniqueReference
            credentialsPending = true
            autoTaskActive     = true
            nfcResultListener  = CardActivationListener(card, resultCallback, 21, false)
            statusHandler      = com.google.android.gms.auth.api.signin.internal.__________________________________________________________________________________________________________2(27, statusListener)
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_96), e)
            // Failure is reported to the callback as false with -1.
            resultCallback.invoke(Pair(false, -1L))
        }
    }

    @JvmStatic
    fun processAppletResponse(apduData: ByteArray): ByteArray {
        return try {
            val impl = CbpsSdk.getPaymentService()
            if (credentialsPending) {
                impl.setCredentials(G.getInstance().getUserId(), G.getInstance().getPin())
                credentialsPending = false
            }
            // Created lazily for tokenReference and kept for the rest of the exchange. Unlike
            // processNfcCommand, it is created before the limit check.
            nfcTransaction = nfcTransaction ?: NfcTransaction(impl, tokenReference)
            if (impl.checkLimit(tokenReference, System.currentTimeMillis()) == 0) {
                return byteArrayOf()
            }
            val output = nfcTransaction!!.unwrapResponse(apduData)
            val outStatus  = nfcTransaction!!.status()
            val outClassif = EmvUtils.classifyResponse(output)
            // Uses the same rule as processNfcCommand, but the outcome goes only to
            // nfcResultListener, with no notification, sound or background save.
            if (outStatus != 0 && outClassif != 0) {
                val success = (outStatus == 1 &&
                        outClassif == 1)
                val timestamp = nfcTransaction!!.timestamp
                nfcResultListener?.onResult(success, timestamp)
            }
            output
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_97), e)
            byteArrayOf()
        }
    }

    @JvmStatic
    fun notifyNotActive(cardController: PaypodHostApduService) {
        try {
            // The service instance is passed as the context for the notification.
            NotificationHelper.showNotification(cardController,
                G.getContext().resources.getString(R.string.obmemex_nfc_automatic_not_active_title),
                G.getContext().resources.getString(R.string.obmemex_nfc_automatic_not_active_text)
            )
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_107), e)
        }
    }

    @JvmStatic
    fun readAsset(fileName: String): ByteArray {
        var data = ByteArray(0)
        try {
            val input = G.getContext().assets.open(fileName)
            val stream = BufferedInputStream(input)
            // The buffer is sized from available() and filled with a single read. On an exception,
            // whatever array was assigned so far is returned, which is empty if open failed.
            data = ByteArray(stream.available())
            stream.read(data)
            stream.close()
            input.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    @JvmStatic
    @Throws(IOException::class, JSONException::class)
    fun replenishKeys(): Pair<Boolean, String> {
        val card = JsonUtils.parseJson(ObmemexCardInfo::class.java, cachedCardInfoJson)
        val tokenStore = CbpsSdk.getTokenStore()
        val req  = tokenStore.createReplenishKeysRequest(card.tokenUniqueReference)
        val result = Remote.call(null, null,
            ApiCallLambda(req, 9), 3).result!!
        val responseBytes = (result as ResponseBody).bytes()!!
        val response = JSONObject(String(responseBytes, Charsets.UTF_8))
        if (response.getInt("status") == 0) {
            // If the card scheme cannot be saved from the response, the card named by
            // cachedCardInfoJson is deleted through deleteObmemexCard(null).
            if (!tokenStore.saveCardScheme(card.tokenUniqueReference, responseBytes)) {
                deleteObmemexCard(null)
                return Pair(false, G.getContext().resources.getString(R.string.kb_23))
            }
            val db = DatabaseHelper(G.getContext())
            card.isCompleteEnrollment = true
            val allCards = db.getObmemexCards()
            // The first card without an existing default becomes the default
            if (allCards.firstOrNull { JsonUtils.fromJson(ObmemexCardInfo::class.java, it.data).isDefault } == null) {
                card.isDefault = true
            }
            // The row to update must match pan, panUniqueReference and tokenUniqueReference. With
            // no match, nothing is written and the method still returns success.
            val existingId = allCards.firstOrNull { dbCard ->
                val c = JsonUtils.fromJson(ObmemexCardInfo::class.java, dbCard.data)
                c.pan == card.pan &&
                        c.panUniqueReference == card.panUniqueReference &&
                        c.tokenUniqueReference == card.tokenUniqueReference
            }?.id
            existingId?.let { id ->
                db.updateObmemexCard(ObmemexCard(id, JsonUtils.toJson(card)))
            }
            return Pair(true, "")
        }
        // A non-zero status also deletes the card, and this happens before the error details are
        // parsed.
        deleteObmemexCard(null)
        val error = JSONObject(response.getJSONArray("result").get(0).toString())
        error.getString("code")
        val description = error.getString("description")
        return Pair(false, description)
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    @JvmStatic
    fun clearTokenState() {
        try {
            // Resets only the cache and timing fields; the NFC session fields are left for
            // clearSession.
            cachedCardInfoJson = ""
            lastCallMillis     = 0L
            lastStartMillis    = 0L
            lastSuccessMillis  = 0L
            pendingCallbacks.clear()
            activationSession  = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun executeAsync(success: Boolean, epoch: Long, card: ObmemexCardInfo?) {
        // A new single-thread pool is created on each call. shutdown only stops new tasks, so the
        // queued save still runs and the pool ends after it.
        val executor = Executors.newFixedThreadPool(1)
        executor.execute(
            ActivationCodeCoroutine(success, epoch, card))
        executor.shutdown()
    }

    @JvmStatic
    fun loadDefaultCard() {
        // When no row has isDefault set, defaultJson is null and the !! throws. In
        // processNfcCommand that exception is handled by its catch.
        if (defaultCardRef != "") return
        val cards = DatabaseHelper(G.getContext()).getObmemexCards()
        val defaultEntry = cards.firstOrNull {
            JsonUtils.fromJson(ObmemexCardInfo::class.java, it.data).isDefault
        }
        val defaultJson = defaultEntry?.data
        val card = JsonUtils.fromJson(ObmemexCardInfo::class.java, defaultJson!!)
        defaultCardRef  = card.tokenUniqueReference
        defaultCardInfo = card
    }

    @JvmStatic
    fun showNfcResult(success: Boolean) {
        try {
            // Success and failure each choose a matching sound and a title and text pair.
            if (success) FeedbackPlayer.playSuccess() else FeedbackPlayer.playFailure()
            NotificationHelper.showNotification(G.getContext(),
                if (success) G.getContext().resources.getString(R.string.obmemex_nfc_automatic_success_title)
                else         G.getContext().resources.getString(R.string.obmemex_nfc_automatic_fail_title),
                if (success) G.getContext().resources.getString(R.string.obmemex_nfc_automatic_success_text)
                else         G.getContext().resources.getString(R.string.obmemex_nfc_automatic_fail_text)
            )
        } catch (e: Exception) {
            Logger.logException(G.getContext().resources.getString(R.string.Exception_99), e)
        }
    }
}
