/*
 * Pairs a token string with a Long expiry value; no unit is set here.
 */
package com.lantatix.mobilemancard.model

data class RefreshTokenData(
    val paypodToken: String,
    val expireIn: Long
)
