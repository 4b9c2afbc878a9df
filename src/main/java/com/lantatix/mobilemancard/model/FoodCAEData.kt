/*
 * Holds a single string, encData, in a data class whose equality compares only that field.
 */
package com.lantatix.mobilemancard.model

data class FoodCAEData(
    val encData: String
)
