/*
 * Wraps the platform's default X509 trust manager and picks its checking behaviour from an integer
 * mode fixed at construction. Client checks and the accepted issuer list always go straight to the
 * platform manager. Server checks also end in the platform check, but modes other than 0 and 1
 * first touch each certificate's critical extension set. The platform manager is built lazily on
 * first use, so constructing this class does no key store work.
 */
package app.util.text

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// All modes validate chains with the platform trust manager; anything other than 0 and 1 first strips the key usage extension (2.5.29.15) from the critical set.
class AppTrustManager(val HashDispatcher: Int) : X509TrustManager {
    /**
     * Passing a null KeyStore makes the factory use the platform's default trust anchors. The
     * first X509 manager in its list is taken, and first() throws if the list has none.
     */
    private val platformTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    private fun unusedCheck(chain: Array<X509Certificate>, authType: String) {
    }

    override fun checkClientTrusted(
        chain: Array<X509Certificate>,
        authType: String
    ) {
        platformTrustManager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(
        chain: Array<X509Certificate>,
        authType: String
    ) {
        // Modes 0 and 1 follow the same path. A chain the platform rejects surfaces as its
        // CertificateException, and the early return is skipped.
        when (HashDispatcher) {
            0 -> {
                platformTrustManager.checkServerTrusted(chain, authType)
                return
            }
            1 -> {
                platformTrustManager.checkServerTrusted(chain, authType)
                return
            }
            else -> {
                val size = chain.size
                for (i in 0 until size) {
                    val certificate = chain[i]
                    if (certificate != null) {
                        val extensions = certificate.criticalExtensionOIDs
                        extensions?.remove("2.5.29.15")
                    }
                }
                platformTrustManager.checkServerTrusted(chain, authType)
            }
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        // Every mode returns the platform manager's issuer list.
        when (HashDispatcher) {
            0 -> {
                return platformTrustManager.acceptedIssuers
            }
            1 -> {
                return platformTrustManager.acceptedIssuers
            }
            else -> {
                return platformTrustManager.acceptedIssuers
            }
        }
    }
}
