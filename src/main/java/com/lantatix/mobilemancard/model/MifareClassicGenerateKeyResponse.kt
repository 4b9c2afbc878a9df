/*
 * Carries an error flag, code and message, with a plain string as payload.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicGenerateKeyResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: String
)
