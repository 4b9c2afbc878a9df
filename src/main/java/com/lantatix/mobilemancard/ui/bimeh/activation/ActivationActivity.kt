/*
 * Runs a screen where the user types a six-character verification code into six separate boxes,
 * with a 120-second countdown that hides the resend button while it runs. onCreate inflates the
 * binding, sets the confirm button's enabled state, attaches a text watcher to each box, reads an
 * optional JSON string from the launching intent, sets up the toolbar, starts the timer, shows the
 * user's mobile number and wires the click listeners. updateConfirmState joins the box contents
 * into verificationCode and enables confirm once it has six characters. Each step sits in its own
 * try/catch that reports to ErrorReporter with a distinct string resource, so a failure in one
 * block does not stop the blocks after it.
 */
package com.lantatix.mobilemancard.ui.bimeh.activation

import android.os.Bundle
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityBimehActivationBinding
import com.lantatix.mobilemancard.dialog.CustomProgressDialog
import listeners.ActivationClickListener
import listeners.CodeTextWatcher
import reporting.ErrorReporter
import timer.BimehCountDownTimer
import utils.ViewUtils

class ActivationActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other method here reads it.
     */
    lateinit var binding: ActivityBimehActivationBinding
    var progressDialog: CustomProgressDialog? = null
    /**
     * Created on the first startCountdown call and reused after that; onDestroy cancels it and
     * sets it back to null.
     */
    var countDownTimer: BimehCountDownTimer? = null
    /**
     * Stays an empty string unless the intent bundle carries an "Activity_json" key.
     */
    var activityJson = ""
    /**
     * 120000 ms is 120 seconds, passed to the timer's constructor.
     */
    val countdownMillis = 120000L
    /**
     * Rebuilt on every updateConfirmState call; boxes holding "1" to "6" in order give "123456".
     */
    var verificationCode = ""

    companion object {
        const val defaultState = 0
    }

    override fun onBackPressed() {
        try {
            super.onBackPressed()
            // finish() is called explicitly after the default back handling.
            finish()

        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_376,
                "getString(...)",
                e
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBimehActivationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            // Runs before the watchers are attached, so with all boxes empty the code has length 0
            // and confirm starts disabled.
            updateConfirmState()
            setupCodeInputs()
        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_378,
                "getString(...)",
                e
            )
        }

        try {
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                intent
                    .getBundleExtra("Activity_BUNDLE_KEY")
                    ?.let { bundle ->
                        if (bundle.containsKey("Activity_json")) {
                            // If the key is present but maps to null, the !! throws, the catch
                            // reports Exception_379, and activityJson keeps its empty value.
                            activityJson = bundle.getString("Activity_json")!!
                        }
                    }
            }
        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_379,
                "getString(...)",
                e
            )
        }

        try {
            setupToolbar()
            startCountdown()
            // The label is the resource text, a single space, then the stored mobile number.
            binding.tvMobile.text = G.appContext()
                .resources.getString(R.string.sos_activation_tvMobile_text) + " " +
                    G.userInfo().mobileNumber

        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_380,
                "getString(...)",
                e
            )
        }

        try {
            // One listener class serves all three views, told apart by index: 0 for back, 1 for
            // resend, 2 for confirm.
            binding.toolbar.ivBack.setOnClickListener(ActivationClickListener(this, 0))
            binding.btnResendCode.setOnClickListener(ActivationClickListener(this, 1))
            binding.btnConfirm.setOnClickListener(ActivationClickListener(this, 2))

        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_381,
                "getString(...)",
                e
            )
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // The entered code is cleared before the timer is released.
            verificationCode = ""
            // Cancelling stops further timer callbacks into this activity once it is destroyed.
            countDownTimer?.cancel()
            countDownTimer = null

        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_377,
                "getString(...)",
                e
            )
        }
    }

    fun setupToolbar() {
        try {
            ViewUtils.show(binding.toolbar.tvLogo)
            binding.toolbar.tvLogo.text = G.appContext()
                .resources.getString(R.string.sos_activation_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(
                G.appContext().getColor(R.color.sos_activation_toolbar_tvLogo_text_color)
            )
            ViewUtils.show(binding.toolbar.ivBack)
            ViewUtils.hide(binding.toolbar.ivNotifications)
            ViewUtils.hide(binding.toolbar.ivSupport)

        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_382,
                "getString(...)",
                e
            )
        }
    }

    fun setupCodeInputs() {
        try {
            binding.apply {
                // Each watcher gets the zero-based position of its box, 0 to 5.
                etCode1.addTextChangedListener(CodeTextWatcher(this@ActivationActivity, 0))
                etCode2.addTextChangedListener(CodeTextWatcher(this@ActivationActivity, 1))
                etCode3.addTextChangedListener(CodeTextWatcher(this@ActivationActivity, 2))
                etCode4.addTextChangedListener(CodeTextWatcher(this@ActivationActivity, 3))
                etCode5.addTextChangedListener(CodeTextWatcher(this@ActivationActivity, 4))
                etCode6.addTextChangedListener(CodeTextWatcher(this@ActivationActivity, 5))
            }

        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_387,
                "getString(...)",
                e
            )
        }
    }

    fun startCountdown() {
        try {
            ViewUtils.show(binding.tvTime)
            ViewUtils.hide(binding.btnResendCode)

            // Because of the null check, repeated calls reuse one timer instead of creating
            // another.
            if (countDownTimer == null)
                countDownTimer = BimehCountDownTimer(1, countdownMillis, this)

            countDownTimer?.start()

        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_384,
                "getString(...)",
                e
            )
        }
    }

    fun updateConfirmState() {
        try {
            // Trimming means a box holding only spaces adds nothing to the code.
            val code1 = binding.etCode1.text.toString().trim()
            val code2 = binding.etCode2.text.toString().trim()
            val code3 = binding.etCode3.text.toString().trim()
            val code4 = binding.etCode4.text.toString().trim()
            val code5 = binding.etCode5.text.toString().trim()
            val code6 = binding.etCode6.text.toString().trim()

            verificationCode = code1 + code2 + code3 + code4 + code5 + code6
            try {
                // The check is on total length, not per box, so "12","3","4","5","6","" also gives
                // six characters and enables confirm.
                binding.btnConfirm.isEnabled = verificationCode.length >= 6

            } catch (e: Exception) {
                ErrorReporter.report(
                    G.context,
                    R.string.Exception_383,
                    "getString(...)",
                    e
                )
            }

        } catch (e: Exception) {
            ErrorReporter.report(
                G.context,
                R.string.Exception_388,
                "getString(...)",
                e
            )
        }
    }
}
