/*
 * Holds one food kind record as fifteen immutable strings; equals, hashCode, copy and the
 * componentN functions follow the constructor's order.
 */
package com.lantatix.mobilemancard.food

/**
 * Every field, sortOrder included, is a String, so sorting by it compares text: "10" sorts before
 * "9" unless the values are parsed first.
 */
data class FoodKindData(
    val kindId: String,
    val kindName: String,
    val parentId: String,
    val iconUrl: String,
    val sortOrder: String,
    val status: String,
    val createdAt: String,
    val createdBy: String,
    val updatedAt: String,
    val updatedBy: String,
    val remark: String,
    val extra1: String,
    val extra2: String,
    val extra3: String,
    val extra4: String
) {
    // The string form labels the properties by position.
    override fun toString(): String =
        "FoodKindData(val1=$kindId, val2=$kindName, val3=$parentId, val4=$iconUrl, val5=$sortOrder, " +
            "val6=$status, val7=$createdAt, val8=$createdBy, val9=$updatedAt, val10=$updatedBy, " +
            "val11=$remark, val12=$extra1, val13=$extra2, val14=$extra3, val15=$extra4)"
}
