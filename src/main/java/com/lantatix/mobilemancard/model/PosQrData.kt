/*
 * Groups point-of-sale QR fields into one immutable value; amount and date stay unparsed strings.
 */
package com.lantatix.mobilemancard.model

data class PosQrData(
    val mcc: String,
    val amount: String,
    val merchantName: String,
    val merchantCity: String,
    val acquirerId: String,
    val merchantCode: String,
    val terminalCode: String,
    val posSerialNumber: String,
    val transactionDate: String,
    val traceNumber: String,
    val mac: String,
    val merchantNameFa: String
)
