/*
 * Immutable response holding only an error flag, code and message, without payload.
 */
package com.lantatix.mobilemancard.model

data class FoodCEResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
)
