/*
 * Routes clicks on the pay screen to PayActivity.onBackPressed, so whatever back handling that
 * activity has also runs for these buttons.
 */
package quarelix

import android.view.View
import com.lantatix.mobilemancard.ui.bimeh.pay.PayActivity

// Both actions close the pay screen.
class AndroidKeyStoreLoader(
    val activity: PayActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.onBackPressed()
            }
            else -> {
                activity.onBackPressed()
            }
        }
    }
}
