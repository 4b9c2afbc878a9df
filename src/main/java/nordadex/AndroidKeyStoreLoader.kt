/*
 * Handles the receipt screen's buttons. Action 0 goes back. Any other code captures
 * receiptContainer as a bitmap through the view's drawing cache and opens DialogShare with that
 * bitmap and the text from buildReceiptText.
 */
package nordadex

import android.graphics.Bitmap
import android.view.View
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.databinding.ActivityNordaDexBinding
import com.lantatix.mobilemancard.dialog.DialogShare
import com.lantatix.mobilemancard.ui.bimeh.receipt.ReceiptActivity
import logging.ExceptionLogger

class AndroidKeyStoreLoader(
    val activity: ReceiptActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.onBackPressed()
            }
            else -> {
                // Shares a snapshot of the receipt container
                try {
                    val message: String = activity.buildReceiptText()
                    val binding: ActivityNordaDexBinding = activity.binding
                    val v: View = binding.receiptContainer
                    v.isDrawingCacheEnabled = true
                    v.buildDrawingCache()
                    // The cache is read only after buildDrawingCache. If it is still null,
                    // createBitmap throws and the catch logs Exception_437 without opening the
                    // dialog.
                    val bitmap = Bitmap.createBitmap(v.drawingCache)
                    // Caching is switched off and the cache destroyed once the bitmap is taken,
                    // leaving the view as it was before the click.
                    v.isDrawingCacheEnabled = false
                    v.destroyDrawingCache()
                    DialogShare(activity, message, bitmap).show()
                } catch (ex: Exception) {
                    ExceptionLogger.log(
                        G,
                        R.string.Exception_437,
                        "getString(...)",
                        ex
                    )
                }
            }
        }
    }
}
