/*
 * Plain record describing a shop by its id, name and address.
 */
package com.lantatix.mobilemancard.services.data.sos

data class SosShopData(

    val id: String,
    val name : String,
    val address : String
)
