/*
 * Click handler for the splash screen's buttons, holding the activity and an action code fixed at
 * construction. The app-mode branch reads three radio buttons, stores the chosen server mode,
 * persists and applies the settings, then hides the mode panel and re-runs the activity's resume
 * logic.
 */
package splash

import android.view.View
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.ui.splash.SplashActivity
import common.AppConfig.ServerMode as AppMode
import common.AppConfig as AppModeSettings
import logging.ErrorLogger
import common.AppConfig as ApiSettings
import utils.ViewUtils

class BiometricAuthCallback(
    @JvmField val activity: SplashActivity,
    @JvmField val action: Int
) : View.OnClickListener {
    /**
     * Action 0 opens Obmemex login, action 1 restarts loading, and any other value applies the
     * selected app mode.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                with(SplashActivity.Companion) {
                    activity.openObmemexLogin()
                }
            }
            1 -> {
                with(SplashActivity.Companion) {
                    // ActivationTask with action 0 changes views, so it is posted to the UI thread
                    // instead of being run directly.
                    activity.runOnUiThread(ActivationTask(activity, 0))
                }
            }
            else -> {
                with(SplashActivity.Companion) {
                    try {
                        val testModeSelected = activity.binding.rbTestMode.isChecked
                        val stageModeSelected = activity.binding.rbStageMode.isChecked
                        val operationalModeSelected = activity.binding.rbOperationalMode.isChecked

                        // The checks run in order test, stage, operational, so the first checked
                        // button wins. If none is checked, serverMode keeps its previous value.
                        if (testModeSelected) AppModeSettings.serverMode = AppMode.TEST
                        else if (stageModeSelected) AppModeSettings.serverMode = AppMode.STAGE
                        else if (operationalModeSelected) AppModeSettings.serverMode = AppMode.OPERATIONAL
                        ApiSettings.baseUrl
                        ApiSettings.save()
                        AppModeSettings.apply()
                        // Hidden only after save and apply succeed, so an exception above leaves
                        // the panel visible and is just logged.
                        ViewUtils.makeGone(activity.binding.clAppMode)
                        // onResume is called directly to restart the activity's resume-time work
                        // under the newly applied mode.
                        activity.onResume()
                    } catch (exception: Exception) {
                        ErrorLogger.log(
                            G,
                            R.string.Exception_591,
                            "getString(...)",
                            exception
                        )
                    }
                }
            }
        }
    }
}
