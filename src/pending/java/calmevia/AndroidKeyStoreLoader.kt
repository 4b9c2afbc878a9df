/*
 * Runs one of four steps of an NFC payment flow on the activity, chosen by an action code. Code 0
 * runs on a worker thread. It posts code 1 to the UI thread to show a progress dialog, then calls
 * PaymentProcessor.process with the card data and callbacks coded 6. Code 2, posted by callback 6,
 * dismisses that dialog if it is showing, posts UI task 16 and closes the NFC session. Any other
 * code only dismisses the dialog. The dialog is shared between branches through
 * activity.nfcDialog.
 */
package calmevia

import android.app.Dialog
import callbacks.ActivityCallback
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.dialog.obmemex.DialogObmemexNfcProgress
import com.lantatix.mobilemancard.ui.obmemex.nfc.ObmemexPaymentNfcActivity
import nfcsession.NfcSession
import payment.PaymentProcessor
import reporting.ErrorReporter
import uitasks.ActivityUiTask
import utils.ErrorLogger

class AndroidKeyStoreLoader(val activity: ObmemexPaymentNfcActivity, val action: Int) : Runnable {
    override fun run() {
        if (action == 0) {
            try {
                // Posting this does not wait, so the dialog may appear before or after process()
                // starts on this thread.
                activity.runOnUiThread(AndroidKeyStoreLoader(activity, 1))
                PaymentProcessor.process(
                    activity.cardData,
                    BiometricAuthCallback(activity, 6),
                    ActivityCallback(6, activity)
                )
            } catch (ex: Exception) {
                val ts = G.getContext().resources.getString(R.string.Exception_626)
                ErrorLogger.log(ts, ex)
                // The failure path also closes the NFC session, so the session is not left open.
                activity.runOnUiThread(ActivityUiTask(16, activity, "مشکلی در سیستم رخ داده است!"))
                NfcSession.close()
            }
        } else if (action == 1) {
            try {
                // Callback 9 finishes the activity's task and 10 falls to BiometricAuthCallback's
                // default branch.
                val dialog = DialogObmemexNfcProgress(activity, BiometricAuthCallback(activity, 9), BiometricAuthCallback(activity, 10))
                activity.nfcDialog = dialog
                dialog.show()
            } catch (ex: Exception) {
                ErrorReporter.report(G.Companion, R.string.Exception_280, "getString(...)", ex)
            }
        } else if (action == 2) {
            try {
                val dialog: Dialog? = activity.nfcDialog
                // With no dialog, or one already dismissed, this branch does nothing, so repeated
                // calls do not close the session again.
                if (null != dialog && dialog.isShowing) {
                    activity.nfcDialog?.dismiss()
                    activity.runOnUiThread(ActivityUiTask(16, activity, null))
                    NfcSession.close()
                }
            } catch (ex: Exception) {
                val ts = G.getContext().resources.getString(R.string.Exception_627)
                ErrorLogger.log(ts, ex)
                // The session is closed even when dismissal throws.
                NfcSession.close()
            }
        } else {
            // Unlike code 2, this only dismisses and neither closes the session nor posts a UI
            // task.
            activity.nfcDialog?.dismiss()
        }
    }
}
