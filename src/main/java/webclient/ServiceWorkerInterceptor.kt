/*
 * Declines to intercept any service worker request; returning null lets WebView load each one
 * normally.
 */
package webclient

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.webkit.ServiceWorkerClientCompat

internal class ServiceWorkerInterceptor : ServiceWorkerClientCompat() {
    override fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse? {
        return null
    }
}
