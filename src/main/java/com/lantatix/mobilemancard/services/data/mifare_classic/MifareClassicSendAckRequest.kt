/*
 * Immutable value of three strings; id has the same String type as MifareClassicRemainChargeInfo's
 * id.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicSendAckRequest(
    val id: String,
    val cityUrl: String,
    val result: String
)
