/*
 * Holds ten immutable strings; data-class equality and hashing compare all ten by value.
 */
package com.lantatix.mobilemancard.food

data class FoodModelData(
    val val1: String,
    val val2: String,
    val val3: String,
    val val4: String,
    val val5: String,
    val val6: String,
    val val7: String,
    val val8: String,
    val val9: String,
    val val10: String
)
