/*
 * Pairs an error flag with code and message strings; only data may be null.
 */
package com.lantatix.mobilemancard.model

data class ManCardAuthenticateResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: String?
)
