package payment

import com.valvirix.cbps.impl.PaymentServiceImpl2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ObmemexQrListener

/**
 * The wallet card's payment by QR (the payment screen's QR mode): the card's consumer QR, the wallet SDK's payload
 * under one of the token's single-use keys, made off the main thread and handed to the screen's listener on the
 * main thread. The amount the user typed stays on the screen; the QR carries the card's token.
 */
fun startCardPayment(obmemexCardJson: String, amount: String, listener: ObmemexQrListener) {
    CoroutineScope(Dispatchers.IO).launch {
        val qrResult = PaymentServiceImpl2.createQrPayload(obmemexCardJson)
        withContext(Dispatchers.Main) {
            listener.onResult(qrResult.first, qrResult.second)
        }
    }
}
