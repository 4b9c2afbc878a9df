package com.lantatix.mobilemancard.util

import callbacks.finishInvoice
import com.google.zxing.Result
import com.lantatix.mobilemancard.food.FoodInvoiceData
import com.lantatix.mobilemancard.ui.bimeh.scan.ScanActivity
import com.lantatix.mobilemancard.util.qrcodescanner.DecodeCallback

/**
 * The scanners' decode callback by task id. Id 10 (the bimeh scan screen): the shop's code read is the invoice to
 * pay, handed as FoodInvoiceData (with the scan screen's credit) to the invoice screen, and the scan screen closes.
 */
class TaskDispatchCallback(val id: Int, val target: Any) : DecodeCallback {
    override fun onDecoded(result: Result) {
        if (id == 10) {
            val activity = target as ScanActivity
            finishInvoice(activity, FoodInvoiceData(activity.bundleJson, result.text, ""))()
        }
    }
}
