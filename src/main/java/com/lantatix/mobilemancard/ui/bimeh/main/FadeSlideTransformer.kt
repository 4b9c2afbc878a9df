package com.lantatix.mobilemancard.ui.bimeh.main

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** The card pager's page change: the side cards fade and shrink a little as they slide away. */
class FadeSlideTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val offset = abs(position).coerceAtMost(1f)
        page.alpha = 1f - offset * 0.5f
        page.scaleY = 1f - offset * 0.1f
    }
}
