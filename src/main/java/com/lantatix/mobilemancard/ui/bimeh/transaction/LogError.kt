package com.lantatix.mobilemancard.ui.bimeh.transaction

import android.content.Context
import android.util.Log

/** The bimeh transactions screen logs a caught error under the message it names. */
fun String.logError(context: Context, e: Throwable) {
    Log.e("TransactionActivity", this, e)
}
