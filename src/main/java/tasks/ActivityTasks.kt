package tasks

import android.app.Activity

/** Runs a bimeh screen's request task on the worker thread that posts it (the screen's own executor). */
object ActivityTasks {
    fun post(activity: Activity, task: Runnable) {
        task.run()
    }
}
