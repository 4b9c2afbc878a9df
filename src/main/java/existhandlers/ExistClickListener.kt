package existhandlers

import android.view.View
import com.lantatix.mobilemancard.ui.bimeh.exist.ExistActivity

/** The bimeh start screen's clicks: 0 the toolbar's back, 1 the back button; both leave the screen. */
class ExistClickListener(val activity: ExistActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
