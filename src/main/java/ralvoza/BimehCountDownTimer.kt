/*
 * A zero-argument callback whose action is chosen by kind. Kind 0 finishes the activity and the
 * activities below it with the same affinity. Kind 1 opens the system developer-options screen.
 * Kind 2 posts a splash.ActivationTask, built with the activity and 0, to the UI thread. Any other
 * value calls navigateNext on the splash activity.
 */
package ralvoza

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.provider.Settings

import com.lantatix.mobilemancard.ui.splash.SplashActivity
import splash.ActivationTask as SplashRunnable

class BimehCountDownTimer(
    val activity: SplashActivity,
    val kind:Int
) : () -> Unit {
    override fun invoke() {
        when(kind) {
            0 -> {
                activity.finishAffinity()
            }
            1 -> {
                val intent =
                    Intent(
                        Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS
                    )
                // Assigning flags replaces the Intent's whole flag set with just
                // FLAG_ACTIVITY_NEW_TASK.
                intent.flags = FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            }

            2 -> {
                activity.runOnUiThread(
                    SplashRunnable(
                        activity,
                        0
                    )
                )
            }
            else -> {
                activity.navigateNext()
            }
        }
    }
}
