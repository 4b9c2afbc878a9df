/*
 * Hosts a screen that reads an optional JSON string from the launching intent, shows a toolbar and
 * starts a countdown timer in onCreate, and lets the back icon, cancel button or back key close
 * it. Each onResume marks the shared isSosActive flag true and checks NFC status, closing the
 * screen with a failure toast when NFC is unusable. onDestroy clears isSosActive, sosCredit and
 * sosCallback and cancels the timer, so that shared state only reflects a live screen.
 */
package com.lantatix.mobilemancard.ui.bimeh.pay

import android.os.Bundle
import android.widget.Toast
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityQuareLixBinding
import com.lantatix.mobilemancard.util.custom_toast.CustomToast
import java.util.concurrent.Executors
import logging.ExceptionLogger
import nfcstatus.NfcStatusChecker
import com.lantatix.mobilemancard.food.isSosActive
import com.lantatix.mobilemancard.food.sosCallback
import com.lantatix.mobilemancard.food.sosCredit
import timer.BimehCountDownTimer
import toast.ToastType as ToastStatus
import utils.ViewUtils

class PayActivity : BaseActivity() {
    lateinit var binding: ActivityQuareLixBinding

    /**
     * Created at most once in onCreate and cancelled and set back to null in onDestroy.
     */
    var timer: BimehCountDownTimer? = null
    /**
     * Countdown length handed to the timer: 60000 ms, which is 60 seconds.
     */
    val countDownMillis: Long = 60000L

    /**
     * Keeps its initial value when the bundle or the "Activity_json" key is missing.
     */
    var json: String = ""

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityQuareLixBinding.inflate(layoutInflater)

        setContentView(binding.root)


        try {
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val extras = intent.getBundleExtra("Activity_BUNDLE_KEY")
                // If the key exists but maps to null, the `!!` below throws a
                // NullPointerException, which the catch logs, and json is left unchanged.
                if (extras != null && extras.containsKey("Activity_json")) {

                    val jsonFromExtras = extras.getString("Activity_json")

                    json = jsonFromExtras!!
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_421, "getString(...)", ex)
        }


        //region Toolbar Handling
        try {
            setupToolbar()

            try {
                // The null check keeps a single timer instance instead of replacing one that is
                // already running.
                if (timer == null) {
                    timer = BimehCountDownTimer(2, countDownMillis, this)
                }

                // This inner try logs a timer failure under its own code, so it never reaches the
                // outer catch meant for toolbar setup.
                timer?.start()
            } catch (ex: Exception) {
                ExceptionLogger.log(G.context, R.string.Exception_425, "getString(...)", ex)
            }
        } catch (ex: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_422, "getString(...)", ex)
        }
        //endregion

        //region Click Events Handling
        try {

            // The back icon and the cancel button both just close the screen.
            binding.toolbar.ivBack.setOnClickListener { v ->
                finish()
            }

            binding.btnCancel.setOnClickListener { v ->
                finish()
            }

        } catch (ex: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_423, "getString(...)", ex)
        }
        //endregion

        try {
            val executor = Executors.newFixedThreadPool(1)
            executor.execute(Runnable {

            })
            executor.shutdown()
        } catch (ex: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_420, "getString(...)", ex)
        }
    }

    //region Toolbar Methods
    fun setupToolbar() {
        try {
            //region Logo
            ViewUtils.show(binding.toolbar.tvLogo)

            binding.toolbar.tvLogo.text = G.context.resources.getString(R.string.sos_nfc_toolbar_tvLogo_text)

            binding.toolbar.tvLogo.setTextColor(G.context.getColor(R.color.sos_nfc_toolbar_tvLogo_text_color))
            //endregion

            //region Back Icon
            ViewUtils.show(binding.toolbar.ivBack)
            //endregion

            //region Notifications Icon
            ViewUtils.hide(binding.toolbar.ivNotifications)
            //endregion

            //region Support Icon
            ViewUtils.hide(binding.toolbar.ivSupport)
            //endregion
        } catch (ex: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_424, "getString(...)", ex)
        }
    }
    //endregion

    override fun onBackPressed() {
        try {
            super.onBackPressed()

            finish()
        } catch (ex: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_419, "getString(...)", ex)
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()

            // Resetting these shared top-level values here, after the screen is gone, stops other
            // code from seeing an active SOS state or a leftover callback and credit.
            isSosActive = false
            sosCredit = null
            sosCallback = null
            // Cancelling stops the countdown from running on after the activity is destroyed.
            timer?.cancel()
            timer = null
        } catch (ex: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_418, "getString(...)", ex)
        }
    }

    override fun onResume() {
        try {
            super.onResume()

            // Set on every resume but cleared only in onDestroy, so it stays true while the screen
            // is paused.
            isSosActive = true

            // Checking on each resume means that if NFC is turned off while the app is in the
            // background, the screen closes when the user returns.
            handleNfcStatus()
        } catch (ex: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_417, "getString(...)", ex)
        }
    }

    //region NFC Utils
    fun handleNfcStatus() {
        try {
            // every state but the first one shows a message and closes the screen
            when (NfcStatusChecker.check(this).ordinal) {
                0 -> return

                1 -> {
                    val msg = G.context.resources.getString(R.string.nfc_exception)
                    try {
                        // If the custom toast throws, the same message falls back to a plain
                        // platform Toast.
                        CustomToast.showToast(G.context, msg, ToastStatus.FAIL)
                    } catch (e: Exception) {
                        Toast.makeText(G.context, msg, Toast.LENGTH_SHORT).show()
                    }
                }

                2 -> {
                    val msg = G.context.resources.getString(R.string.nfc_not_support)
                    try {
                        CustomToast.showToast(G.context, msg, ToastStatus.FAIL)
                    } catch (e: Exception) {
                        Toast.makeText(G.context, msg, Toast.LENGTH_SHORT).show()
                    }
                }

                3 -> {
                    val msg = G.context.resources.getString(R.string.nfc_not_enable)
                    try {
                        CustomToast.showToast(G.context, msg, ToastStatus.FAIL)
                    } catch (e: Exception) {
                        Toast.makeText(G.context, msg, Toast.LENGTH_SHORT).show()
                    }
                }

                4 -> {
                    val msg = G.context.resources.getString(R.string.nfc_not_default_info)
                    try {
                        CustomToast.showToast(G.context, msg, ToastStatus.FAIL)
                    } catch (e: Exception) {
                        Toast.makeText(G.context, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Reached for every status except ordinal 0, which returns early and keeps the screen
            // open.
            finish()
        } catch (ex: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_428, "getString(...)", ex)
        }
    }
    //endregion
}
