package com.lantatix.mobilemancard.dialog.obmemex

import android.os.CountDownTimer

/**
 * The countdown of the NFC progress dialog: each second it shows the seconds left and the share of
 * time left on the dialog's bar; when time runs out it closes the dialog and runs its
 * timerFinishMethod.
 */
class BimehCountDownTimer(val type: Int, private val durationMs: Long, private val dialog: DialogObmemexNfcProgress) :
    CountDownTimer(durationMs, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        dialog.timeText.text = (millisUntilFinished / 1000).toString()
        dialog.timerProgress.progress = (millisUntilFinished * 100 / durationMs).toInt()
    }

    override fun onFinish() {
        dialog.dismiss()
        dialog.timerFinishMethod()
    }
}
