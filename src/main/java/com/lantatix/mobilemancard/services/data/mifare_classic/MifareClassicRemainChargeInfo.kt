/*
 * Immutable value pairing an id and code with a byte list and an integer.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicRemainChargeInfo(
    val id: String,
    val code: String,
    val newAdminLog: List<Byte>,
    val remainCredit: Int
)
