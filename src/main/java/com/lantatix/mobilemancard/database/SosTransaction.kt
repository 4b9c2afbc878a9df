/*
 * Pairs a string payload with an integer id that defaults to 0.
 */
package com.lantatix.mobilemancard.database

import androidx.annotation.Keep

@Keep
data class SosTransaction(
    val id: Int = 0,
    val data : String

)
