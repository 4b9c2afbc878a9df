/*
 * Resolves fileName to a file in the app cache directory and runs CachedImageLoader for it on the
 * main dispatcher, returning its result.
 */
package com.lantatix.mobilemancard.ui.bimeh.merchant

import android.content.Context
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class CacheFileResolver(
    private val context: Context,
    private val fileName: String,
    private val holder: MerchantAdapter.ViewHolder,
    private val imageView: ImageView,
    private val key: String,
) {

    suspend fun run(): Any {
        val cacheFile = File(context.cacheDir, fileName)

        return withContext(Dispatchers.Main) {
            // The key is passed on as the URL that is downloaded when no cached file exists yet.
            CachedImageLoader(context, cacheFile, holder, imageView, key).run()
        }
    }

}
