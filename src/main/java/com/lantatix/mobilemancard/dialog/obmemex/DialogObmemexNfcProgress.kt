/*
 * Shows a full-screen, bottom-anchored dialog with a progress indicator, a time label and two
 * cancel controls, and starts a countdown timer as soon as it is built. The timer lives in a
 * nullable field so the overridden dismiss can cancel it and clear the reference. Both the close
 * icon and the cancel button go through onCancel, which dismisses the dialog, stopping the timer,
 * and then runs the cancel callback. Each step is wrapped in a try block that logs failures
 * instead of throwing.
 */
package com.lantatix.mobilemancard.dialog.obmemex

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import helpers.ActivityHelper
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import logging.ErrorLogger
import timer.BimehCountDownTimer
import com.google.android.material.progressindicator.LinearProgressIndicator

class DialogObmemexNfcProgress(activity: Activity, val cancelMethod: () -> Unit, val timerFinishMethod: () -> Unit) :
    Dialog(activity) {

    /**
     * 30 * 1000 = 30 000 ms, the duration handed to the timer.
     */
    val timerDurationMs: Long = 30 * 1000

    var countDownTimer: BimehCountDownTimer? = null

    lateinit var timerProgress: LinearProgressIndicator
    lateinit var timeText: TextView
    lateinit var ivClose: ImageView
    lateinit var btnCancel: Button

    init {
        ActivityHelper.prepare(activity)
        setContentView(R.layout.dialog_obmemex_nfc_progress)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        try {
            timerProgress = findViewById(R.id.timerProgress)
            timeText = findViewById(R.id.tvTime)
            ivClose = findViewById(R.id.ivClose)
            btnCancel = findViewById(R.id.btnCancel)
        } catch (e: Exception) {
            ErrorLogger.log(G.instance, R.string.Exception_31, G.instance.getString(R.string.Exception_31), e)
        }

        try {
            if (countDownTimer == null)
                // The timer receives 0, the 30 000 ms duration and this dialog itself.
                countDownTimer = BimehCountDownTimer(0, timerDurationMs, this)
            countDownTimer?.start()
        } catch (e: Exception) {
            // If logging the timer failure itself throws, a second entry is attempted under
            // another resource.
            try {
                ErrorLogger.log(G.instance, R.string.Exception_35, G.instance.getString(R.string.Exception_35), e)
            } catch (e: Exception) {
                ErrorLogger.log(G.instance, R.string.Exception_32, G.instance.getString(R.string.Exception_32), e)
            }
        }

        try {
            ivClose.setOnClickListener { onCancel() }
            btnCancel.setOnClickListener { onCancel() }
        } catch (e: Exception) {
            ErrorLogger.log(G.instance, R.string.Exception_33, G.instance.getString(R.string.Exception_33), e)
        }
    }

    fun onCancel() {
        try {
            // Dismissing first stops the timer before the callback runs.
            dismiss()
            cancelMethod()
        } catch (e: Exception) {
            ErrorLogger.log(G.instance, R.string.Exception_34, G.instance.getString(R.string.Exception_34), e)
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
            // The timer is cancelled only after the window has been dismissed, and nulling the
            // field afterwards makes any repeated dismiss skip this step.
            countDownTimer?.cancel()
            countDownTimer = null
        } catch (e: Exception) {
            ErrorLogger.log(G.instance, R.string.Exception_30, G.instance.getString(R.string.Exception_30), e)
        }
    }


    companion object {
        const val defaultType = 0
    }
}
