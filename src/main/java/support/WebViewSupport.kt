package support

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.biometric.BiometricManager
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.lantatix.mobilemancard.G
import nfcstatus.NfcStatusChecker

/**
 * What the web pages' bridge (webview.WebAppInterface) asks of the phone: NFC state and settings,
 * biometric support, the SMS code receiver it registers, and the events it raises.
 */

/** The NFC state as the page reads it (checkNFC, checkNfcIsDefaultService): its value. */
enum class NfcStatus(val value: Int) {
    OK(0),
    Exception(1),
    NotSupport(2),
    NotEnable(3),
    NotDefault(4)
}

/** Whether the app's card-emulation service is the phone's default payment service. */
fun checkNfcDefaultService(activity: Activity): NfcStatus = when (NfcStatusChecker.check(activity)) {
    nfcstatus.NfcStatus.READY -> NfcStatus.OK
    nfcstatus.NfcStatus.EXCEPTION -> NfcStatus.Exception
    nfcstatus.NfcStatus.NOT_AVAILABLE -> NfcStatus.NotSupport
    nfcstatus.NfcStatus.DISABLED -> NfcStatus.NotEnable
    nfcstatus.NfcStatus.NOT_DEFAULT -> NfcStatus.NotDefault
}

fun openNfcSettings(activity: Activity) {
    activity.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
}

fun openNfcPaymentSettings(activity: Activity) {
    activity.startActivity(Intent(Settings.ACTION_NFC_PAYMENT_SETTINGS))
}

object BiometricSupport {
    fun isSupported(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
}

/** Events the bridge raises for the screen: a page changed the access token. */
object WebViewEvents {
    val liveData = MutableLiveData<Any?>()

    fun notifyTokenChanged() {
        liveData.postValue(true)
    }
}

/** The SMS code receiver the page's readSMS registered, if any. */
var smsReceiver: BroadcastReceiver? = null

fun startListening(activity: Activity) {
    SmsRetriever.getClient(activity).startSmsRetriever()
}

fun Activity.unregisterSmsReceiver() {
    try {
        smsReceiver?.let { unregisterReceiver(it) }
    } catch (e: IllegalArgumentException) {
        // it was not registered
    }
    smsReceiver = null
    G.preferences.setReadSmsActive(false)
}
