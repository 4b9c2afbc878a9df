/*
 * Shows a non-cancelable, bottom-anchored full-screen dialog whose close icon and cancel button
 * both call dismissAndCancel. Its window is typed as an application overlay. dismiss is overridden
 * to report exceptions instead of throwing. Callers can therefore close it quietly with dismiss,
 * or through dismissAndCancel, which also runs cancelMethod.
 */
package com.lantatix.mobilemancard.dialog.obmemex

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import reporting.ErrorReporter
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R

class DialogObmemexAutomaticNfcProgress(
    context: Context,
    private val cancelMethod: () -> Unit,
) : Dialog(context) {
    /**
     * These are nullable rather than lateinit, so if a lookup fails, the safe calls below skip
     * attaching listeners instead of throwing.
     */
    private var ivClose: ImageView? = null
    private var btnCancel: Button? = null

    init {
        setContentView(R.layout.dialog_obmemex_automatic_nfc_progress)

        val windowLocal = window
        if (windowLocal != null) {
            windowLocal.setGravity(Gravity.BOTTOM)
            windowLocal.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            windowLocal.setBackgroundDrawableResource(android.R.color.transparent)
            // TYPE_APPLICATION_OVERLAY windows need the SYSTEM_ALERT_WINDOW permission; without
            // it, showing the dialog fails with a window token error.
            windowLocal.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }
        // Back presses and outside taps are ignored, so the dialog closes only through its buttons
        // or through a caller.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        try {
            ivClose = findViewById(R.id.ivClose)
            btnCancel = findViewById(R.id.btnCancel)
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_31, G.context.getString(R.string.Exception_31), e,)
        }

        //---------------------------------------------------------------

        try {
            ivClose?.setOnClickListener(ClickListener(this, 0))
            btnCancel?.setOnClickListener(ClickListener(this, 1))
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_33, G.context.getString(R.string.Exception_33), e,)
        }
    }

    /**
     * Every dismissal, including the one inside dismissAndCancel, goes through here, so a failing
     * dismiss is reported rather than thrown.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_30, G.context.getString(R.string.Exception_30), e,)
        }
    }

    fun dismissAndCancel() {
        try {
            // dismiss swallows its own exceptions, so cancelMethod still runs even if dismissing
            // fails; exceptions from the callback are reported below.
            dismiss()
            cancelMethod.invoke()
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_34, G.context.getString(R.string.Exception_34), e,)
        }
    }

    //---------------------------------------------------------------

    private class ClickListener(
        private val dialog: DialogObmemexAutomaticNfcProgress,
        private val type: Int,
    ) : View.OnClickListener {
        /**
         * Both codes behave the same; any other code does nothing.
         */
        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    dialog.dismissAndCancel()
                }

                1 -> {
                    dialog.dismissAndCancel()
                }
            }
        }
    }
}
