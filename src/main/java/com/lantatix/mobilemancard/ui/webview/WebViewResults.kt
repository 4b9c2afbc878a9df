package com.lantatix.mobilemancard.ui.webview

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.activity.result.ActivityResult
import androidx.lifecycle.MutableLiveData
import launcher.ActivityLauncher
import logging.ErrorLogger

/** Logs a caught error of the web screen under the message with the given string id. */
internal fun Exception.log(owner: Any, messageId: Int) = ErrorLogger.log(owner, messageId, null, this)

/**
 * The answer of a permission screen started for its result: keeps in state whether the check
 * passed. The launcher is the screen's own, kept for a start that follows.
 */
internal class CheckedPermission(
    val result: ActivityResult,
    val check: (ActivityResult) -> Boolean,
    val state: MutableLiveData<Boolean>,
    val launcher: ActivityLauncher<Intent, ActivityResult>
) {
    operator fun invoke(result: ActivityResult) {
        state.value = check(result)
    }
}

/** The image picked from the gallery: state says whether one was picked. */
internal class RetrieveSelectedImage(val uri: Uri?, val state: MutableLiveData<Boolean>) {
    operator fun invoke(uri: Uri?) {
        state.value = uri != null
    }
}

/** Hands files picked for the page's file input back to the page. */
internal class WebChromeClientFileChooser {
    companion object {
        class RetrieveSelectedFiles(
            val uri: Uri?,
            val state: MutableLiveData<Boolean>,
            val callback: ValueCallback<Array<Uri>>?
        ) {
            operator fun invoke(result: ActivityResult) {
                val ok = result.resultCode == android.app.Activity.RESULT_OK && uri != null
                callback?.onReceiveValue(if (ok) arrayOf(uri!!) else null)
                state.value = ok
            }
        }
    }
}
