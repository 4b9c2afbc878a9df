/*
 * Response envelope whose data part is a list of SosMerchantData.
 */
package com.lantatix.mobilemancard.services.data.sos

data class SosMerchantResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: List<SosMerchantData>
)
