/*
 * Holds the display data for one bank card: a bank value, a title and two drawables that may be
 * null.
 */
package com.lantatix.mobilemancard.model

import android.graphics.drawable.Drawable
import utils.Bank as AndroidKeyStoreLoader

data class BankCardData (
    val bankCardName: AndroidKeyStoreLoader,
    val title: String,
    val icon1: Drawable?,
    val icon2: Drawable?
)
