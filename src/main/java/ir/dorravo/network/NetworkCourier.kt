package ir.dorravo.network

import ir.dorravo.internal.MetrixMoshi

/** Carries the SDK's calls to its server. */
class NetworkCourier(moshi: MetrixMoshi) {
    val api: MetrixApi = ServiceGenerator.createService("https://sdk.metrix.example/", MetrixApi::class.java, moshi)
}
