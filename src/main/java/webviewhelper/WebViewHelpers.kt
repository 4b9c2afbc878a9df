package webviewhelper

import android.webkit.ValueCallback
import common.reportError

/** Logs an error of the web screens' set-up under the given message and goes on. */
fun Exception.logError(message: String) = reportError(message, this)

/** The answer of a script the app runs in a page; the app does not read it. */
class JsResultCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
    }
}
