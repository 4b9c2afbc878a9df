/*
 * Ties one help entry to a View, with an Int title and optional styling values.
 */
package com.lantatix.mobilemancard.messagescreen.help

import android.view.View
import com.lantatix.mobilemancard.R

/**
 * The description defaults to the R.string.empty_text resource, shapePadding to 16, iconId to null
 * and colorId to -1.
 */
data class HelpItem(
    val view: View,
    val title: Int,
    val description: Int = R.string.empty_text,
    val shapePadding: Int = 16,
    val iconId: Int? = null,
    val colorId: Int = -1,
)
