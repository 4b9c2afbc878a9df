/*
 * Groups four non-null strings into one value: user name, key id, OTP and device id.
 */
package com.lantatix.mobilemancard.model

data class VerifyOtpRequest(
    val userName: String,
    val keyId: String,
    val otp: String,
    val deviceId: String
)
