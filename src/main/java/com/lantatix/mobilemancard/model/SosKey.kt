/*
 * Holds an integer id that defaults to 0, paired with a string payload.
 */
package com.lantatix.mobilemancard.model

data class SosKey(
    val id: Int = 0,
    val data: String
)
