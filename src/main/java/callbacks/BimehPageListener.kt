/*
 * When the pager settles on a page, the card at that position in the activity's adapter decides
 * which bottom area the activity shows: a get-credit panel or the NFC/QR button row. For enabled
 * cards, a stored boolean preference then sets the NFC and QR controls to active or greyed out.
 * Each step writes directly into the activity's binding, so this callback must only be registered
 * while that binding exists.
 */
package callbacks

import androidx.viewpager2.widget.ViewPager2
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity
import extensions.makeGone
import extensions.makeInvisible
import extensions.makeVisible

@Suppress("UNUSED", "UNUSED_ANONYMOUS_PARAMETER")
class BimehPageListener(val activity: MainActivity) : ViewPager2.OnPageChangeCallback() {
    @Override
    override fun onPageSelected(position: Int) {
        try {
            // An enabled card hides the get-credit panel and shows the buttons. A disabled card
            // does the reverse and leaves the button states as they were.
            if (activity.cardInfoAdapter.getItem(position).enabled) {
                activity.binding.clGetCredit.makeGone()
                activity.binding.clButtons.makeVisible()
                // This one preference drives every NFC/QR setting together: text enabled state,
                // icon, container enabled state and background.
                if (G.preferences.getBooleanPreference18()) {
                    activity.binding.tvNfc.isEnabled = true
                    activity.binding.tvQr.isEnabled = true
                    activity.binding.ivNfc.setImageResource(R.drawable.ic_nfc_enable)
                    activity.binding.ivQr.setImageResource(R.drawable.ic_qr_enable)
                    activity.binding.clNfc.isEnabled = true
                    activity.binding.clQr.isEnabled = true
                    activity.binding.clNfc.background = activity.getDrawable(R.drawable.button_material)
                    activity.binding.clQr.background = activity.getDrawable(R.drawable.button_material)
                    activity.binding.tvDescription.makeInvisible()
                } else {
                    activity.binding.tvNfc.isEnabled = false
                    activity.binding.tvQr.isEnabled = false
                    activity.binding.ivNfc.setImageResource(R.drawable.ic_nfc_unable)
                    activity.binding.ivQr.setImageResource(R.drawable.ic_qr_unable)
                    activity.binding.clNfc.isEnabled = false
                    activity.binding.clQr.isEnabled = false
                    // A null background strips the material button look from the disabled
                    // containers, and the description text is shown.
                    activity.binding.clNfc.background = null
                    activity.binding.clQr.background = null
                    activity.binding.tvDescription.makeVisible()
                }
            } else {
                activity.binding.clGetCredit.makeVisible()
                activity.binding.clButtons.makeGone()
            }
        } catch (ex: Exception){
            // Any exception is logged under this string resource, and the views keep whatever
            // state they reached before it.
            G.logException(R.string.Exception_349, ex)
        }
    }
}
