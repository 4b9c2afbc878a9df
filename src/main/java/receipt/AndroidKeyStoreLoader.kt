/*
 * Click listener that closes the receipt screen: every action value, 0 or otherwise, ends in
 * onBackPressed on the held activity.
 */
package receipt

import android.view.View
import com.lantatix.mobilemancard.ui.obmemex.receipt.ObmemexReceiptActivity

class AndroidKeyStoreLoader(
    @JvmField val activity: ObmemexReceiptActivity,
    @JvmField val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                with(ObmemexReceiptActivity.Companion)
                {
                    activity.onBackPressed()
                }
            }
            else -> {
                with(ObmemexReceiptActivity.Companion)
                {
                    activity.onBackPressed()
                }
            }
        }
    }
}
