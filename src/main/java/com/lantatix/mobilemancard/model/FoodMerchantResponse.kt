/*
 * Carries an error flag, string code and message alongside a list of merchants.
 */
package com.lantatix.mobilemancard.model

data class FoodMerchantResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: List<FoodMerchantData>
)
