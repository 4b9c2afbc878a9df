/*
 * Holds the single encData string that FoodConfigResponse carries as data.
 */
package com.lantatix.mobilemancard.model

data class FoodConfigData(
    val encData: String
)
