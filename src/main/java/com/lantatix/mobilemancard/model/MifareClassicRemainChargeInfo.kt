/*
 * Pairs an id and code with a new admin log and integer remaining credit.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicRemainChargeInfo(
    val id: String,
    val code: String,
    val newAdminLog: List<Byte>,
    val remainCredit: Int
)
