/*
 * Handles activity-result callbacks for WebViewActivity, with index choosing the case. For indexes
 * 0 to 2, a granted permission launches a contact picker, an image picker or the QR scanner
 * through the activity's launchers. Index 3 loads a returned URL, and any other index passes a
 * Boolean flag to WebViewHelper.setFlag. A denied permission, or a null URL or flag, does nothing.
 * Each failure is sent to ErrorReporter with its own string resource instead of propagating.
 */
package webview

import helpers.WebViewHelper
import utils.ErrorReporter

import android.content.Intent
import android.provider.ContactsContract

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.ui.scan.QrScanActivity
import com.lantatix.mobilemancard.ui.webview.WebViewActivity

class WebViewResultHandler(
    val activity: WebViewActivity,
    val index: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (index) {
            0 -> {
                // The result must be a Boolean here, because the cast sits outside the try and any
                // other type throws ClassCastException.
                val isGranted = result as Boolean
                if (isGranted) {
                    try {
                        val intent = Intent(Intent.ACTION_PICK).apply {
                            // Limits the pick to phone-number entries.
                            type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                        }

                        activity.contactLauncher.launch(intent)
                    } catch (e: Exception) {
                        ErrorReporter.report(G.context.getString(R.string.Exception_154), e)
                    }
                }
            }

            1 -> {
                val isGranted = result as Boolean
                if (isGranted) {
                    try {
                        activity.imageLauncher.launch("image/*")
                    } catch (e: Exception) {
                        ErrorReporter.report(G.context.getString(R.string.Exception_542), e)
                    }
                }
            }

            2 -> {
                // Expects a Pair of (permission granted, scan type); a null type is passed to
                // QrScanActivity.newBundle as an empty string.
                val (isGranted, type) = result as Pair<*, *>
                try {
                    if (isGranted as Boolean) {
                        val bundle = QrScanActivity.newBundle((type as String?) ?: "")
                        val intent =
                            Intent(activity, QrScanActivity::class.java).putExtra(
                                "Activity_BUNDLE_KEY",
                                bundle
                            )
                        activity.qrLauncher.launch(intent)
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(G.context.getString(R.string.Exception_610), e)
                    // Only this case also shows an error page in the web view after reporting.
                    WebViewHelper.loadHtml(
                        activity.binding.webView,
                        "",
                        G.context.resources.getString(R.string.error_gotoQrScan_exception)
                    )
                }
            }

            3 -> {
                // A null URL leaves the current page unchanged.
                val url = result as String?
                if (url != null) {
                    try {
                        WebViewHelper.loadUrl(activity.binding.webView, url)
                    } catch (e: Exception) {
                        ErrorReporter.report(G.context.getString(R.string.Exception_156), e)
                    }
                }
            }

            else -> {
                // A null flag skips the call, so the web view keeps its current setting.
                val flag = result as Boolean?
                if (flag != null) {
                    try {
                        WebViewHelper.setFlag(activity.binding.webView, flag)
                    } catch (e: Exception) {
                        ErrorReporter.report(G.context.getString(R.string.Exception_157), e)
                    }
                }
            }
        }
    }
}
