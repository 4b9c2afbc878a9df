package com.lantatix.mobilemancard.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.google.zxing.Result
import com.lantatix.mobilemancard.food.FoodInvoiceData
import com.lantatix.mobilemancard.ui.bimeh.pay.PayActivity
import com.lantatix.mobilemancard.util.qrcodescanner.DecodeCallback

/**
 * The scanners' decode callback by task id. Id 10 (the bimeh scan screen): the shop's code read is the invoice to
 * pay, handed as FoodInvoiceData to the bimeh pay screen, and the scan screen closes.
 */
class TaskDispatchCallback(val id: Int, val target: Any) : DecodeCallback {
    override fun onDecoded(result: Result) {
        if (id == 10) {
            val activity = target as Activity
            val bundle = Bundle()
            bundle.putString("Activity_json", Gson().toJson(FoodInvoiceData("", result.text, "")))
            activity.startActivity(Intent(activity, PayActivity::class.java).putExtra("Activity_BUNDLE_KEY", bundle))
            activity.finish()
        }
    }
}
