package security

/** Which SSL errors the web screens pass: none in operational mode. */
enum class SSL_VERIFIER {
    OPERATIONAL,
    DEVELOPMENT
}

object SslPolicy {
    var mode: SSL_VERIFIER = SSL_VERIFIER.OPERATIONAL
}
