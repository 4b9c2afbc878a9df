/*
 * Response envelope whose data part is one non-null SosConfigData.
 */
package com.lantatix.mobilemancard.services.data.sos

data class SosConfigResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: SosConfigData
)
