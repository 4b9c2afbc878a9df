/*
 * Groups id, cityUrl and result as strings, so this id is a String, unlike the Int id in
 * MifareClassicSendAck.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicSendAckRequest(
    val id: String,
    val cityUrl: String,
    val result: String,
)
