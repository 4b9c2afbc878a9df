package ir.dorravo.referrer.store.bazaar

import android.os.Bundle
import ir.dorravo.utils.common.Time

/** A way to ask the Bazaar store for this install's referrer and tell it when the install began. */
interface ReferrerClient {
    fun getReferrerBundle(): Bundle?

    fun notifyInstallBegin(installBeginTime: Time)
}
