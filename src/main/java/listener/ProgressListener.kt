/*
 * Hides the dialog's progress bar when a Glide image request ends, whether the image loaded or
 * failed, so the bar never stays on screen after the load.
 */
package listener;

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lantatix.mobilemancard.dialog.sos.shop.DialogSosShop

import extensions.hide as hideProgressBar

class ProgressListener(
    val hostActivity: DialogSosShop
) : RequestListener<Drawable> {

    override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        hostActivity.progressBar.hideProgressBar()
        // Returning false tells Glide the event was not consumed, so the drawable is still set on
        // the target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        hostActivity.progressBar.hideProgressBar()
        // Returning false leaves Glide's own failure handling, such as an error placeholder, in
        // place.
        return false
    }

}
