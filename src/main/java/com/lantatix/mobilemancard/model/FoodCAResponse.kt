/*
 * Immutable response pairing an error flag, code and message with FoodCAEData.
 */
package com.lantatix.mobilemancard.model

data class FoodCAResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: FoodCAEData
)
