package com.lantatix.mobilemancard.security

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Signature verification utility.
 */
object SignatureVerifier {

    /**
     * Verifies a Base64 RSA signature over `"<apiKey>.<publicKey><dump_1>"`.
     *
     * This method decodes the base64 data block into a public key string, builds the
     * message as `apiKey.publicKeyString` directly followed by `dump_1`, then validates
     * the provided signature using SHA256withRSA.
     *
     * @param data Base64 payload that contains the signer public key.
     * @param signature Base64 signature value.
     * @param apiKey Leading message component included in the signed input.
     * @return Decoded public key string when signature is valid; otherwise `null`.
     */
    @JvmStatic
    fun verifySignature(data: String?, signature: String?, apiKey: String?): String? {
        return if (data != null && signature != null) {
            try {
                val publicKey = String(android.util.Base64.decode(data, android.util.Base64.DEFAULT), StandardCharsets.UTF_8)
                val message = apiKey + "." + publicKey + G.context.resources.getString(R.string.dump_1)

                val publicKeyByte = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT)
                val keySpec = X509EncodedKeySpec(publicKeyByte)
                val keyFactory = KeyFactory.getInstance("RSA")

                val pubKey = keyFactory.generatePublic(keySpec)
                val signatureByte = android.util.Base64.decode(signature, android.util.Base64.DEFAULT)

                val sign = Signature.getInstance("SHA256withRSA")
                sign.initVerify(pubKey)
                sign.update(message.toByteArray(StandardCharsets.UTF_8))

                if (sign.verify(signatureByte)) publicKey else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }
}
