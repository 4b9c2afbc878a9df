/*
 * Holds code, message and myId strings, all non-null, compared by value.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicRemainChargeData(
    val code: String,
    val message: String,
    val myId: String
)
