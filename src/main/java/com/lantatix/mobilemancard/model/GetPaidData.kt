/*
 * Wraps the single paid value, which is kept as a String rather than a number.
 */
package com.lantatix.mobilemancard.model

data class GetPaidData(
    val paid: String
)
