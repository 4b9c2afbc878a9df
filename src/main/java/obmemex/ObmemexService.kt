package obmemex

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.valvirix.cbps.CbpsSdk
import common.SessionStore
import logging.logError
import network.ApiClient
import network.ApiRequest
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * The wallet jobs of the web pages on the wallet's session: the session opened with the kept
 * credentials, and the app's deletion from the token service (the NFC helper's deleteAppOnServer of
 * the first commit, with the wallet wiped on the device as the wallet's delete screen does).
 */
object ObmemexService {
    /** Opens the wallet's session, logged in with the kept wallet id and password. */
    fun createSession() {
        val session = CbpsSdk.createSession()
        if (!session.isLoggedIn) {
            session.login(SessionStore.getInstance().getSecureString("ObmemexPaid"), SessionStore.getInstance().getSecureString("obmemexPassword"))
        }
    }

    /** Deletes the app with the token service; once it is gone, the wallet and its cards on the device too. */
    fun deleteApp(): Pair<Boolean, String> {
        return try {
            createSession()
            val tspClient = CbpsSdk.getTspClient()
            val req = tspClient.createAppDeleteRequest(SessionStore.getInstance().getSecureString("ObmemexPaid"))
            val responseBytes = (ApiClient.execute(null, null, ApiRequest(req, 1), 3).result!! as ResponseBody).bytes()
            val response = JSONObject(String(responseBytes, Charsets.UTF_8))
            if (response.getInt("status") == 0) {
                tspClient.processAppDeleteResponse(responseBytes)
                val session = CbpsSdk.createSession()
                session.logout()
                session.clear()
                DatabaseHelper(G.context).getEncryptedDatabase().delete("obmemex_card", null, null)
                return Pair(true, "")
            }
            val error = JSONObject(response.getJSONArray("result").get(0).toString())
            Pair(false, error.getString("description"))
        } catch (e: Exception) {
            logError(G, R.string.Exception_92, e)
            Pair(false, G.context.resources.getString(R.string.kb_11))
        }
    }
}
