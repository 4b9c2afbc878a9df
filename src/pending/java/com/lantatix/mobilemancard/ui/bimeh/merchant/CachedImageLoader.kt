/*
 * Shows a merchant image from its cache file when one exists; otherwise it hands the download to
 * ImageCacheWriter. A hit returns Glide's target, and a miss returns what the writer returns.
 */
package com.lantatix.mobilemancard.ui.bimeh.merchant

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class CachedImageLoader(
    private val context: Context,
    private val cacheFile: File,
    private val holder: MerchantAdapter.ViewHolder,
    private val imageView: ImageView,
    private val url: String,
) {

    suspend fun run(): Any {
        return if (cacheFile.exists()) {
            MerchantImageHelper.onCacheHit(holder.loadingView)
            Glide.with(context)
                .load(cacheFile)
                .into(imageView)
        } else {
            // The download blocks its thread, so the writer runs on the IO dispatcher and switches
            // back to Main itself to update the view.
            withContext(Dispatchers.IO) {
                ImageCacheWriter(context, imageView, holder, cacheFile, url).run()
            }
        }
    }

}
