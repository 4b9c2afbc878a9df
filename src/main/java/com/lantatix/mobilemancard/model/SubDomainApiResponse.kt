/*
 * Carries an error flag, a code and a message, with its payload as one plain string.
 */
package com.lantatix.mobilemancard.model

data class SubDomainApiResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: String,
)
