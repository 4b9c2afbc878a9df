/*
 * Holds a string data payload and an id that defaults to 0 when the constructor is called without
 * one.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicSendAck(
    val id: Int = 0,
    val data: String
)
