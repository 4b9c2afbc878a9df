/*
 * Shows a non-cancelable, bottom-anchored full-screen failure dialog with optional description
 * text. It has two exits: the close icon calls cancelMethod, and the confirm button calls
 * confirmMethod. Each exit dismisses the dialog first and then runs its callback. The callbacks
 * are public vals, so other code holding the dialog can call them directly.
 */
package com.lantatix.mobilemancard.dialog.obmemex

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import helpers.ActivityHelper
import reporting.ErrorReporter
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R

/**
 * When description is null, the text view keeps whatever text the layout defines.
 */
class DialogObmemexNfcFail(
    activity: Activity,
    private val description: String? = null,
    val cancelMethod: () -> Unit,
    val confirmMethod: () -> Unit,
) : Dialog(activity) {
    /**
     * These lateinit views are set in the first try block; if a lookup fails, the later accesses
     * throw and are reported by their own try blocks.
     */
    private lateinit var tvDescription: TextView
    private lateinit var ivClose: ImageView
    private lateinit var btnConfirm: Button

    init {
        ActivityHelper.prepare(activity,)

        setContentView(R.layout.dialog_obmemex_nfc_fail)

        val windowLocal = window
        if (windowLocal != null) {
            windowLocal.setGravity(Gravity.BOTTOM)
            windowLocal.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            windowLocal.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Back presses and outside taps are ignored, so one of the two callbacks always runs when
        // the user closes the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        try {
            tvDescription = findViewById(R.id.tvDescription)

            ivClose = findViewById(R.id.ivClose)
            btnConfirm = findViewById(R.id.btnConfirm)
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_42, G.context.getString(R.string.Exception_42), e,)
        }

        //---------------------------------------------------------------

        try {
            // The null check on this private val smart-casts it, so no forced unwrap is needed.
            if (description != null) {
                val descriptionLocal = description.toString()

                tvDescription.text = "$descriptionLocal"
            }
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_43, G.context.getString(R.string.Exception_43), e,)
        }

        //---------------------------------------------------------------

        try {
            // Code 0 is the close icon and code 1 is confirm, matching the branches in onClick.
            ivClose.setOnClickListener(ClickListener(this, 0))
            btnConfirm.setOnClickListener(ClickListener(this, 1))
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_44, G.context.getString(R.string.Exception_44), e,)
        }
    }

    //---------------------------------------------------------------

    private class ClickListener(
        private val dialog: DialogObmemexNfcFail,
        private val type: Int,
    ) : View.OnClickListener {
        /**
         * A code other than 0 or 1 does nothing.
         */
        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    // The dialog is already dismissed when the callback runs; no try block wraps
                    // these calls, so an exception from a callback leaves onClick uncaught.
                    dialog.dismiss()
                    dialog.cancelMethod.invoke()
                }

                1 -> {
                    dialog.dismiss()
                    dialog.confirmMethod.invoke()
                }
            }
        }
    }

    companion object {
        const val lastDialogId = 0
    }
}
