package ir.dorravo.referrer.bazaar.service

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.referrer.store.bazaar.ReferrerClient
import ir.dorravo.utils.common.Time

/**
 * This class is a referrer client implemented via service connection providing
 * bazaar referrer functionality.
 *
 * It helps binding to the bazaar referrer provider service and interacting with it
 * in an intended way: use [getReferrerBundle] as a post-callback of bind method to
 * receive the referrer data from the service and use [notifyInstallBegin] when the install
 * is actually being processed.
 */
class BazaarServiceConnection(
    private val context: Context,
    private val connectedCallback: () -> Unit
) : ReferrerClient, ServiceConnection {

    var referrerService: ReferrerProviderService? = null

    /**
     * Gives null until the service is connected and again after it disconnects.
     */
    override fun getReferrerBundle(): Bundle? {
        return referrerService?.getReferrerBundle(context.packageName)
    }

    override fun notifyInstallBegin(installBeginTime: Time) {
        referrerService?.notifyInstallBegin(context.packageName, installBeginTime.toMillis())
    }

    // True when the package is Bazaar and a service name is present
    fun isBazaarService(packageName: String?, serviceName: String?): Boolean {
        // The non-short-circuit and still works here, because both sides are cheap and have no
        // side effects.
        return ("com.farsitel.bazaar" == packageName) and (serviceName != null)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        cpuExecutor {
            // Runs on the executor, so readers may see null for a short time after the bind
            // succeeds.
            referrerService =
                if (service == null) null
                else {
                    val iInterface =
                        service.queryLocalInterface("com.farsitel.bazaar.referrerprovider.ReferrerProviderService")
                    if (iInterface is ReferrerProviderService) {
                        iInterface
                    } else ReferrerProviderService.Stub.Proxy(service)
                }
            // Called even when the binder is null, so the callback has to handle getReferrerBundle
            // returning null.
            connectedCallback()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        cpuExecutor {
            referrerService = null
        }
    }
}
