/*
 * One activity-result callback serves three launchers of the web view activity, selected by kind,
 * and each sends an outcome to the web view. Kind 0 takes an ActivityResult and passes its
 * returned Uri to handleSelectedFile. Kind 1 takes a content Uri, reads the whole file and passes
 * it Base64-encoded to loadEncodedContent. Any other kind takes an ActivityResult holding a QR
 * scan string and reports it, or an error message, through loadScanResult. The generic type is
 * Any?, so the result type must match the kind this instance was built with.
 */
package obbelia

import android.app.Activity
import android.net.Uri
import android.util.Base64
import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.ui.webview.WebViewActivity

import filepicker.handleSelectedFile
import logging.logException
import webbridge.loadEncodedContent
import webbridge.loadScanResult

class DeleteAppTask(val activity: WebViewActivity, val kind:Int) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                // The cast sits outside the try, so it requires an ActivityResult for kind 0.
                result as ActivityResult
                try {
                    if (result.resultCode == Activity.RESULT_OK) {
                        val data: Intent? = result.data
                        // When the result has no data, a null uri is passed on to
                        // handleSelectedFile.
                        val uri: Uri? = data?.data
                        handleSelectedFile(activity, uri)
                    }
                } catch (e: Exception) {
                    logException(G.context.resources.getString(R.string.Exception_155), e)
                }
            }
            1 -> {
                // A null Uri skips the block, so nothing is sent to the page.
                result as Uri?
                result?.let {
                    val encodedString = try {
                        // use closes the stream. If openInputStream returns null, encodedString is
                        // null.
                        activity.contentResolver.openInputStream(it)?.use { inputStream ->
                            val bytes = inputStream.readBytes()
                            // NO_WRAP keeps the encoded text on a single line with no line breaks.
                            Base64.encodeToString(bytes, Base64.NO_WRAP)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On a read failure, null is still forwarded to loadEncodedContent.
                        null
                    }
                    try {
                        loadEncodedContent(activity.binding.webView, encodedString)
                    } catch (e: Exception) {
                        logException(G.context.resources.getString(R.string.Exception_543), e)
                    }
                }
            }
            else -> {
                result as ActivityResult
                try {
                    // Result codes other than RESULT_OK send nothing to the page.
                    if (result.resultCode == Activity.RESULT_OK) {
                        val data: Intent? = result.data

                        val jsonResult = data?.getStringExtra("Qr_Scan_Activity_Result_Key")

                        if (jsonResult != null) {
                            loadScanResult(
                                activity.binding.webView,
                                jsonString = jsonResult,
                                errorMessage = ""
                            )
                        } else {
                            // A successful result without the extra is reported as a wrong-result
                            // error with empty JSON.
                            loadScanResult(
                                activity.binding.webView,
                                jsonString = "",
                                errorMessage = G.context.resources.getString(R.string.error_qrScanResultLauncher_wrong)
                            )
                        }
                    }
                } catch (e: Exception) {
                    logException(G.context.resources.getString(R.string.Exception_609), e)
                    // Any exception in this branch is reported to the page with a separate
                    // exception message.
                    loadScanResult(
                        activity.binding.webView,
                        jsonString = "",
                        errorMessage = G.context.resources.getString(R.string.error_qrScanResultLauncher_exception)
                    )
                }
            }
        }
    }

}
