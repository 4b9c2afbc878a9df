/*
 * Immutable value with an error flag, a code and a message, wrapping a
 * MifareClassicRemainChargeData.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicRemainChargeResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: MifareClassicRemainChargeData
)
