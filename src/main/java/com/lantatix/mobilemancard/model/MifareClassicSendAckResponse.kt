/*
 * Carries an error flag, a code and a message as one immutable value.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicSendAckResponse(
    val hasError: Boolean,
    val code: String,
    val message: String
)
