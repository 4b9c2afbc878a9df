package dialogs

import android.webkit.WebView

/** The network error dialog's confirm on a web screen: load the page again. */
class NetErrorConfirm(val kind: Int, val view: WebView) : () -> Unit {
    override fun invoke() {
        view.reload()
    }
}
