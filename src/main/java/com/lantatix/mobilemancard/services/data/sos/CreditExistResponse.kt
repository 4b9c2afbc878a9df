/*
 * Response envelope holding only an error flag, a code and a message.
 */
package com.lantatix.mobilemancard.services.data.sos

data class CreditExistResponse(
    val hasError: Boolean,
    val code: String,
    val message: String
)
