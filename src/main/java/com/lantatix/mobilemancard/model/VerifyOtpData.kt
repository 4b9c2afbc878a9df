/*
 * Pairs a password-presence flag with a token id; both are declared non-null.
 */
package com.lantatix.mobilemancard.model

data class VerifyOtpData(
    val hasPassword: Boolean,
    val tokenId: String
)
