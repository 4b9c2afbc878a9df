/*
 * A no-argument function object whose invoke() acts on the NFC payment activity according to its
 * action code. Codes 0, 1, 3 and 5 finish the activity, and 7 and 9 call finishAffinity. Codes 2
 * and 4 set nfcFlag before starting or resuming reading. Code 6 posts AndroidKeyStoreLoader step 2
 * to the UI thread, and 8 runs step 0 on a background thread. Any other code, such as 10, posts UI
 * task 16 with no message.
 */
package calmevia

import com.lantatix.mobilemancard.ui.obmemex.nfc.ObmemexPaymentNfcActivity
import java.util.concurrent.Executors
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0
import nfcreader.NfcReaderHelper
import uitasks.ActivityUiTask

class BiometricAuthCallback(
    val activity: ObmemexPaymentNfcActivity,
    val action: Int
) : Lambda<Unit>(0),
    Function0<Unit> {

    override fun invoke() {
        if (action == 0) {
            activity.finish()
            return
        }
        if (action == 1) {
            activity.finish()
            return
        }
        if (action == 2) {
            // The flag is raised before reading starts, so it is already set when reading begins.
            activity.nfcFlag = true
            NfcReaderHelper.startReading(activity)
            return
        }
        if (action == 3) {
            activity.finish()
            return
        }
        if (action == 4) {
            activity.nfcFlag = true
            NfcReaderHelper.resumeReading(activity)
            return
        }
        if (action == 5) {
            activity.finish()
            return
        }
        if (action == 6) {
            activity.runOnUiThread(AndroidKeyStoreLoader(activity, 2))
            return
        }
        if (action == 7) {
            activity.finishAffinity()
            return
        }
        if (action == 8) {
            // Each call creates a new one-thread pool. shutdown() still lets the submitted task
            // finish and then releases the thread.
            val executor = Executors.newFixedThreadPool(1)
            executor.execute(AndroidKeyStoreLoader(activity, 0))
            executor.shutdown()
            return
        }
        if (action == 9) {
            activity.finishAffinity()
            return
        }
        activity.runOnUiThread(ActivityUiTask(16, activity, null))
    }
}
