package com.lantatix.mobilemancard.ui.bimeh.invoice

import android.os.Bundle
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityBimehInvoiceBinding
import com.lantatix.mobilemancard.food.FoodInvoiceData
import com.lantatix.mobilemancard.food.handleInvoice
import logging.ExceptionLogger
import util.Utils
import utils.ViewUtils

/**
 * The bimeh invoice screen, written from its callers (no file of the first commit holds it): the scanned shop's
 * invoice arrives as FoodInvoiceData JSON under "Activity_json" in the "Activity_BUNDLE_KEY" bundle
 * (callbacks.finishInvoice, food.showInvoiceOrPay); food.handleInvoice checks it and has InvoiceCallback fill [binding]
 * from it (kind 0); InvoiceCallback opens
 * the receipt (otherwise).
 */
class InvoiceActivity : BaseActivity() {
    lateinit var binding: ActivityBimehInvoiceBinding

    var activityJson: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBimehInvoiceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            intent.getBundleExtra("Activity_BUNDLE_KEY")?.let { bundle ->
                if (bundle.containsKey("Activity_json"))
                    activityJson = bundle.getString("Activity_json")!!
            }
            handleInvoice(this, Utils.fromJson(FoodInvoiceData::class.java, activityJson), InvoiceCallback(this, 0))
        } catch (ex: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_449, "getString(...)", ex)
        }

        try {
            ViewUtils.show(binding.toolbar.ivBack)
            ViewUtils.hide(binding.toolbar.ivNotifications)
            ViewUtils.hide(binding.toolbar.ivSupport)
            binding.toolbar.ivBack.setOnClickListener { finish() }
        } catch (ex: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_449, "getString(...)", ex)
        }
    }
}
