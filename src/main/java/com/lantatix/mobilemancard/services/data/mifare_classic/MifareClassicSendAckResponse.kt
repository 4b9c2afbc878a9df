/*
 * Carries only the error flag, code and message, with no data field, unlike the other responses.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicSendAckResponse(
    val hasError: Boolean,
    val code: String,
    val message: String
)
