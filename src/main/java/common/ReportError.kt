package common

import android.util.Log

/** Logs an error that a caller catches and goes on from. */
fun reportError(message: String, e: Throwable?) {
    Log.e("reportError", message, e)
}
