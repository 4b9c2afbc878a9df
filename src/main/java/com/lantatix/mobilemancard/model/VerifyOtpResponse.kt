/*
 * Wraps a VerifyOtpData payload with an error flag, a code and a message; data is declared
 * non-null.
 */
package com.lantatix.mobilemancard.model

data class VerifyOtpResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: VerifyOtpData
)
