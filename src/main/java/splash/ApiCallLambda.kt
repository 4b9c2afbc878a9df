/*
 * Callable that, when invoked, requests the given permissions for the splash activity.
 */
package splash

import com.lantatix.mobilemancard.ui.splash.SplashActivity
import androidx.core.app.ActivityCompat as PermissionRequester
import startup.StartupCallback

class ApiCallLambda(
    private val activity: SplashActivity,
    private val strings: Array<String>,
    private val callback: StartupCallback
) : () -> Unit {
    override fun invoke() {
        // The outcome reaches the activity's permission-result callback with request code 1014,
        // which that handler must match.
        PermissionRequester.requestPermissions(
            activity,
            strings,
            1014
        )
    }
}
