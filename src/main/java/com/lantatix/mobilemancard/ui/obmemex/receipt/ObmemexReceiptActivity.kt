/*
 * Shows a transaction receipt built from a JSON string passed in the launching intent. onCreate
 * reads that string, styles the toolbar, wires both back controls to finish, and then calls
 * showReceipt, which parses the amount and date into the text views. Each step runs in its own
 * try/catch, so a failure is logged through ErrorHandler and the later steps still run.
 */
package com.lantatix.mobilemancard.ui.obmemex.receipt

import android.annotation.SuppressLint
import android.os.Bundle
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityObmemexReceiptBinding
import com.google.gson.JsonObject
import app.util.common.FormatUtils
import json.JsonHelper
import x3.ErrorHandler

class ObmemexReceiptActivity : BaseActivity() {

    /**
     * Assigned in onCreate before setupToolbar and showReceipt are called; both read it, so
     * neither may run earlier.
     */
    private lateinit var binding: ActivityObmemexReceiptBinding
    private var json = ""

    @SuppressLint("SetTextI18n")
    fun showReceipt() {
        try {
            // Expects an object with a numeric amount and a date string; a missing key or
            // malformed value throws before any text is set, so the catch logs it and the views
            // keep their layout content.
            val jsonObject = JsonHelper.fromJson(JsonObject::class.java, json)
            val amount: Long = jsonObject.get("amount").asLong
            val date: String = jsonObject.get("date").asString

            // The date is split at T; for a value shaped as YYYY-MM-DDThh:mm:ss the first part
            // yields year, month and day as integers for formatDate, and the time part is shown
            // unchanged after a " | " separator. A date without T makes the index 1 lookup throw.
            val year = date.split("T")[0].split("-")
            val time = date.split("T")[1]
            val transactionDateTime =
                FormatUtils.formatDate(year[0].toInt(), year[1].toInt(), year[2].toInt()) + " | " + time

            binding.tvAmount.text = FormatUtils.formatAmount(amount)
            binding.tvData1.text = transactionDateTime

            // A zero amount hides both the amount title and its container, even though the amount
            // text was already set above.
            if (amount == 0L) {
                JsonHelper.hide(binding.tvAmountTitle)
                JsonHelper.hide(binding.clAmount)
            }

        } catch (e: Exception) {
            ErrorHandler.log(G.context, R.string.Exception_290, "getString(...)", e)
        }
    }

    fun setupToolbar() {
        try {
            // Styles and sets the title text and colour from resources, then hides the
            // notification and support icons.
            JsonHelper.applyStyle(binding.toolbar.tvLogo)
            binding.toolbar.tvLogo.text =
                G.context.resources.getString(R.string.obmemex_receipt_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(
                G.context.getColor(R.color.obmemex_receipt_toolbar_tvLogo_text_color)
            )
            JsonHelper.applyStyle(binding.toolbar.ivBack)
            JsonHelper.hide(binding.toolbar.ivNotifications)
            JsonHelper.hide(binding.toolbar.ivSupport)
        } catch (e: Exception) {
            ErrorHandler.log(G.context, R.string.Exception_289, "getString(...)", e)
        }
    }

    /**
     * Calls finish after the default back handling, and both run in one try, so a failure is
     * logged instead of thrown.
     */
    override fun onBackPressed() {
        try {
            super.onBackPressed()
            finish()
        } catch (e: Exception) {
            ErrorHandler.log(G.context, R.string.Exception_284, "getString(...)", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityObmemexReceiptBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            // Same lookup as the NFC screen: json stays empty unless the bundle holds
            // Activity_json, and a stored null fails the non-null assertion and is logged.
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val bundle = intent.getBundleExtra("Activity_BUNDLE_KEY")
                if (bundle != null && bundle.containsKey("Activity_json"))
                    json = bundle.getString("Activity_json")!!
            }
        } catch (e: Exception) {
            ErrorHandler.log(G.context, R.string.Exception_286, "getString(...)", e)
        }

        try {
            setupToolbar()
        } catch (e: Exception) {
            ErrorHandler.log(G.context, R.string.Exception_287, "getString(...)", e)
        }

        try {
            // The toolbar back icon and the bottom button both close the screen directly, without
            // going through onBackPressed.
            binding.toolbar.ivBack.setOnClickListener { finish() }
            binding.btnBack.setOnClickListener { finish() }
        } catch (e: Exception) {
            ErrorHandler.log(G.context, R.string.Exception_288, "getString(...)", e)
        }

        try {
            showReceipt()
        } catch (e: Exception) {
            ErrorHandler.log(G.context, R.string.Exception_285, "getString(...)", e)
        }
    }

    companion object
}
