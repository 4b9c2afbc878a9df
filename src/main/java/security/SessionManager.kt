package security

import com.valvirix.cbps.CbpsSdk

/**
 * The wallet's login session (written from its caller, the wallet login screen): clearSession ends
 * the wallet SDK's logged-in session before the wallet's main screen opens.
 */
object SessionManager {
    @JvmStatic
    fun clearSession() {
        CbpsSdk.getInstance()?.logout()
    }
}
