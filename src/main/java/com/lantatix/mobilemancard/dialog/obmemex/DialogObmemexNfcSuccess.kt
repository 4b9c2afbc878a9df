/*
 * Shows a full-screen, bottom-anchored success dialog whose only control is a close icon. Tapping
 * the icon dismisses the dialog and then runs the callback given to the constructor. Back-press
 * and outside-touch cancellation are turned off, so the icon is the one way to close it. Lookup
 * and wiring are in separate try blocks, so a failure in either is logged rather than propagated.
 */
package com.lantatix.mobilemancard.dialog.obmemex

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import helpers.ActivityHelper
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import logging.ErrorLogger

class DialogObmemexNfcSuccess(activity: Activity, val cancelMethod: () -> Unit) :
    Dialog(activity) {

    lateinit var ivClose: ImageView

    init {
        ActivityHelper.prepare(activity)
        setContentView(R.layout.dialog_obmemex_nfc_success)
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
            ivClose = findViewById(R.id.ivClose)
        } catch (e: Exception) {
            ErrorLogger.log(
                G.instance,
                R.string.Exception_38,
                G.instance.getString(R.string.Exception_38),
                e
            )
        }

        try {
            // If the lookup above failed, reading the uninitialized lateinit field throws here,
            // and the error is logged under the second resource.
            ivClose.setOnClickListener {
                dismiss()
                cancelMethod()
            }
        } catch (e: Exception) {
            ErrorLogger.log(G.instance, R.string.Exception_40, G.instance.getString(R.string.Exception_40), e)
        }
    }


    companion object {
        const val defaultType = 0
    }
}
