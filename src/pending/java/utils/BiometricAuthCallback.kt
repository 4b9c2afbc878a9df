/*
 * Turns BiometricPrompt events into one (success, message) pair passed to a caller-supplied
 * callback. Success means an authentication done by biometric rather than device credential, plus
 * a key that AndroidKeyStoreLoader still reports as valid. An empty message marks either success
 * or a dismissal by the user. Every other outcome carries the same error text.
 */
package utils

import android.content.Context

import androidx.biometric.BiometricPrompt

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R

import extension.logError
import security.AndroidKeyStoreLoader

/**
 * The shared error message for every failure that is not a user dismissal.
 */
private const val error_identification = "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062d\u0631\u0627\u0632 \u0647\u0648\u06cc\u062a"

class BiometricAuthCallback(
    private val context: Context,
    private val callback: (Pair<Boolean, String>) -> Unit
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // A dismissal by the user is reported without a message
        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON)
            callback.invoke(Pair(false, ""))
        else
            callback.invoke(Pair(false, error_identification))
    }

    /**
     * BiometricPrompt calls this for each unrecognised attempt while the prompt stays open, so the
     * callback can receive several failures before a final result arrives.
     */
    override fun onAuthenticationFailed() {
        callback.invoke(Pair(false, error_identification))
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        val pair = try {
            // A device-credential unlock such as a PIN is rejected here, even though the prompt
            // reported success.
            if (result.authenticationType == BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
                if (AndroidKeyStoreLoader.isKeyValid(context))
                    Pair(true, "")
                else
                    Pair(false, error_identification)
            else
                Pair(false, error_identification)

        } catch (e: Exception) {
            // Any exception from the checks above is logged and then reported as an ordinary
            // identification failure.
            val message = G.instance.resources.getString(R.string.Exception_12)
            logError(message, e)
            Pair(false, error_identification)
        }
        // Called once per success event, after the try, so every path reaches the caller.
        callback.invoke(pair)
    }
}
