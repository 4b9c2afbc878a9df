/*
 * Immutable holder of an error flag, code, message and optional string payload.
 */
package com.lantatix.mobilemancard.model

/**
 * data is nullable, so readers must handle it being absent.
 */
data class ManCardRemainCreditResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: String?
)
