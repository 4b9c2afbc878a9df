/*
 * Holds title, pan, date and a Long amount; every field is var, so an instance's equality and hash
 * change when any field is reassigned.
 */
package com.lantatix.mobilemancard.model

data class ObmemexNfcTransactionInfo(
    var title: String,
    var pan: String,
    var date: String,
    var amount: Long
)
