/*
 * One merchant. Its logo may be null, while shops is a non-null list.
 */
package com.lantatix.mobilemancard.services.data.sos

data class SosMerchantData(
    val id: String,
    val name: String,
    val logo: String?,
    val shops: List<SosShopData>
)
