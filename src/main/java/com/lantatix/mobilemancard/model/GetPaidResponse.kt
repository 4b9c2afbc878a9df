/*
 * Holds a paid-status result; unlike the OTP response, its data may be null, so callers must
 * null-check.
 */
package com.lantatix.mobilemancard.model

data class GetPaidResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: GetPaidData?
)
