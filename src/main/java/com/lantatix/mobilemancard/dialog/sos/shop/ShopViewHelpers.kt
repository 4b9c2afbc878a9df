package com.lantatix.mobilemancard.dialog.sos.shop

import android.view.View
import logging.ErrorLogger

/** Hides a view of the shop list once it has nothing more to show (a finished spinner, an empty list). */
fun hideView(view: View) {
    view.visibility = View.GONE
}

/** Writes a failure of the shop list to the log under the message that names where it happened. */
fun reportError(context: Any?, messageId: Int, exception: Throwable?) {
    ErrorLogger.log(context, messageId, null, exception)
}
