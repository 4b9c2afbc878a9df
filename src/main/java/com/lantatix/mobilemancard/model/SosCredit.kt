/*
 * Pairs a data string with an integer id that defaults to 0 when omitted.
 */
package com.lantatix.mobilemancard.model

data class SosCredit(
    val id: Int = 0,
    val data: String
)
