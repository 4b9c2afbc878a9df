/*
 * Acts as a ValueCallback whose action code fixes how the received value and the target are cast.
 * Code 0 opens the receipt for a trace id, 1 hands a Boolean to WebViewActivity.open, and 2
 * forwards a Boolean to a wrapped callback. Other codes turn text into a Boolean for another
 * ActivationTask, so instances can be chained.
 */
package quarelix

import android.webkit.ValueCallback
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.ui.bimeh.pay.PayActivity
import com.lantatix.mobilemancard.ui.bimeh.receipt.ReceiptActivity
import com.lantatix.mobilemancard.ui.webview.WebViewActivity
import logging.ExceptionLogger

// The action selects which handler this callback runs on the target object.
class ActivationTask(
    val action: Int,
    val target: Any
) : ValueCallback<Any?> {

    override fun onReceiveValue(param: Any?) {
        when (action) {
            0 -> {
                // Opens the receipt screen for the received value
                val traceId = param as String
                val activity = target as PayActivity
                try {
                    activity.startActivity(
                        ReceiptActivity.createIntent(
                            activity,
                            traceId
                        )
                    )
                    // finish runs after the receipt screen is started, so going back from the
                    // receipt does not return to this pay screen.
                    activity.finish()
                } catch (ex: Exception) {
                    ExceptionLogger.log(G, R.string.Exception_430, "getString(...)", ex)
                }
            }
            1 -> {
                val success = param as Boolean?
                WebViewActivity.open(target as WebViewActivity, success)
            }
            2 -> {
                // The Boolean? cast lets null through. The cast of target below checks only
                // ValueCallback at run time, since its type argument is erased.
                val flag = param as Boolean?
                val callback = target as ValueCallback<Boolean?>
                callback.onReceiveValue(flag)
            }
            else -> {
                // Forwards whether the received text is exactly "true"
                val message = param as String
                val activity = target as ActivationTask
                // "TRUE" or "true " give false here, since case is compared and the text is not
                // trimmed before the check.
                activity.onReceiveValue(message.equals("true", false))
            }
        }
    }
}
