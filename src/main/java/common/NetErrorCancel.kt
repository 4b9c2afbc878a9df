package common

import android.app.Activity

/** The network error dialog's cancel: close the screen. */
class NetErrorCancel(val activity: Activity, val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
