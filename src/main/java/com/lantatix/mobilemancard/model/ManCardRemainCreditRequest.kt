/*
 * Immutable holder of four strings; the data class supplies equality and copy().
 */
package com.lantatix.mobilemancard.model

data class ManCardRemainCreditRequest(
    val csn        : String,      // serial number کارت
    val adminLog  : String,
    val cityUrl    : String,
    val appId      : String
)
