/*
 * Holds a single device string in a data class whose equality compares only that field.
 */
package com.lantatix.mobilemancard.model

data class FoodCARequest(
    val device: String
)
