/*
 * Groups seven read-only string fields, among them csn and purchaseId, into one value with
 * generated equals, hashCode and copy.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicRemainChargeRequest(
    val csn: String,
    val adminLog: String,
    val cityUrl: String,
    val purchaseId: String,
    val appVersion: String,
    val appId: String,
    val userName: String,
)
