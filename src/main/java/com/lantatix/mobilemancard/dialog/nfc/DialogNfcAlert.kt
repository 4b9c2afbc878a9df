/*
 * Builds a bottom-anchored, full-screen alert dialog that the back button cannot cancel. The
 * description, info text, icon and confirm label are each applied only when supplied. Setup runs
 * in the constructor in three stages: view lookup, content binding and click wiring. Each stage
 * has its own logging catch, so a failure in one stage still lets the later stages run.
 */
package com.lantatix.mobilemancard.dialog.nfc

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import helpers.ActivityHelper as ActivitySetup
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import logging.ExceptionLogger

class DialogNfcAlert(
    activity: Activity,
    private val description: String? = null,
    private val information: String? = null,
    private val iconResId: Int? = null,
    private val confirmButtonText: String? = null,
    val confirmMethod: (() -> Unit)? = null,
    val closeMethod: (() -> Unit)? = null
) : Dialog(activity) {

    /**
     * These are bound in init. If the lookup throws, touching an unbound field raises an
     * exception, and the later stages catch and log it.
     */
    private lateinit var tvDescription: TextView
    private lateinit var tvInfo: TextView
    private lateinit var ivIcon: ImageView
    private lateinit var ivClose: ImageView
    private lateinit var btnConfirm: Button


    init {
        ActivitySetup.setUp(activity)
        setContentView(R.layout.dialog_nfc_alert)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        // With both cancel paths off, the user can leave only through the close icon or the
        // confirm button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        try {
            tvDescription = findViewById(R.id.tvDescription)
            tvInfo = findViewById(R.id.tvInfo)
            ivIcon = findViewById(R.id.ivIcon)
            ivClose = findViewById(R.id.ivClose)
            btnConfirm = findViewById(R.id.btnConfirm)

        } catch (e: Exception) {
            ExceptionLogger.log(
                G.context,
                R.string.Exception_47,
                "getString(...)",
                e
            )
        }
        try {
            description?.let { tvDescription.text = it }
            information?.let { tvInfo.text = it }
            iconResId?.let { ivIcon.setImageResource(it) }
            confirmButtonText?.let { btnConfirm.text = it }
            // With no confirmMethod the button is set to GONE, which leaves the close icon as the
            // only exit.
            confirmMethod?: run { btnConfirm.visibility = View.GONE }
        } catch (e: Exception) {
            ExceptionLogger.log(
                G.context,
                R.string.Exception_48,
                "getString(...)",
                e
            )
        }
        try {
            ivClose.setOnClickListener {
                closeMethod?.invoke()
                dismiss()
            }
            // closeMethod runs here too, before confirmMethod, so its work is done before the
            // confirm action.
            btnConfirm.setOnClickListener {
                closeMethod?.invoke()
                confirmMethod?.let { it() }
                dismiss()
            }
        } catch (e: Exception) {
            ExceptionLogger.log(
                G.context,
                R.string.Exception_49,
                "getString(...)",
                e
            )
        }
    }

    companion object {
        const val lastDialogId = 0
    }
}
