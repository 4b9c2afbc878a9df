package com.lantatix.mobilemancard.util

import android.util.Log

/** Logs a caught error of the bimeh scan screen: its code, the client and the stack trace. */
class Logger {
    fun error(code: String, client: String, message: String) {
        Log.e("Logger", "$code [$client] $message")
    }
}
