/*
 * Carries only an error flag, string code and message, with no data payload.
 */
package com.lantatix.mobilemancard.model

data class FoodSResponse(
    val hasError: Boolean,
    val code: String,
    val message: String
)
