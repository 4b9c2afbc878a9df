/*
 * Runs app state and policy checks on every activity except the splash screen, and invokes
 * ActivityAction index 0 when either check returns true; exceptions go to ErrorReporter.
 */
package utils

import checks.AppChecks

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.ui.splash.SplashActivity

suspend fun checkSplash(activity: BaseActivity) {
    try {
        if (activity is SplashActivity) return
        // Because || short-circuits, checkAppPolicy runs only when checkAppState returns false.
        val work = AppChecks.checkAppState(activity) || AppChecks.checkAppPolicy(activity)
        val action = ActivityAction(activity, 0)
        if (work) {
            action.invoke()
        }
    } catch (e: Exception) {
        ErrorReporter.report(G.context.getString(R.string.Exception_3), e)
    }
}
