/*
 * Holds the single encData string that FoodCUAResponse carries as data.
 */
package com.lantatix.mobilemancard.model

data class FoodCUAEData(
    val encData: String
)
