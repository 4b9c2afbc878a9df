package obmemex

import android.content.Context
import com.lantatix.mobilemancard.G
import com.valvirix.cbps.impl.TspClient

/**
 * The web pages' card being added to the wallet: how long its enrolment holds (sessionExpireTime)
 * and its token's validity (tokenExpireTime), kept on the device; the token's activation methods
 * and the one the user chose, for as long as the app runs.
 */
object ObmemexState {
    private val prefs get() = G.context.getSharedPreferences("obmemex_state", Context.MODE_PRIVATE)

    var sessionExpireTime: Long = 0L
        set(value) {
            field = value
            prefs.edit().putLong("sessionExpireTime", value).apply()
        }

    var tokenExpireTime: Long = 0L
        set(value) {
            field = value
            prefs.edit().putLong("tokenExpireTime", value).apply()
        }

    val activationMethods = ArrayList<TspClient.ActivationMethod>()

    var activationMethod: TspClient.ActivationMethod? = null

    /** Reads the kept times again. */
    fun load() {
        sessionExpireTime = prefs.getLong("sessionExpireTime", 0L)
        tokenExpireTime = prefs.getLong("tokenExpireTime", 0L)
    }

    /** Sets the token being activated; null drops the token with its activation methods and the chosen one. */
    fun setToken(token: String?) {
        if (token == null) {
            activationMethods.clear()
            activationMethod = null
        }
    }

    /** The card being added, as its JSON (the enrolment keeps it; its token's provisioning completes it), kept on the device. */
    var cardJson: String
        get() = prefs.getString("cardJson", "") ?: ""
        set(value) {
            prefs.edit().putString("cardJson", value).apply()
        }
}
