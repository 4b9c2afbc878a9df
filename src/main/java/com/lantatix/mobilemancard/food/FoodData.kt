/*
 * Holds one food entry as immutable values; equals, hashCode, copy and the componentN functions
 * all follow the constructor's property order.
 */
package com.lantatix.mobilemancard.food

/**
 * Price is a String, so any numeric use must parse it first.
 */
data class FoodData(
    val enabled: Boolean,
    val name: String,
    val description: String,
    val imageUrl: String,
    val price: String,
    val category: String,
    val unit: String,
    val code: String,
    val remark: String,
    val tags: List<String>
) {
    // The string form labels the properties by position.
    override fun toString(): String =
        "FoodData(val1=$enabled, val2=$name, val3=$description, val4=$imageUrl, val5=$price, " +
            "val6=$category, val7=$unit, val8=$code, val9=$remark, val10=$tags)"
}
