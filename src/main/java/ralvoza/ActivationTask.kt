/*
 * Builds and shows an update dialog on the splash activity, keeping it in the activity's
 * updateDialog field. The dialog receives a BimehCountDownTimer of kind 3, which takes that
 * class's else branch and calls navigateNext. Any exception is logged and passed to the splash
 * activity's error handler.
 */
package ralvoza

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.dialog.DialogUpdate
import com.lantatix.mobilemancard.model.CheckVersionData
import com.lantatix.mobilemancard.ui.splash.SplashActivity

import logging.logException

class ActivationTask(
    val activity: SplashActivity,
    val forceUpdate: Boolean,
    val checkVersionData: CheckVersionData
) : Runnable {
    override fun run() {
        try {
            activity.updateDialog = DialogUpdate(
                activity,
                forceUpdate,
                checkVersionData,
                BimehCountDownTimer(activity, 3)
            )
            // updateDialog is nullable, hence the safe call even though it was just assigned.
            activity.updateDialog?.show()
        } catch (e: Exception) {
            logException(
                G.context.resources.getString(R.string.Exception_135), e
            )
            SplashActivity.handleError(activity)
        }
    }
}
