/*
 * Runs the login screen for the bimeh section. onCreate inflates the view binding, sets up the
 * toolbar and shows or hides the fingerprint option from a secure preference flag. It then routes
 * the clicks and password edits to LoginClickListener and PasswordTextWatcher. Each step sits in
 * its own try/catch that logs through ErrorLogger, so a failure in one step does not stop the
 * later ones. navigateToMain replaces this screen with MainActivity.
 */
package com.lantatix.mobilemancard.ui.bimeh.login

import android.os.Bundle
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityBimehLoginBinding
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity
import extensions.hide
import extensions.setVisible
import listeners.LoginClickListener
import listeners.PasswordTextWatcher
import logging.ErrorLogger

class LoginActivity : BaseActivity()
{
    /**
     * Assigned in onCreate; methods that read it before then throw, and their catch blocks only
     * log the error.
     */
    lateinit var binding: ActivityBimehLoginBinding

    /**
     * Exposed as a plain field rather than a property, so Java code reads and writes it directly.
     */
    @JvmField
    var isFingerprintEnabled = false

    companion object{
        /**
         * Takes the activity as a parameter instead of using this, so code holding a LoginActivity
         * reference can refresh the button from outside.
         */
        fun updateConfirmButton(activity: LoginActivity){
            try {
                val password = activity.binding.etPassword.text.toString()
                // Enabled only at exactly six characters: "12345" leaves it disabled, "123456"
                // enables it, and a seventh character disables it again.
                activity.binding.btnConfirm.isEnabled = password.length == 6
                // Reads isEnabled after it was just set, so the text colour always matches the new
                // state.
                activity.binding.btnConfirm.setTextColor(
                    if (activity.binding.btnConfirm.isEnabled)
                        G.context.getColor(R.color.sos_login_btnConfirm_enable_text_color)
                    else
                        G.context.getColor(R.color.sos_login_btnConfirm_unable_text_color)
                )
            } catch (e: Exception) {
                ErrorLogger.log(G.context, R.string.Exception_329, "getString(...)", e)
            }
        }
    }


    fun navigateToMain(){
        try {
            val intent = MainActivity.createIntent(this@LoginActivity)
            startActivity(intent)
            // Finishing removes the login screen, so pressing back in MainActivity does not return
            // here.
            finish()
        }catch (e: Exception){
            ErrorLogger.log(G.context, R.string.Exception_333, "getString(...)", e)
        }

    }

    fun setupToolbar(){
        try {

            binding.toolbar.tvLogo.setVisible()

            binding.toolbar.tvLogo.text =
                G.context.resources.getString(R.string.sos_login_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(
                G.context.getColor(R.color.sos_login_toolbar_tvLogo_text_color)
            )

            binding.toolbar.ivBack.setVisible()

            binding.toolbar.ivNotifications.hide()

            binding.toolbar.ivSupport.hide()
        }catch (e: Exception){
            ErrorLogger.log(G.context, R.string.Exception_328, "getString(...)", e)
        }
    }

    override fun onBackPressed() {
        try {
            super.onBackPressed()
            finish()
        }catch (e: Exception){
            ErrorLogger.log(G.context, R.string.Exception_323, "getString(...)", e)
        }

    }

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBimehLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get bundle from intent
        try {
            if (this.intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val bundle = this.intent.getBundleExtra("Activity_BUNDLE_KEY")
                if (bundle != null) {
                    if (bundle.containsKey("Activity_json")) {
                        bundle.getString("Activity_json")!!
                    }
                }
            }
        }catch (e: Exception){
            ErrorLogger.log(G.context, R.string.Exception_325, "getString(...)", e)
        }

        try {

            // Set up toolbar
            setupToolbar()

            // Show the fingerprint option only when it is enabled in the preferences
            when {
                // Defaults to false, so the fingerprint option stays hidden when the preference
                // was never saved.
                G.instance.securePreferences.getBoolean(
                    G.context.resources.getString(R.string.sp_19), false) -> {
                    binding.clFingerPrint.setVisible()
                }
                else -> {
                    binding.clFingerPrint.hide()
                }
            }
        }catch (e: Exception){
            ErrorLogger.log(G.context, R.string.Exception_326, "getString(...)", e)
        }

        // endregion

        // region Event handling
        try {
            // One listener class serves every clickable view; the second argument (0 to 3) tells
            // it which view was tapped.
            binding.clFingerPrint.setOnClickListener(
                LoginClickListener(this, 0)
            )
            binding.toolbar.ivBack.setOnClickListener(
                LoginClickListener(this, 1)
            )
            binding.btnConfirm.setOnClickListener(
                LoginClickListener(this, 2)
            )
            binding.ivEye.setOnClickListener(
                LoginClickListener(this, 3)
            )
            // The watcher gets this activity so it can react to each password edit.
            binding.etPassword.addTextChangedListener(
                PasswordTextWatcher(this, 0)
            )
        }catch (e: Exception){
            ErrorLogger.log(G.context, R.string.Exception_327, "getString(...)", e)
        }

        // endregion

    }
}
