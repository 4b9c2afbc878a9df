/*
 * Builds a registration screen with two password fields, a confirm button and a toolbar, all
 * reached through one view binding. Callers start it with the intent from createIntent, whose
 * nested bundle onCreate unpacks before it sets up the toolbar, the click listeners and the text
 * watchers. updateConfirmButtonState reads both fields and enables the button, with a matching
 * text color, only when each field holds exactly six characters after trimming. Every method
 * except createIntent wraps its work in try blocks that log failures under their own string
 * resource.
 */
package com.lantatix.mobilemancard.ui.bimeh.register

import android.content.Intent
import android.os.Bundle
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityCaldeViaBinding
import com.lantatix.mobilemancard.dialog.CustomProgressDialog
import listeners.PasswordTextWatcher
import caldevia.AndroidKeyStoreLoader as RegisterClickListener
import utils.ViewUtils

class RegisterActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other use; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityCaldeViaBinding
    var progressDialog: CustomProgressDialog? = null
    var isPassword1Visible: Boolean = false
    var isPassword2Visible: Boolean = false

    companion object {

        /**
         * Stores an empty string under "Activity_json" inside a bundle sent as the
         * "Activity_BUNDLE_KEY" extra, so these keys must match the ones onCreate reads.
         */
        fun createIntent(context: BaseActivity): Intent {
            val bundle = Bundle()
            val json: String? = ""
            bundle.putString("Activity_json", json)

            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra("Activity_BUNDLE_KEY", bundle)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCaldeViaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val bundle = intent.getBundleExtra("Activity_BUNDLE_KEY")
                if (bundle != null && bundle.containsKey("Activity_json")) {
                    // A missing payload throws here and is logged below
                    bundle.getString("Activity_json")!!
                }
            }
        } catch (e: Exception) {
            logException(G.context.resources.getString(R.string.Exception_313), e)
        }

        // Keeping this in its own try block means a toolbar failure still lets the listeners below
        // be attached.
        try {
            setupToolbar()
        } catch (e: Exception) {
            logException(G.context.resources.getString(R.string.Exception_314), e)
        }

        try {
            // One listener class serves four views, and each instance gets this activity plus a
            // distinct index from 0 to 3.
            binding.toolbar.ivBack.setOnClickListener(RegisterClickListener(this, 0))
            binding.btnConfirm.setOnClickListener(RegisterClickListener(this, 1))
            binding.ivEye1.setOnClickListener(RegisterClickListener(this, 2))
            binding.ivEye2.setOnClickListener(RegisterClickListener(this, 3))
            // The watchers get indices 0 and 1 for the first and second password field.
            binding.etPassword1.addTextChangedListener(PasswordTextWatcher(this, 0))
            binding.etPassword2.addTextChangedListener(PasswordTextWatcher(this, 1))
        } catch (e: Exception) {
            logException(G.context.resources.getString(R.string.Exception_315), e)
        }
    }

    fun setupToolbar() {
        try {
            ViewUtils.setupView(binding.toolbar.tvLogo)
            binding.toolbar.tvLogo.text = G.context.resources.getString(R.string.sos_register_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(G.context.getColor(R.color.sos_register_toolbar_tvLogo_text_color))

            ViewUtils.setupView(binding.toolbar.ivBack)
            ViewUtils.hideView(binding.toolbar.ivNotifications)
            ViewUtils.hideView(binding.toolbar.ivSupport)
        } catch (e: Exception) {
            logException(G.context.resources.getString(R.string.Exception_316), e)
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        try {
            // finish runs only if super returns normally; if super throws, finish is skipped and
            // the exception is logged.
            super.onBackPressed()
            finish()
        } catch (e: Exception) {
            logException(G.context.resources.getString(R.string.Exception_311), e)
        }
    }

    /**
     * Trimming happens before the length check, so "123456 " passes as six characters while
     * "12345" fails. Both fields must pass for the button to be enabled.
     */
    fun updateConfirmButtonState() {
        try {
            val pass1 = binding.etPassword1.text.toString().trim()
            val pass2 = binding.etPassword2.text.toString().trim()
            binding.btnConfirm.isEnabled =
                pass1.length == 6 && pass2.length == 6

            // The color is chosen from the isEnabled value set just above, so this line must stay
            // after that assignment.
            binding.btnConfirm.setTextColor(if (binding.btnConfirm.isEnabled) {
                G.context.getColor(R.color.sos_register_btnConfirm_enable_text_color)
            } else {
                G.context.getColor(R.color.sos_register_btnConfirm_unable_text_color)
            })
        } catch (e: Exception) {
            logException(G.context.resources.getString(R.string.Exception_319), e)
        }
    }
}
