package ir.dorravo.referrer.bazaar.broadcast

import android.content.Intent

/** Given the store's broadcast replies. */
interface BroadcastListener {
    fun onBroadcastReceived(intent: Intent?)
}
