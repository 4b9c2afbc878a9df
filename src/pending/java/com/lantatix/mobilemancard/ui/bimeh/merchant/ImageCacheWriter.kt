/*
 * Downloads the image at cacheName through Glide as a file and copies it into cacheFile, so later
 * loads hit the cache, then shows it through the view holder on the main thread. If any step
 * throws an exception, the holder shows its failure state instead.
 */
package com.lantatix.mobilemancard.ui.bimeh.merchant

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

internal class ImageCacheWriter(
    private val context: Context,
    private val imageView: ImageView,
    private val holder: MerchantAdapter.ViewHolder,
    private val cacheFile: File,
    private val cacheName: String,
) {

    suspend fun run(): Any {
        return try {
            // Fetches the original-size image as a file, bypassing the memory cache
            val futureTarget = Glide.with(context.applicationContext)
                .`as`(File::class.java)
                .apply(
                    RequestOptions.skipMemoryCacheOf(true)
                )
                .load(cacheName)
                .submit()
            // get() blocks until Glide finishes, so run must be called off the main thread, as
            // CachedImageLoader does with the IO dispatcher.
            val data: File = futureTarget.get()
            // use closes both streams even when the copy throws.
            FileInputStream(data).use { inputStream ->
                FileOutputStream(cacheFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            withContext(Dispatchers.Main) {
                holder.showImage(context, imageView, cacheFile)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                holder.showFailure(imageView)
            }
        }
    }

}
