/*
 * Shows a non-cancelable dialog anchored to the bottom of the screen, with a close icon and three
 * share option rows laid out as constraint layouts. All setup runs in init. View lookup happens in
 * one guarded block and click wiring in a second, and each reports failures through ErrorLogger
 * with a different string resource. The window is stretched to the full screen over a transparent
 * background, so the visible sheet comes from the layout itself.
 */
package com.lantatix.mobilemancard.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import helpers.ActivityHelper as DialogUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import logging.ErrorLogger

class DialogShare(
    private val activity :Activity,
    private val text: String,
    private val bitmap: Bitmap
) : Dialog(activity) {

    private lateinit var ivClose: ImageView
    private lateinit var clShareSave: ConstraintLayout
    private lateinit var clShareImage: ConstraintLayout
    private lateinit var clShareText: ConstraintLayout

    init {
        DialogUtils.prepareActivity(activity)
        setContentView(R.layout.dialog_share)

        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        // Back presses and outside taps are ignored, so the close icon is the dialog's own way to
        // dismiss itself.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        try {
            ivClose = findViewById(R.id.ivClose)
            clShareSave = findViewById(R.id.clShareSave)
            clShareImage = findViewById(R.id.clShareImage)
            clShareText = findViewById(R.id.clShareText)
        } catch (e: Exception) {
            ErrorLogger.showError(G.context, R.string.Exception_21, "getString(...)", e)
        }

        try {
            // If the lookup stage failed before ivClose was assigned, this first access throws.
            // The catch below then reports the failure and no listeners are attached.
            ivClose.setOnClickListener {
                dismiss()
            }

            clShareSave.setOnClickListener {
            }

            clShareImage.setOnClickListener {
            }

            clShareText.setOnClickListener {
            }
        } catch (e: Exception) {
            ErrorLogger.showError(G.context, R.string.Exception_23, "getString(...)", e)
        }
    }
}
