/*
 * Holds an integer code alongside message and myId strings, none of them nullable.
 */
package com.lantatix.mobilemancard.model

data class ManCardChargeData(
    val code: Int,
    val message: String,
    val myId: String
)
