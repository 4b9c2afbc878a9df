/*
 * Passes a WebView's page events to the base WebViewClient and reports any exception from them, so
 * a failing callback is logged instead of thrown back into WebView. Connection errors open one
 * network-error dialog, guarded by a flag shared through webviewhelper. SSL errors go to the base
 * class or are cancelled, depending on SslPolicy.mode. tel: and mailto: links go to the dialer and
 * mail apps, and every other URL is loaded again in the same view.
 */
package webclient

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.dialog.net.DialogNetError
import common.NetErrorCancel
import common.reportError
import dialogs.NetErrorConfirm
import security.SSL_VERIFIER
import security.SslPolicy
import webviewhelper.isActivated as errorDialogShown
import webviewhelper.isNetworkError as isConnectionError

internal class AppWebViewClient(
    val activity: BaseActivity,
    private val view: WebView
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        try {
            super.onPageFinished(view, url)
        } catch (ex: Exception) {
            reportError(G.instance.resources.getString(R.string.Exception_76), ex)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        try {
            super.onPageStarted(view, url, favicon)
        } catch (ex: Exception) {
            reportError(G.instance.resources.getString(R.string.Exception_75), ex)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val activity = activity
        try {
            super.onReceivedError(view, request, error)
            // the network error dialog is shown only once
            if (isConnectionError(error) == true && !errorDialogShown) {
                errorDialogShown = true
                // This passes the view captured in the constructor, not the view argument of this
                // callback.
                DialogNetError(activity, NetErrorConfirm(14, this.view), NetErrorCancel(activity, 1)).show()
            }
        } catch (ex: Exception) {
            reportError(G.instance.resources.getString(R.string.Exception_77), ex)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        try {
            // SSL errors are never ignored; the load is cancelled in every mode
            if (SslPolicy.mode == SSL_VERIFIER.OPERATIONAL) {
                super.onReceivedSslError(view, handler, error)
            } else {
                handler?.cancel()
            }
        }catch (ex: Exception) {
            reportError(G.instance.resources.getString(R.string.Exception_78), ex)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        try {
            val url = request.url.toString()
            when {
                // Each branch returns true, so WebView does not also load the URL itself.
                url.startsWith("tel:") -> {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(request.url.toString()))
                    activity.startActivity(intent)
                    return true
                }
                url.startsWith("mailto:") -> {
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(request.url.toString()))
                    activity.startActivity(intent)
                    return true
                }
                else -> {
                    // Loading the URL by hand keeps navigation inside this WebView rather than
                    // handing it to another app.
                    view.loadUrl(request.url.toString())
                    return true
                }
            }
        } catch (ex: Exception) {
            reportError(G.instance.resources.getString(R.string.Exception_74), ex)
        }
        // This is reached only after an exception, for example when startActivity finds no app for
        // the dial or send intent; the base class then decides.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
