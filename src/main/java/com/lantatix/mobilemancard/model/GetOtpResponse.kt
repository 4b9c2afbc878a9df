/*
 * Holds an OTP request's result: error flag, code, message and a required, non-nullable data
 * payload.
 */
package com.lantatix.mobilemancard.model

data class GetOtpResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: GetOtpData
)
