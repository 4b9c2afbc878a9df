package ir.dorravo.network

import ir.dorravo.internal.MetrixMoshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the SDK's Retrofit services. The address comes from the "mobilemancard.server" setting
 * when it is set, else the one the caller gives.
 */
object ServiceGenerator {
    const val SERVER_SETTING = "mobilemancard.server"

    @JvmStatic
    fun <T> createService(baseUrl: String, serviceClass: Class<T>, moshi: MetrixMoshi): T {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(System.getProperty(SERVER_SETTING) ?: baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi.moshi))
            .build()
            .create(serviceClass)
    }
}
