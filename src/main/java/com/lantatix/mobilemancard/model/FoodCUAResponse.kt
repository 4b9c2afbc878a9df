/*
 * Immutable response pairing an error flag, code and message with FoodCUAEData.
 */
package com.lantatix.mobilemancard.model

data class FoodCUAResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: FoodCUAEData
)
