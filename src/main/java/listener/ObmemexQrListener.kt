package listener

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.ui.obmemex.qr.ObmemexPaymentQrActivity
import common.AppUtils
import utils.gone
import utils.visible

/**
 * A card payment's answer (payment.startCardPayment) to its screen, by kind: 1 the wallet card's payment QR screen,
 * which shows the card's QR in place of its loading animation, or the payment's failure message.
 */
class ObmemexQrListener(private val kind: Int, private val owner: Any) {
    fun onResult(isSuccess: Boolean, qrPayload: String) {
        if (kind != 1) return
        val activity = owner as ObmemexPaymentQrActivity
        activity.binding.lottieAnimationView.gone()
        if (isSuccess) {
            activity.binding.ivQr.setImageBitmap(AppUtils.createQrCode(qrPayload, 512, 512))
            activity.binding.ivQr.visible()
        } else {
            AppUtils.showMessage(activity, G.context.resources.getString(R.string.kb_22))
        }
    }
}
