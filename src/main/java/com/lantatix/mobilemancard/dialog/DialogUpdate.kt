/*
 * Shows a non-cancelable, bottom-anchored full-screen prompt that displays the latest version
 * number and its feature text from CheckVersionData. The three controls share one ClickListener
 * class, each instance carrying an integer code: confirm opens the web download link, and close
 * and cancel both lead to cancelOrExit. isForceUpdate does three things: it hides the close icon,
 * picks the cancel label, and makes cancelOrExit finish the app's activities instead of
 * dismissing. Each setup step sits in its own try block, so a failure is reported and the next
 * step still runs.
 */
package com.lantatix.mobilemancard.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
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
import com.lantatix.mobilemancard.model.CheckVersionData

/**
 * cancelMethod runs only when a non-forced prompt is cancelled; a forced prompt never calls it.
 */
class DialogUpdate(
    private val activity: Activity,
    private val isForceUpdate: Boolean,
    private val checkVersionData: CheckVersionData,
    private val cancelMethod: () -> Unit,
) : Dialog(activity) {
    /**
     * If the lookups in the first try block fail, these stay uninitialized, and later accesses
     * throw inside the next try blocks, where they are reported.
     */
    private lateinit var tvVersion: TextView
    private lateinit var tvFeatures: TextView
    private lateinit var ivClose: ImageView
    private lateinit var btnConfirm: Button
    private lateinit var btnCancel: Button

    init {
        ActivityHelper.prepare(activity)

        setContentView(R.layout.dialog_update)

        // The window is read into a local so that one null check covers all three calls.
        val windowLocal = window
        if (windowLocal != null) {
            windowLocal.setGravity(Gravity.BOTTOM)
            // Filling the screen with a transparent background means only the layout's own views
            // are visible, placed by BOTTOM gravity.
            windowLocal.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            windowLocal.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Back presses and outside taps cannot close the dialog, so the buttons are the only way
        // out, and a forced update cannot be skipped.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        try {
            tvVersion = findViewById(R.id.tvVersion)
            tvFeatures = findViewById(R.id.tvFeatures)

            ivClose = findViewById(R.id.ivClose)
            btnConfirm = findViewById(R.id.btnConfirm)
            btnCancel = findViewById(R.id.btnCancel)
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_24, G.context.getString(R.string.Exception_24), e,)
        }

        //---------------------------------------------------------------

        val versionLocal = checkVersionData
        try {
            // The label and the version are joined with one space, so version 2.1 shows as the
            // label followed by " 2.1".
            tvVersion.text = "${G.context.resources.getString(R.string.dialog_update_tvVersion_text)} ${versionLocal.latestVersion.version}"
            tvFeatures.text = versionLocal.latestVersion.features
            if (isForceUpdate) {
                // With the close icon gone, the cancel button is the only exit, and it ends the
                // app.
                ivClose.visibility = View.GONE
                btnCancel.text = "${G.context.resources.getString(R.string.dialog_update_btnCancel_force_update_text)}"
            } else {
                btnCancel.text = "${G.context.resources.getString(R.string.dialog_update_btnCancel_not_force_update_text)}"
            }
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_25, G.context.getString(R.string.Exception_25), e,)
        }

        //---------------------------------------------------------------

        try {
            // Codes 0, 1 and 2 map to the close icon, confirm and cancel, matching the branches in
            // onClick.
            ivClose.setOnClickListener(ClickListener(this, 0))
            btnConfirm.setOnClickListener(ClickListener(this, 1))
            btnCancel.setOnClickListener(ClickListener(this, 2))
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_26, G.context.getString(R.string.Exception_26), e,)
        }
    }

    // A forced update closes the app; otherwise the dialog is just dismissed.
    fun cancelOrExit() {
        try {
            if (isForceUpdate) {
                // This finishes this activity and those below it in the task with the same
                // affinity; the dialog is not dismissed and cancelMethod is not called.
                activity.finishAffinity()
            } else {
                // The callback runs while the dialog is still showing; dismiss follows.
                cancelMethod.invoke()
                dismiss()
            }
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_28, G.context.getString(R.string.Exception_28), e,)
        }
    }

    //---------------------------------------------------------------

    private class ClickListener(
        private val dialog: DialogUpdate,
        private val type: Int,
    ) : View.OnClickListener {
        /**
         * A code outside 0..2 does nothing.
         */
        override fun onClick(v: View) {
            // Codes 0 and 2 both go to cancelOrExit; 1 opens the web download link.
            when (type) {
                0 -> {
                    dialog.cancelOrExit()
                }

                1 -> {
                    // Confirm does not dismiss the dialog, so the prompt is still shown when the
                    // user comes back from the browser.
                    dialog.activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(dialog.checkVersionData.downloadLinks.web)))
                }

                2 -> {
                    dialog.cancelOrExit()
                }
            }
        }
    }
}
