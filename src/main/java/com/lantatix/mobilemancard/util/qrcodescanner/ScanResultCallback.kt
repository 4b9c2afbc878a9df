package com.lantatix.mobilemancard.util.qrcodescanner

import android.app.Activity
import android.content.Intent
import com.google.zxing.Result
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.ui.scan.QrScanActivity

import logging.ErrorLogger

/**
 * The scan screen's decode callback ([id] 11, [target] the QrScanActivity), the branch of the shared
 * dispatcher app.dispatch.TaskDispatchCallback that QrScanActivity uses: the scanned text goes back to
 * the caller under "Qr_Scan_Activity_Result_Key" and the screen closes.
 */
class ScanResultCallback(
    @JvmField val id: Int,
    @JvmField val target: Any
) : DecodeCallback {
    override fun onDecoded(result: Result?) {
        (target as QrScanActivity).also {
            val text = result!!.text
            try {
                val data = Intent()
                data.putExtra(
                    "Qr_Scan_Activity_Result_Key",
                    text)
                it.setResult(
                    Activity.RESULT_OK,
                    data
                )
                it.finish()
            } catch (e: Exception) {
                ErrorLogger.log(G, R.string.Exception_608, "getString(...)", e)
            }
        }
    }
}
