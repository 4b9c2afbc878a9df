/*
 * Checks TLS hostnames for the API clients with the platform's default HttpsURLConnection
 * verifier. An integer mode decides whether the hostname must also equal one of the hosts that
 * ApiClient configures.
 */
package app.util.text

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

// 0 checks against the card-to-card host, 1 checks any host with the platform verifier, anything else checks against the base host.
class AppHostnameVerifier(val HashDispatcher: Int) : HostnameVerifier {

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        when (HashDispatcher) {
            0 -> {
                val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                // A null hostname, or one that differs from card2cardHost, returns false before
                // the session is consulted.
                return hostname == card2cardHost && defaultVerifier.verify(card2cardHost, session)
            }
            1 -> {
                val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                return defaultVerifier.verify(hostname, session)
            }
            else -> {
                val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                return hostname == baseHost && defaultVerifier.verify(baseHost, session)
            }
        }
    }
}
