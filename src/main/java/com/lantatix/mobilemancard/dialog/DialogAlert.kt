/*
 * Builds a full-width dialog anchored to the bottom of the screen that shows a title, description,
 * extra information, an optional icon and a confirm button with custom text. All setup happens in
 * init, in three stages: finding views, filling them, and wiring clicks. Each stage has its own
 * try block that reports through ErrorLogger with its own string resource. A failed stage does not
 * stop later ones, although fields it left unassigned make those stages fail as well.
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

class DialogAlert(
    activity: Activity,
    private val title: String,
    private val description: String,
    private val information: String,
    private val iconResId: Int? = null,
    private val confirmButtonText: String,
    val cancelMethod: () -> Unit,
    val confirmMethod: () -> Unit,
) : Dialog(activity) {

    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var tvInfo: TextView
    private lateinit var ivIcon: ImageView
    private lateinit var ivClose: ImageView
    private lateinit var btnConfirm: Button

    init {
        // Runs against the activity before the content view is set.
        DialogUtils.prepareActivity(activity)
        setContentView(R.layout.dialog_alert)

        // The window can be null, hence the safe call. Matching the parent in both directions with
        // a transparent background leaves all visible shape to the layout.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        // With back presses and outside taps ignored, the close icon and the confirm button are
        // the dialog's own exits, and each runs its callback first.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        try {
            tvTitle = findViewById(R.id.tvTitle)
            tvDescription = findViewById(R.id.tvDescription)
            tvInfo = findViewById(R.id.tvInfo)
            ivIcon = findViewById(R.id.ivIcon)
            ivClose = findViewById(R.id.ivClose)
            btnConfirm = findViewById(R.id.btnConfirm)
        } catch (e: Exception) {
            ErrorLogger.showError(G.context, R.string.Exception_13, "getString(...)", e)
        }

        try {
            tvTitle.text = title
            tvDescription.text = description
            tvInfo.text = information
            btnConfirm.text = confirmButtonText

            // A null icon leaves whatever image the layout declares.
            iconResId?.let {
                ivIcon.setImageResource(it)
            }
        } catch (e: Exception) {
            ErrorLogger.showError(G.context, R.string.Exception_14, "getString(...)", e)
        }

        try {
            // The callback runs before dismiss. An exception thrown by the callback leaves the
            // click handler, so dismiss is not reached, and the init try block does not catch it.
            ivClose.setOnClickListener {
                cancelMethod.invoke()
                dismiss()
            }

            btnConfirm.setOnClickListener {
                confirmMethod.invoke()
                dismiss()
            }

        } catch (e: Exception) {
            ErrorLogger.showError(G.context, R.string.Exception_15, "getString(...)", e)
        }
    }

    companion object {
        const val noDialog = 0
    }
}
