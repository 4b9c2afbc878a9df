/*
 * Immutable holder of eight string fields plus the string list val9, compared by value.
 */
package com.lantatix.mobilemancard.model

data class FoodEData(
    val val1: String,
    val val2: String,
    val val3: String,
    val val4: String,
    val val5: String,
    val val6: String,
    val val7: String,
    val val8: String,
    val val9: List<String>
)
