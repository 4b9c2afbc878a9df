package nfc

import android.app.Activity
import com.lantatix.mobilemancard.food.FoodModelData

/**
 * The food-credit NFC payment's outcome listener (food.initSos makes it for the pay screen; the card reader's
 * answers report through [onResult]), written from its callers: the outcome (paid or not, the message, the amount,
 * the payment record) goes to the screen's callback on its UI thread.
 */
class SosPaymentListener(
    val callback: (Boolean, String, Long, FoodModelData?) -> Unit,
    val activity: Activity,
    val kind: Int,
    val flag: Boolean
) {
    fun onResult(isSuccess: Boolean, message: String, amount: Long, data: FoodModelData?) {
        activity.runOnUiThread { callback(isSuccess, message, amount, data) }
    }
}
