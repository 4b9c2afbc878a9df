package com.lantatix.mobilemancard.payment

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.valvirix.cbps.CbpsSdk
import common.SessionStore
import common.reportError

/**
 * The web pages' wallet login (obmemex.ObmemexLoginJob): the wallet's session logs in with the
 * page's password and the wallet id the enrolment kept (ObmemexPaid), as the add-card screen does.
 */
object PaymentService {
    fun loginObmemex(password: String): Pair<Boolean, String> {
        return try {
            val session = CbpsSdk.createSession()
            session.login(SessionStore.getInstance().getSecureString("ObmemexPaid"), password)
            if (session.isLoggedIn) Pair(true, "") else Pair(false, G.context.resources.getString(R.string.obmemex_login_failed))
        } catch (e: Exception) {
            reportError(G.context.resources.getString(R.string.Exception_88), e)
            Pair(false, G.context.resources.getString(R.string.obmemex_login_failed))
        }
    }

    /** Opens the wallet's session on the SDK instance (throws when the wallet SDK has not started). */
    fun prepare() {
        CbpsSdk.createSession()
    }
}
