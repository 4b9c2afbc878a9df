package shared

import android.app.Activity
import common.SessionStore

/** Undoes BaseActivity's registration: a closing screen is no longer the session's screen in front. */
object ActivityCleanup {
    fun unregister(activity: Activity) {
        val session = SessionStore.getInstance()
        if (session.activity === activity) session.activity = null
        if (session.currentActivity === activity) session.currentActivity = null
        if (WebViewModel.helper?.invoke() === activity) WebViewModel.helper = null
    }
}
