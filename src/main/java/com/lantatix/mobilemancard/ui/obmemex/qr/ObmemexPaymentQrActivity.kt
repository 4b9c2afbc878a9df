/*
 * Shows a card-payment QR screen: onCreate reads the card JSON from the intent bundle, sets up the
 * toolbar, starts a payment, then shows the formatted PAN and bank icon from the parsed JSON.
 * startPayment restarts the shared countdown timer, swaps the QR image for a loading animation and
 * passes the card JSON, amount and a listener to startCardPayment; the confirm button repeats
 * this. updateAmountText turns the typed amount into words. Each block catches and logs its own
 * exceptions, so a failure in one does not stop the later blocks.
 */
package com.lantatix.mobilemancard.ui.obmemex.qr

import android.annotation.SuppressLint
import android.os.Bundle
import utils.bankCardFromPan as findBankCard
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityObmemexPaymentQrBinding
import com.lantatix.mobilemancard.model.ObmemexCardInfo
import common.NumberToWords as Digits
import common.AppUtils.formatPan as formatCardNumber
import utils.gone
import utils.invisible
import json.JsonHelper.fromJson as parseJson
import utils.visible
import handlers.AmountTextWatcher
import listener.ObmemexQrListener
import logging.logError
import payment.startCardPayment
import timer.BimehCountDownTimer as KahrobaCountDownTimer

class ObmemexPaymentQrActivity : BaseActivity() {

    lateinit var binding : ActivityObmemexPaymentQrBinding
    /**
     * Shared by startPayment and onDestroy; it is created once and reused on every restart until
     * onDestroy drops it.
     */
    var countDownTimer: KahrobaCountDownTimer? = null

    /**
     * Set only from the intent bundle in onCreate, which runs before startPayment reads it.
     */
    var obmemexCardJson: String = ""
    val countdownMillis: Long = 30000 // 30 seconds timer
    var amount = ""
    companion object {
        @SuppressLint("SetTextI18n")
        fun updateAmountText(activity: ObmemexPaymentQrActivity) {
            try {
                // Strips grouping commas before parsing, then divides by 10 with integer division:
                // "1,250,000" becomes 1250000 and then 125000. An empty or non-numeric field
                // throws, which is only logged and leaves the previous words in place.
                val _amount = activity.binding.etAmount.text.toString().trim().replace(",", "").toLong() / 10
                // The word form is followed by a fixed suffix.
                activity.binding.tvAmountText.text = Digits.toWords(_amount.toString()) + " \u062a\u0648\u0645\u0627\u0646"
            } catch (e: Exception) {
                logError(G, R.string.Exception_657, "getString(...)", e)
            }
        }
    }

    fun startPayment() {
        try {

            // Cancels any running countdown first, so each call restarts the same timer instance.
            countDownTimer?.cancel()

            try {
                if (countDownTimer == null) {
                    countDownTimer = KahrobaCountDownTimer(3, countdownMillis, this)
                }
                countDownTimer?.start()
            } catch (e: Exception) {
                logError(G, R.string.Exception_648, "getString(...)", e)
            }


            setupQrViews()
            val qrListener = ObmemexQrListener(1, this)
            startCardPayment(obmemexCardJson, amount, qrListener)

        } catch (e: Exception) {
            logError(G, R.string.Exception_654, "getString(...)", e)
        }
    }

    fun setupQrViews() {
        try {
            // invisible rather than gone keeps the QR's layout space while the animation is shown.
            binding.ivQr.invisible()

            binding.lottieAnimationView.visible()
        } catch (e: Exception) {
            logError(G, R.string.Exception_658, "getString(...)", e)
        }
    }

    fun setupToolbar() {
        try {
            binding.toolbar.tvLogo.visible()
            binding.toolbar.tvLogo.text = G.context.resources.getString(R.string.obmemex_payment_qr_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(G.context.getColor(R.color.obmemex_payment_qr_toolbar_tvLogo_text_color))
            binding.toolbar.ivBack.visible()
            binding.toolbar.ivNotifications.gone()
            binding.toolbar.ivSupport.gone()
        } catch (e: Exception) {
            logError(G, R.string.Exception_646, "getString(...)", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityObmemexPaymentQrBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val extra = intent.getBundleExtra("Activity_BUNDLE_KEY")
                if (extra != null && extra.containsKey("Activity_json")) {
                    // The !! throws if the key is present but holds null; the catch below logs it
                    // and the JSON stays empty.
                    obmemexCardJson = extra.getString("Activity_json")!!
                }
            }
        } catch (e: Exception) {
            logError(G, R.string.Exception_642, "getString(...)", e)
        }

        try {
            //views
            setupToolbar()
            // Runs before the JSON is parsed below, so the payment still starts if that parsing
            // fails.
            startPayment()
            val obmemexCardInfo = parseJson(ObmemexCardInfo::class.java, obmemexCardJson)
            binding.tvCardNumber.text = formatCardNumber(obmemexCardInfo.pan)
            // When no bank matches the PAN, the lookup is null and the image is set to a null
            // drawable, clearing it.
            binding.ivBank.setImageDrawable(findBankCard(obmemexCardInfo.pan)?.icon1)

        } catch (e: Exception) {
            logError(G, R.string.Exception_643, "getString(...)", e)
        }

        try {
            // listeners
            binding.toolbar.ivBack.setOnClickListener { finish() }
            binding.btnConfirm.setOnClickListener {
                startPayment()
            }

            binding.clDeleteAmount.setOnClickListener{
                // Focus is requested after clearing so the user can type a new amount right away.
                binding.etAmount.setText("")
                binding.etAmount.requestFocus()
            }
            binding.etAmount.addTextChangedListener(AmountTextWatcher(this))


        } catch (e: Exception) {
            logError(G, R.string.Exception_644, "getString(...)", e)
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Cancelling and nulling the timer keeps it from outliving the activity.
            countDownTimer?.cancel()
            countDownTimer = null
        } catch (e: Exception) {
            logError(G, R.string.Exception_655, "getString(...)", e)
        }
    }

    override fun onResume() {
        try {
            // Only delegates to the base class; any exception it throws is logged.
            super.onResume()
        } catch (e: Exception) {
            logError(G, R.string.Exception_645, "getString(...)", e)
        }
    }

}
