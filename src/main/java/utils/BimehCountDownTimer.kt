/*
 * Runs strong-class biometric checks through the AndroidX prompt and reports outcomes to a caller
 * callback as a success flag paired with a resource message. canAuthenticate is a yes/no precheck,
 * and authenticate shows the prompt. If building or showing the prompt throws, the error is logged
 * and the callback gets false.
 */
package utils

import android.content.Context

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R

import common.reportError as logError

/**
 * True only when the manager reports BIOMETRIC_SUCCESS for strong authenticators; any other status
 * gives false.
 */
fun canAuthenticate(context: Context): Boolean =
    BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

/**
 * The context must be a FragmentActivity; any other type throws at the cast, which the catch turns
 * into a false callback.
 */
fun authenticate(context: Context, callback: (Pair<Boolean, String>) -> Unit) {
    try {
        BiometricPrompt(
            context as FragmentActivity,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    callback(Pair(true, context.resources.getString(R.string.BIOMETRIC_ERROR_1)))
                }

                // Terminal errors, including a tap on the Cancel button, are reported with one
                // fixed message, and the code and text are dropped.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    callback(Pair(false, context.resources.getString(R.string.BIOMETRIC_ERROR_2)))
                }

                // A rejected attempt leaves the prompt open, so this can fire several times before
                // success or error.
                override fun onAuthenticationFailed() {
                    callback(Pair(false, context.resources.getString(R.string.BIOMETRIC_ERROR_3)))
                }
            }).authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(G.context.resources.getString(R.string.finger_print_title))
                .setDescription(G.context.resources.getString(R.string.finger_print_description))
                .setNegativeButtonText("Cancel")
                .build())
    } catch (e: Exception) {
        logError(G.context.resources.getString(R.string.Exception_11), e)
        callback(Pair(false, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062d\u0631\u0627\u0632 \u0647\u0648\u06cc\u062a"))
    }
}
