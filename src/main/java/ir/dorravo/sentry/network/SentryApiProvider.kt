/*
 * Builds one SentryApi client for a fixed base URL with the given Moshi instance at construction.
 */
package ir.dorravo.sentry.network

import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.network.ServiceGenerator

class SentryApiProvider(moshi: MetrixMoshi) {
    val service: SentryApi = ServiceGenerator.createService(
        "https://sdk-reports.example/",
        SentryApi::class.java,
        moshi
    )
}
