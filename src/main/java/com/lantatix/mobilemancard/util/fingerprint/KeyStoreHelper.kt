package com.lantatix.mobilemancard.util.fingerprint

import android.app.Activity
import security.SessionManager

/**
 * The wallet main screen's session actions (written from its dialog callbacks): clearSession ends the
 * wallet session and closes the screen; logout does the same and closes the screen's task.
 */
object KeyStoreHelper {
    @JvmStatic
    fun clearSession(activity: Activity) {
        SessionManager.clearSession()
        activity.finish()
    }

    @JvmStatic
    fun logout(activity: Activity) {
        SessionManager.clearSession()
        activity.finishAffinity()
    }
}
