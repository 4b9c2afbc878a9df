/*
 * Immutable response pairing an error flag, code and message with FoodConfigData.
 */
package com.lantatix.mobilemancard.model

data class FoodConfigResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: FoodConfigData
)
