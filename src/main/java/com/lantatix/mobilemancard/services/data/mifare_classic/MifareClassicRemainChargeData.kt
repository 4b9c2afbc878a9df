/*
 * Immutable value of three strings, nested as the data field of MifareClassicRemainChargeResponse.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicRemainChargeData(
    val code: String,
    val message: String,
    val myId: String
)
