package nfcstatus

import android.content.ComponentName
import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.cardemulation.CardEmulation

/**
 * The NFC checks the wallet screens make before a card payment: the phone has NFC, it is switched
 * on, and the app's card-emulation service (MyHostApduService) is the default payment service.
 */
object NfcStatusChecker {
    fun check(context: Context): NfcStatus {
        return try {
            val adapter = NfcAdapter.getDefaultAdapter(context) ?: return NfcStatus.NOT_AVAILABLE
            if (!adapter.isEnabled) return NfcStatus.DISABLED
            val service = ComponentName(context, com.lantatix.mobilemancard.application.MyHostApduService::class.java)
            if (!CardEmulation.getInstance(adapter).isDefaultServiceForCategory(service, CardEmulation.CATEGORY_PAYMENT)) {
                NfcStatus.NOT_DEFAULT
            } else {
                NfcStatus.READY
            }
        } catch (e: Exception) {
            NfcStatus.EXCEPTION
        }
    }
}
