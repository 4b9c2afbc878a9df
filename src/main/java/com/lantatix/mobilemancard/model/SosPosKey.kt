/*
 * Has the same shape as SosKey but is a separate type, so neither can stand in for the other.
 */
package com.lantatix.mobilemancard.model

data class SosPosKey(
    val id: Int = 0,
    val data: String
)
