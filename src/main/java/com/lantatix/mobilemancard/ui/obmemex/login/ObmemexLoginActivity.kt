/*
 * Gates entry to the main screen behind a six-character password. onCreate inflates the binding
 * and attaches a watcher so that every edit re-runs updateConfirmButton. It then sets up the
 * toolbar and shows or hides the fingerprint area based on a boolean in secure preferences.
 * Pressing confirm compares the field's text with the string stored under "obmemexPassword" in
 * SessionStore: a match calls navigateToMain, which clears the session, starts ObmemexMainActivity
 * and finishes this screen, while a mismatch shows a failure toast. Each setup block has its own
 * try, so a failure is reported through ErrorReporter and the later blocks still run.
 */
package com.lantatix.mobilemancard.ui.obmemex.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityObmemexLoginBinding
import com.lantatix.mobilemancard.ui.obmemex.main.ObmemexMainActivity
import com.lantatix.mobilemancard.util.custom_toast.CustomToast
import common.SessionStore
import reporting.ErrorReporter
import security.SessionManager
import toast.ToastType
import utils.ViewUtils

class ObmemexLoginActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any listener or helper reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityObmemexLoginBinding

    /**
     * Toggled by ivEye: true shows the password text in plain form, false masks it. It starts
     * false, so the first tap reveals the text.
     */
    var isFingerPrintShown = false

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityObmemexLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //region etPassword
        //region addTextChangedListener
        try {
            binding.etPassword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Runs after every edit, deletions included, so the button state always follows
                // the current text length.
                override fun afterTextChanged(s: Editable?) {
                    updateConfirmButton()
                }
            })
        } catch (e: Exception) {
            // If reporting the first failure itself throws, a second report with a different
            // message id is tried; an exception from that second report escapes onCreate.
            try {
                ErrorReporter.report(
                    G.context,
                    R.string.Exception_267,
                    "getString(...)",
                    e
                )
            } catch (e: Exception) {
                ErrorReporter.report(
                    G.context,
                    R.string.Exception_260,
                    "getString(...)",
                    e
                )
            }
        }
        //endregion
        //endregion

        //region Activity extras
        try {
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val bundle = intent.getBundleExtra("Activity_BUNDLE_KEY")
                if (bundle != null) {
                    // The !! throws if the key maps to null; the surrounding catch reports that
                    // instead of crashing the screen.
                    if (bundle.containsKey("Activity_json")) {
                        // The value must be present when the key is set
                        bundle.getString("Activity_json")!!
                    }
                }
            }

        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_261,
                "getString(...)",
                e
            )
        }
        //endregion

        //region toolbar
        try {
            // The toolbar setup has its own try inside setupToolbar, so its failures do not stop
            // the fingerprint visibility step below.
            setupToolbar()

            // Update confirm button state initially
            updateConfirmButton()

            // Handle fingerprint visibility
            val preferences = G.instance.securePreferences
            // A missing key defaults to false, so the fingerprint area stays hidden until the
            // preference is stored as true.
            val isFingerPrintEnabled = preferences.getBoolean(
                G.context.resources.getString(R.string.sp_14), false
            )

            if (isFingerPrintEnabled) {
                ViewUtils.show(binding.clFingerPrint)
            } else {
                ViewUtils.hide(binding.clFingerPrint)
            }
        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_263,
                "getString(...)",
                e
            )
        }
        //endregion

        //region OnClickListener
        try {
            // FingerPrint
            binding.clFingerPrint.setOnClickListener {
            }

            // Support
            binding.toolbar.ivSupport.setOnClickListener {
            }

            // btnConfirm
            binding.btnConfirm.setOnClickListener {
                // This is an exact, case-sensitive match. If getSecureString returns null, the
                // non-null field text never equals it and the failure toast shows. The button is
                // enabled only at six characters, so only six-character input reaches this check.
                if (binding.etPassword.text.toString() == SessionStore.getInstance().getSecureString("obmemexPassword")) {
                    navigateToMain()
                } else {
                    CustomToast.showToast(G.context, G.context.getString(R.string.obmemex_login_failed), ToastType.FAIL)
                }
            }

            // ivEye
            binding.ivEye.setOnClickListener {
                // Each tap flips the flag: false becomes true and reveals the text, true becomes
                // false and masks it again.
                isFingerPrintShown = !isFingerPrintShown

                if (isFingerPrintShown) {
                    // Assigning inputType replaces the whole flag set, so TYPE_CLASS_TEXT must be
                    // combined with the variation each time.
                    binding.etPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    binding.etPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }
        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_264,
                "getString(...)",
                e
            )
        }
        //endregion
    }

    //region setupToolbar
    fun setupToolbar() {
        try {
            // LOGO
            ViewUtils.show(binding.toolbar.tvLogo)
            binding.toolbar.tvLogo.text = G.context.resources.getString(R.string.obmemex_login_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(G.context.getColor(R.color.obmemex_login_toolbar_tvLogo_text_color))

            // Back icon
            ViewUtils.hide(binding.toolbar.ivBack)

            // Notifications icon
            ViewUtils.hide(binding.toolbar.ivNotifications)

            // Support icon
            ViewUtils.hide(binding.toolbar.ivSupport)
        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_265,
                "getString(...)", e
            )
        }
    }
    //endregion

    //region navigateToMain
    fun navigateToMain() {
        try {
            // The session is cleared before the main screen starts, so that screen begins without
            // the previous session's data.
            SessionManager.clearSession()

            val bundle = Bundle()
            // Sent under the same bundle and json keys that onCreate reads from incoming intents.
            bundle.putString("Activity_json", "")
            startActivity(
                Intent(this, ObmemexMainActivity::class.java).putExtra(
                    "Activity_BUNDLE_KEY", bundle
                )
            )

            // Finishing removes the login screen from the back stack, so pressing Back from the
            // main screen does not return here.
            finish()
        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_270,
                "getString(...)",
                e
            )
        }
    }
    //endregion

    //region updateConfirmButton
    fun updateConfirmButton() {
        try {
            // Enabled only at exactly six characters: five or seven characters both disable the
            // button.
            binding.btnConfirm.isEnabled = binding.etPassword.text.length == 6
            // The color is picked after isEnabled is set, so it always matches the new state.
            binding.btnConfirm.setTextColor(
                if (binding.btnConfirm.isEnabled)
                    G.context.getColor(R.color.obmemex_login_btnConfirm_enable_text_color)
                else
                    G.context.getColor(R.color.obmemex_login_btnConfirm_unable_text_color)
            )
        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_266,
                "getString(...)",
                e
            )
        }
    }
    //endregion
}
