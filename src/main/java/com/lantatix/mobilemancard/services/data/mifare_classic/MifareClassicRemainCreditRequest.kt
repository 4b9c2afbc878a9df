/*
 * Holds the same first three strings as MifareClassicRemainChargeRequest, without the purchase,
 * app or user fields.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicRemainCreditRequest(
    val csn: String,
    val adminLog: String,
    val cityUrl: String
)
