/*
 * Bundles an error flag, a code and a message with a typed MifareClassicRemainChargeData payload.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicRemainChargeResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: MifareClassicRemainChargeData,
)
