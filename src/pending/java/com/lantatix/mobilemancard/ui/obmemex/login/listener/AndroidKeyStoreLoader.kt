/*
 * Handles clicks on the login screen, with the action code choosing the behaviour. Code 0 starts
 * fingerprint authentication when the device supports it. Code 2 checks the typed password against
 * the stored preference. Code 1 does nothing, and any other code toggles password visibility. Each
 * working branch catches Exception and logs it with its own string resource, so such failures are
 * not thrown from onClick.
 */
package com.lantatix.mobilemancard.ui.obmemex.login.listener

import android.text.InputType
import android.view.View
import android.widget.Toast
import biometric.BiometricPromptCallback
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.ui.obmemex.login.ObmemexLoginActivity
import logging.ErrorLogger
import com.lantatix.mobilemancard.util.custom_toast.CustomToast
import com.lantatix.mobilemancard.util.fingerprint.FingerprintHelper
import toast.ToastType

class AndroidKeyStoreLoader(val EMPTY: ObmemexLoginActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                try {
                    if (!FingerprintHelper.isSupported(EMPTY)) {
                        val errorNotSupportFinger =
                            G.context.resources.getString(R.string.error_fingerprint_not_support)
                        try {
                            // Failure messages try the custom toast first. If that throws, they
                            // fall back to a plain short Toast with the same text.
                            CustomToast.show(G.context, errorNotSupportFinger, ToastType.FAIL)
                        } catch (ex: Exception) {
                            Toast.makeText(
                                G.context, errorNotSupportFinger,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // Authentication starts with a callback built from code 4 and this
                        // activity.
                        FingerprintHelper.authenticate(
                            EMPTY, BiometricPromptCallback(
                                4,
                                EMPTY
                            )
                        )
                    }
                } catch (ex: Exception) {
                    ErrorLogger.log(G.context, R.string.Exception_272, "getString(...)", ex)
                }
            }
            // Code 1 leaves the click with no effect.
            1 -> {

            }
            2 -> {
                try {
                    // The input is trimmed before the exact comparison, so surrounding spaces do
                    // not cause a mismatch.
                    val password = EMPTY.binding.etPassword.text.toString().trim()
                    if (password != G.preferences.password) {
                        val errorPassword =
                            G.context.resources.getString(R.string.error_login_password_wrong)
                        try {
                            CustomToast.show(G.context, errorPassword, ToastType.FAIL)
                        } catch (ex: Exception) {
                            Toast.makeText(
                                G.context, errorPassword,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        EMPTY.navigateToMain()
                    }
                } catch (ex: Exception) {
                    ErrorLogger.log(G.context, R.string.Exception_268, "getString(...)", ex)
                }
            }
            else -> {
                try {
                    // The flag is flipped first, so the branch below acts on the new state.
                    // Visible shows ic_eye and plain digits, and hidden shows ic_eye_2 with masked
                    // digits.
                    EMPTY.passwordVisible = !EMPTY.passwordVisible
                    if (EMPTY.passwordVisible) {
                        EMPTY.binding.ivEye.setImageResource(R.drawable.ic_eye)
                        EMPTY.binding.etPassword.setInputType(InputType.TYPE_CLASS_NUMBER)
                    } else {
                        EMPTY.binding.ivEye.setImageResource(R.drawable.ic_eye_2)
                        EMPTY.binding.etPassword.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                    }
                    // Puts the cursor at the end of the text after the input type changes.
                    EMPTY.binding.etPassword.setSelection(EMPTY.binding.etPassword.text.length)
                } catch (ex: Exception) {
                    ErrorLogger.log(G.context, R.string.Exception_269, "getString(...)", ex)
                }
            }
        }
    }
}
