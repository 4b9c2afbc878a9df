/*
 * Builds TLS socket factories that trust only one certificate read from the app's assets. Both
 * functions parse the named asset as X.509 and put it alone in an in-memory key store. They then
 * build trust managers from that store, so servers are accepted only if their chain leads to that
 * certificate. The first function returns just the factory. The second also returns the matching
 * X509TrustManager, for clients that need both.
 */
package com.lantatix.mobilemancard.services

import android.content.Context
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.Arrays
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object RetrofitUtil {

    @Throws(IOException::class, KeyManagementException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    fun createSSLSocketFactory(context: Context, certificateFileName: String): SSLSocketFactory {
        var certificateFactory=CertificateFactory.getInstance("X.509")
        var certificateInputStream=context.assets.open(certificateFileName)
        var certificate=certificateFactory.generateCertificate(certificateInputStream)
        certificateInputStream.close()

        var keyStore=KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with a null stream and password creates an empty store, so the pinned
        // certificate becomes its only entry.
        keyStore.load(null,null)
        keyStore.setCertificateEntry("pinned_cert",certificate)

        var trustManagerFactory=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)

        var sslContext=SSLContext.getInstance("TLS")
        // Null key managers mean no client certificate is offered, and a null random source lets
        // the provider pick its default.
        sslContext.init(null,trustManagerFactory.trustManagers,null)

        var sslFactory=sslContext.socketFactory

        return sslFactory

    }

    @Throws(IOException::class, KeyManagementException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    fun createSSLSocketFactoryAndTrustManager(context: Context, certificateFileName: String): Pair<SSLSocketFactory,X509TrustManager> {
        var certificateFactory=CertificateFactory.getInstance("X.509")
        var certificateInputStream=context.assets.open(certificateFileName)
        var certificate=certificateFactory.generateCertificate(certificateInputStream)
        certificateInputStream.close()

        var keyStore=KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null,null)
        keyStore.setCertificateEntry("pinned_cert",certificate)

        var trustManagerFactory=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)

        val trustManagers=trustManagerFactory.trustManagers
        // The caller gets exactly one X509TrustManager to pair with the factory, so any other
        // array shape fails at once with IllegalStateException.
        if(trustManagers.size!=1||(trustManagers[0] !is X509TrustManager)){
            throw  IllegalStateException("Unexpected default trust managers: "+Arrays.toString(trustManagers))
        }

        val trustManager=trustManagers[0] as X509TrustManager

        var sslContext=SSLContext.getInstance("TLS")
        // The same trust manager object backs both this context and the returned pair, so both
        // agree on what is trusted.
        sslContext.init(null,trustManagers,null)

        var sslFactory=sslContext.socketFactory

        return Pair(sslFactory,trustManager)

    }

}
