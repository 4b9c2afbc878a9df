/*
 * Groups fifteen String fields, from header through responseCode, into one value.
 */
package com.lantatix.mobilemancard.model

/**
 * None of the fields has a default, so every one must be supplied, and amount is held here as a
 * String.
 */
data class AppQrData(
    val header: String,
    val aid: String,
    val cid: String,
    val atc: String,
    val randomNumber: String,
    val applicationLabel: String,
    val version: String,
    val traceNumber: String,
    val amount: String,
    val rrn: String,
    val date: String,
    val organizationId: String,
    val creditId: String,
    val type: String,
    val responseCode: String,
)
