/*
 * Immutable value of seven read-only strings, compared, hashed and copied field by field.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicRemainChargeRequest(
    val csn: String,
    val adminLog: String,
    val cityUrl: String,
    val purchaseId: String,
    val appVersion: String,
    val appId: String,
    val userName: String,
)
