/*
 * Holds twelve immutable string fields; generated equals, hashCode and copy cover every field in
 * declaration order.
 */
package com.lantatix.mobilemancard.food

data class FoodTypeData(
    val val1: String,
    val val2: String,
    val val3: String,
    val val4: String,
    val val5: String,
    val val6: String,
    val val7: String,
    val val8: String,
    val val9: String,
    val val10: String,
    val val11: String,
    val val12: String
)
