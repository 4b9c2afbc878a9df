/*
 * Same error flag, code and message as the charge response, but its data is a plain string.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicRemainCreditResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: String
)
