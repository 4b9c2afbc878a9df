/*
 * Sends named analytics events through MetrixAnalytics. Each static function reads its event name
 * from a string resource and builds a map whose keys are the mx_1 to mx_3 resources, holding
 * G.session().userId(), G.session().deviceId() and the literal "android". It then posts the event.
 * Any Exception is caught and passed to ExceptionLogger with a per-function resource id, so
 * callers never see it.
 */
package analytics

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import ir.dorravo.analytics.MetrixAnalytics
import logging.ExceptionLogger

/**
 * Abstract with only companion members, so it cannot be instantiated; callers use the static
 * functions directly.
 */
abstract class AndroidKeyStoreLoader {

    companion object {

        @JvmStatic
        fun trackEvent1() {
            // The try covers the name lookup, the map building and the send, so a missing resource
            // or a failing session call drops the event instead of crashing.
            try {
                MetrixAnalytics.newEventByName(G.context().resources.getString(R.string.mx_8),
                        HashMap<String, Any>().apply {
                            this[G.context().resources.getString(R.string.mx_1)] = G.session().userId()
                            this[G.context().resources.getString(R.string.mx_2)] = G.session().deviceId()
                            this[G.context().resources.getString(R.string.mx_3)] = "android"
                        })
            } catch (e: Exception) {
                // Tagging with Exception_597 lets each function's failures be told apart in the
                // logs.
                ExceptionLogger.log(
                    G, R.string.Exception_597, "getString(...)", e)
            }
        }


        @JvmStatic
        fun trackEvent2() {
            try {
                // Same shape as trackEvent1, but sends the mx_7 event and logs failures under
                // Exception_596.
                MetrixAnalytics.newEventByName(G.context().resources.getString(R.string.mx_7),
                        HashMap<String, Any>().apply {
                            this[G.context().resources.getString(R.string.mx_1)] = G.session().userId()
                            this[G.context().resources.getString(R.string.mx_2)] = G.session().deviceId()
                            this[G.context().resources.getString(R.string.mx_3)] = "android"
                        })
            } catch (e: Exception) {
                ExceptionLogger.log(
                    G, R.string.Exception_596, "getString(...)", e)
            }
        }

        @JvmStatic
        fun trackEvent3() {
            try {
                // Sends the mx_4 event; failures are logged under Exception_593.
                MetrixAnalytics.newEventByName(G.context().resources.getString(R.string.mx_4),
                        HashMap<String, Any>().apply {
                            this[G.context().resources.getString(R.string.mx_1)] = G.session().userId()
                            this[G.context().resources.getString(R.string.mx_2)] = G.session().deviceId()
                            this[G.context().resources.getString(R.string.mx_3)] = "android"
                        })
            } catch (e: Exception) {
                ExceptionLogger.log(
                    G, R.string.Exception_593, "getString(...)", e)
            }
        }

        @JvmStatic
        fun trackEvent4() {
            try {
                // Sends the mx_6 event; failures are logged under Exception_595.
                MetrixAnalytics.newEventByName(G.context().resources.getString(R.string.mx_6),
                        HashMap<String, Any>().apply {
                            this[G.context().resources.getString(R.string.mx_1)] = G.session().userId()
                            this[G.context().resources.getString(R.string.mx_2)] = G.session().deviceId()
                            this[G.context().resources.getString(R.string.mx_3)] = "android"
                        })
            } catch (e: Exception) {
                ExceptionLogger.log(
                    G, R.string.Exception_595, "getString(...)", e)
            }
        }


    }
}
