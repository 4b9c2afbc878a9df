/*
 * Builds the app's two Retrofit clients, one against baseUrl and one against card2cardUrl, using
 * top-level URL and host variables that configureUrls fills per environment. Each builder sets
 * fixed timeouts and a lenient Gson converter, then chooses TLS settings from the current
 * environment. The operational environment keeps OkHttp's default socket factory and adds a
 * verifier that restricts connections to one host. The other environments install AppTrustManager
 * and the verifier mode backed by the platform. AppHostnameVerifier reads the host variables too,
 * so they must be set before any connection is verified.
 */
package app.util.text

import app.config.Environment
import app.config.EnvironmentConfig
import com.lantatix.mobilemancard.G
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

var baseUrl = ""
var baseHost = ""
var card2cardUrl = ""
var card2cardHost = ""

@Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
fun createApiRetrofit(): Retrofit {
    G.initializeNetwork()
    val builder = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
    // In the operational environment, verifier mode 2 limits every connection to baseHost.
    if (EnvironmentConfig.current == Environment.OPERATIONAL) {
        builder.hostnameVerifier(AppHostnameVerifier(2))
    } else {
        // Non-operational environments use the app's trust manager and hostname verifier.
        val trustManagers = arrayOf<TrustManager>(AppTrustManager(0))
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, trustManagers, SecureRandom())
        builder.sslSocketFactory(sslContext.socketFactory, trustManagers[0] as X509TrustManager)
            .hostnameVerifier(AppHostnameVerifier(1))
    }
    // Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted names.
    val gson = GsonBuilder().setLenient().create()
    val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(builder.build())
        .build()
    return retrofit
}

@Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
fun createCard2CardRetrofit(): Retrofit {
    G.initializeNetwork()
    val builder = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
    if (EnvironmentConfig.current == Environment.OPERATIONAL) {
        // Mode 0 limits operational card-to-card connections to card2cardHost.
        builder.hostnameVerifier(AppHostnameVerifier(0))
    } else {
        // Non-operational environments use the app's trust manager and hostname verifier.
        val trustManagers = arrayOf<TrustManager>(AppTrustManager(1))
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, trustManagers, SecureRandom())
        builder.sslSocketFactory(sslContext.socketFactory, trustManagers[0] as X509TrustManager)
            .hostnameVerifier(AppHostnameVerifier(1))
    }
    val gson = GsonBuilder().setLenient().create()
    val retrofit = Retrofit.Builder()
        .baseUrl(card2cardUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(builder.build())
        .build()
    return retrofit
}

fun configureUrls() {
    // Branches on the enum's ordinal, so cases 0, 1 and 2 depend on the declaration order in
    // Environment. Any other ordinal leaves all four values unchanged. In case 1, both hosts are
    // the same test host.
    when (EnvironmentConfig.current.ordinal) {
        0 -> {
            baseUrl = "https://api.payments.example/"
            baseHost = "api.payments.example"
            card2cardUrl = "https://card2card.payments.example/"
            card2cardHost = "card2card.payments.example"
        }
        1 -> {
            baseUrl = "https://test.payments.example/8082/"
            baseHost = "test.payments.example"
            card2cardUrl = "https://test.payments.example/card2card/"
            card2cardHost = "test.payments.example"
        }
        2 -> {
            baseUrl = "https://stage.payments.example/"
            baseHost = "stage.payments.example"
            card2cardUrl = "https://stage.payments.example/card2card/"
            card2cardHost = "stage.payments.example"
        }
    }
}

// Fills in the URLs for the current environment when this file's class is first loaded.
private val urlsConfigured = configureUrls()
