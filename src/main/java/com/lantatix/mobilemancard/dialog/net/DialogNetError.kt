/*
 * Shows a full-screen, bottom-anchored error dialog with two buttons, each of which closes the
 * dialog and then runs its matching constructor callback. All setup happens in the init block: it
 * inflates the layout, sizes the window, makes the background transparent, turns off cancellation
 * and wires both buttons. View lookup and listener wiring sit in separate try blocks, so a failure
 * in either is logged rather than thrown to the caller.
 */
package com.lantatix.mobilemancard.dialog.net

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import helpers.ActivityHelper
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import logging.ErrorLogger

class DialogNetError(activity: Activity, val confirmMethod: () -> Unit, val cancelMethod: () -> Unit) :
    Dialog(activity) {

    lateinit var btnConfirm: Button
    lateinit var btnCancel: Button

    init {
        ActivityHelper.prepare(activity)
        setContentView(R.layout.dialog_net_error)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        // With back-press and outside-touch cancellation both off, the dialog can only be left
        // through one of its two buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        try {
            btnConfirm = findViewById(R.id.btnConfirm)
            btnCancel = findViewById(R.id.btnCancel)
        } catch (e: Exception) {
            ErrorLogger.log(G.instance, R.string.Exception_579, G.instance.getString(R.string.Exception_579), e)
        }

        try {
            // Each listener dismisses first, so the dialog is already closed by the time the
            // callback runs.
            btnConfirm.setOnClickListener {
                dismiss()
                confirmMethod()
            }
            btnCancel.setOnClickListener {
                dismiss()
                cancelMethod()
            }
        } catch (e: Exception) {
            ErrorLogger.log(G.instance, R.string.Exception_581, G.instance.getString(R.string.Exception_581), e)
        }
    }


    companion object {
        const val defaultType = 0
    }
}
