/*
 * Holds one credit entry immutably; createdDate is a Long, while expiredDate stays an unparsed
 * string.
 */
package com.lantatix.mobilemancard.model

data class SosCreditData(
    val id: String,
    val amount: String,
    val createdDate: Long,
    val expiredDate: String,
    val providerId: String,
    val providerName: String,
    val providerDescription: String,
    val providerCode : String
)
