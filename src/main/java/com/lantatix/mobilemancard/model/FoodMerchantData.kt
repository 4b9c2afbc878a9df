/*
 * Holds one merchant's id, name, optional logo and its list of shops.
 */
package com.lantatix.mobilemancard.model

data class FoodMerchantData(
    val id: String,
    val name: String,
    val logo: String?,
    val shops: List<FoodShopData>
)
