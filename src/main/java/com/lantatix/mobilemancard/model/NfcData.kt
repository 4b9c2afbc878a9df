/*
 * Groups ten transaction fields into one value.
 */
package com.lantatix.mobilemancard.model

/**
 * Only amount is a Long and the other nine are Strings; none has a default, so every field must be
 * given.
 */
data class NfcData(
    val sosCreditId: String,
    val transactionDate: String,
    val transactionId: String,
    val amount: Long,
    val applicationId: String,
    val rrn: String,
    val merchantCode : String,
    val terminalCode : String,
    val posSerialNumber : String,
    val traceId: String,
)
