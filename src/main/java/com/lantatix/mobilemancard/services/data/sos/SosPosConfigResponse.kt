/*
 * Response envelope whose data part is SosPosConfigData, wrapping one encData string.
 */
package com.lantatix.mobilemancard.services.data.sos

data class SosPosConfigResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: SosPosConfigData
)
