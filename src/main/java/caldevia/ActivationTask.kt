/*
 * Runs one of three steps for the registration screen, picked by the action code given at
 * construction. Code 0 schedules a copy of itself with code 1 on the UI thread, then posts a
 * TaskCallback built with code 2 through ActivityTasks. Code 1 creates and shows an indeterminate
 * progress dialog, and any other code dismisses it. The steps share the dialog only through
 * activity.progressDialog, which code 1 fills and the dismiss step clears.
 */
package caldevia

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.dialog.CustomProgressDialog
import com.lantatix.mobilemancard.ui.bimeh.register.RegisterActivity
import logging.ExceptionLogger
import tasks.ActivityTasks
import tasks.TaskCallback

class ActivationTask : Runnable {

    val activity: RegisterActivity
    val action: Int

    constructor(activity: RegisterActivity, action: Int) {
        this.activity = activity
        this.action = action
    }

    override fun run() {
        when (action) {
            0 -> {
                // Shows the progress dialog on the UI thread, then starts the work
                try {
                    // runOnUiThread runs the step at once when already on the main thread and
                    // queues it otherwise, so code 0 may itself be started from a worker thread.
                    activity.runOnUiThread(
                        ActivationTask(
                            activity,
                            1
                        )
                    )
                    ActivityTasks.post(
                        activity,
                        TaskCallback(2, activity)
                    )
                } catch (ex: Exception) {
                    ExceptionLogger.log(
                        G,
                        R.string.Exception_321,
                        "getString(...)",
                        ex
                    )
                }
            }
            1 -> {
                try {
                    // The null check keeps one dialog per activity, so a second code 1 while one
                    // is stored creates nothing new.
                    if (activity.progressDialog == null) {
                        CustomProgressDialog.createIndeterminate(activity)
                            .also { activity.progressDialog = it }
                            .show()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            else -> try {
                val progressDialog = activity.progressDialog
                // A stored dialog that is not showing is neither dismissed nor cleared, so a later
                // code 1 still finds it and creates none.
                if (progressDialog != null && progressDialog.isShowing) {
                    progressDialog.dismiss()
                    activity.progressDialog = null
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
