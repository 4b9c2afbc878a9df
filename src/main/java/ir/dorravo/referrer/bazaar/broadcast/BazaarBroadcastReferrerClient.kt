package ir.dorravo.referrer.bazaar.broadcast

import android.content.Context
import android.content.Intent
import android.os.Bundle
import ir.dorravo.internal.cpuExecutor
import java.util.concurrent.atomic.AtomicBoolean
import ir.dorravo.referrer.store.bazaar.ReferrerClient
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.seconds

/**
 * This class is a referrer client simulating bazaar service functionality using broadcast intents
 * including both request and response parts.
 *
 * It only works if Bazaar is installed on the same device and can react to our broadcasts.
 */
class BazaarBroadcastReferrerClient(
    private val context: Context,
    private val connectedCallback: () -> Unit
) : ReferrerClient, BroadcastListener {

    /**
     * Null until a get broadcast is received; it may be written on the receiver thread and read on
     * the executor thread.
     */
    @JvmField
    @Volatile
    var referrerBundle: Bundle? = null

    private val callbackInvoked = AtomicBoolean(false)

    override fun getReferrerBundle(): Bundle? = referrerBundle

    init {
        // initializing connection with bazaar referrer service
        val intent = createBaseIntent().apply {
            // The same action string is matched in onBroadcastReceived, so a change here has to be
            // made there too.
            action = "com.farsitel.bazaar.referrer.get"
        }
        sendBroadcastIntent(intent)

        // in case there is no bazaar service to interact with
        // then let timer tick and callback when time is up
        // if there is no bazaar service, referrerBundle will stay null
        // if there is bazaar service, referrerBundle will receive value in the callback
        cpuExecutor(seconds(5)) {
            // Whichever of the broadcast reply and this timer comes first fires the callback,
            // so this check keeps it to one call.
            if (callbackInvoked.compareAndSet(false, true)) {
                connectedCallback()
            }
        }
    }

    private fun createBaseIntent(): Intent {
        val extras = Bundle().apply {
            putString("packageName", context.packageName)
        }
        return Intent().apply {
            // Limits delivery to the Bazaar package, so no other app gets the request.
            setPackage("com.farsitel.bazaar")
            putExtras(extras)
        }
    }

    override fun notifyInstallBegin(installBeginTime: Time) {
        val intent = createBaseIntent().apply {
            action = "com.farsitel.bazaar.referrer.consume"
            // The install time goes out as epoch-style milliseconds taken from Time.
            putExtra("installTime", installBeginTime.toMillis())
        }
        context.sendBroadcast(intent)
    }

    override fun onBroadcastReceived(intent: Intent?) {
        when (intent?.action) {
            "com.farsitel.bazaar.referrer.get" -> {
                // A get broadcast with no "response" extra still stores an empty bundle, so the
                // client counts as connected and the timeout callback is skipped.
                referrerBundle = intent?.getBundleExtra("response") ?: Bundle()
                if (callbackInvoked.compareAndSet(false, true)) {
                    connectedCallback()
                }
            }
        }
    }

    private fun sendBroadcastIntent(intent: Intent) {
        context.sendBroadcast(intent)
    }
}
