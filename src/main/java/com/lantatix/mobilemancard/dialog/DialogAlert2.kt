/*
 * Shows a bottom-anchored, full-width confirmation dialog with a title, a message, confirm and
 * cancel buttons and a close icon. init sets everything up in three guarded stages: finding views,
 * setting text and wiring clicks. Each stage reports failures through ErrorLogger with its own
 * string resource. Unlike DialogAlert, the constructor takes the confirm callback before the
 * cancel callback, so positional callers must keep that order.
 */
package com.lantatix.mobilemancard.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import helpers.ActivityHelper as DialogUtils
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import logging.ErrorLogger

class DialogAlert2(
    activity: Activity,
    private val title: String,
    private val message: String,
    private val confirmMethod: () -> Unit,
    private val cancelMethod: () -> Unit
) : Dialog(activity) {

    private lateinit var tvTitle: TextView
    private lateinit var tvMessage: TextView
    private lateinit var ivClose: ImageView
    private lateinit var btnConfirm: Button
    private lateinit var btnCancel: Button

    init {
        DialogUtils.prepareActivity(activity)
        setContentView(R.layout.dialog_alert_2)

        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        // Back presses and outside taps do nothing, so a tap on one of the three controls is the
        // dialog's own way to close.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        try {
            tvTitle = findViewById(R.id.tvTitle)
            tvMessage = findViewById(R.id.tvMessage)
            ivClose = findViewById(R.id.ivClose)
            btnConfirm = findViewById(R.id.btnConfirm)
            btnCancel = findViewById(R.id.btnCancel)
        } catch (e: Exception) {
            ErrorLogger.showError(G.context, R.string.Exception_18, "getString(...)", e)
        }

        try {
            tvTitle.text = title
            tvMessage.text = message
        } catch (e: Exception) {
            ErrorLogger.showError(G.context, R.string.Exception_19, "getString(...)", e)
        }

        try {
            // The close icon and the cancel button share the same handling. Each runs cancelMethod
            // and then dismisses, so cancelMethod can be invoked from either control.
            ivClose.setOnClickListener {
                cancelMethod.invoke()
                dismiss()
            }

            // confirmMethod runs before dismiss. If it throws, dismiss is skipped.
            btnConfirm.setOnClickListener {
                confirmMethod.invoke()
                dismiss()
            }

            btnCancel.setOnClickListener {
                cancelMethod.invoke()
                dismiss()
            }
        } catch (e: Exception) {
            ErrorLogger.showError(G.context, R.string.Exception_20, "getString(...)", e)
        }
    }
}
