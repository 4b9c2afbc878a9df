/*
 * Holds one shop's id, name and address; each merchant lists these in shops.
 */
package com.lantatix.mobilemancard.model

data class FoodShopData(
    val id: String,
    val name: String,
    val address: String
)
