/*
 * Runs an activity action chosen by index: 0 posts TaskRunnable(23) on the UI thread, and any
 * other index clears WebViewHelper.isActive and finishes the activity.
 */
package utils

import helpers.WebViewHelper
import tasks.TaskRunnable

import com.lantatix.mobilemancard.base.BaseActivity

class ActivityAction(val activity: BaseActivity, val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                activity.runOnUiThread(TaskRunnable(23, activity))
            }

            else -> {
                WebViewHelper.isActive = false
                activity.finish()
            }
        }
    }
}
