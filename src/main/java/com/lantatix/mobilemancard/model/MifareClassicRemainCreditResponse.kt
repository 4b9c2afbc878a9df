/*
 * Pairs an error flag, code and message with a payload that is a plain String rather than a typed
 * object.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicRemainCreditResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: String,
)
