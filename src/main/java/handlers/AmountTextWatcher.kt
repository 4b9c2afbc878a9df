package handlers

import android.text.Editable
import android.text.TextWatcher
import com.lantatix.mobilemancard.ui.obmemex.qr.ObmemexPaymentQrActivity

/** The QR payment screen's amount field: the typed amount (without separators) is the payment's, and shown in words. */
class AmountTextWatcher(private val activity: ObmemexPaymentQrActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        activity.amount = s.toString().trim().replace(",", "")
        ObmemexPaymentQrActivity.updateAmountText(activity)
    }
}
