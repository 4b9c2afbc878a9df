/*
 * Stores a date and time as six separate string fields, year down to second.
 */
package com.lantatix.mobilemancard.model

data class DateTime(
    val year: String,
    val month: String,
    val day: String,
    val hour: String,
    val minute: String,
    val second: String
)
