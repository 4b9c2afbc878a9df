/*
 * Answers each WebView permission request by granting the resources the request itself lists, and
 * reports any exception thrown by grant instead of letting it escape.
 */
package webclient

import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import common.reportError

internal class PermissionChromeClient : WebChromeClient() {
    override fun onPermissionRequest(request: PermissionRequest) {
        try {
            request.grant(
                request.resources
            )
        } catch (ex: Exception) {
            reportError(G.instance.resources.getString(R.string.Exception_80), ex)
        }
    }
}
