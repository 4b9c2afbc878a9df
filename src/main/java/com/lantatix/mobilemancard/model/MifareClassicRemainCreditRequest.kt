/*
 * Groups three read-only strings, csn, adminLog and cityUrl, into one value with generated equals
 * and copy.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicRemainCreditRequest(
    val csn: String,
    val adminLog: String,
    val cityUrl: String,
)
