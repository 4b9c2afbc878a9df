/*
 * A Runnable for the web view activity whose kind selects its action. Kind 0 clears the activity's
 * isTokenRefreshing flag. Any other value asks the loaded page to run its androidRefreshToken
 * hook, and the script's result is handed to a RefreshTokenCallback. Each failure is logged
 * without being rethrown.
 */
package obbelia

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.ui.webview.WebViewActivity

import logging.logException
import webbridge.RefreshTokenCallback

class AndroidKeyStoreLoader(val activity: WebViewActivity, val kind:Int) :Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                activity.isTokenRefreshing = false
            }
            else -> {
                // The outer try covers getting the web view from the binding, and the inner try
                // covers the script call; each logs a different message.
                try {
                    val webView = activity.binding.webView
                    try {
                        // The JavaScript optional call evaluates to undefined instead of throwing
                        // when the page defines no androidRefreshToken.
                        webView.evaluateJavascript(
                            "window.androidRefreshToken?.()",
                            RefreshTokenCallback()
                        )
                    } catch (e: Exception) {
                        logException(G.context.resources.getString(R.string.Exception_529), e)
                    }
                } catch (e: Exception) {
                    logException(G.context.resources.getString(R.string.Exception_528), e)
                }
            }
        }
    }
}
