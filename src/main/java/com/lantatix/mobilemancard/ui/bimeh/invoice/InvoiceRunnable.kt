package com.lantatix.mobilemancard.ui.bimeh.invoice

import util.Utils

/**
 * The invoice screen's UI-thread steps by kind, written from InvoiceCallback (no file of the first commit holds
 * it). Kind 2: the invoice is paid and its receipt opens next, so the confirm button goes away first.
 */
class InvoiceRunnable(val activity: InvoiceActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> Utils.hide(activity.binding.btnConfirm)
        }
    }
}
