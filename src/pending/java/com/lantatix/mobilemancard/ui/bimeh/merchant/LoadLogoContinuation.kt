package com.lantatix.mobilemancard.ui.bimeh.merchant

import com.lantatix.mobilemancard.model.FoodMerchantData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadLogo(
    holder: MerchantAdapter.ViewHolder,
    adapter: MerchantAdapter,
    data: FoodMerchantData
) {
    val act = adapter.context
    val targetView = holder.imageView

    val logoUrl = data.logo

    // The cache file name is keyed only by merchant id, so a changed logo URL for the same id maps
    // to the same file name.
    val dynamicFileName = "m-${data.id}.png"

    // CacheFileResolver runs on the IO dispatcher, so its work stays off the main thread;
    // loadLogo suspends until it returns.
    withContext(Dispatchers.IO) {
        CacheFileResolver(act, dynamicFileName, holder, targetView, logoUrl).run()
    }
}
