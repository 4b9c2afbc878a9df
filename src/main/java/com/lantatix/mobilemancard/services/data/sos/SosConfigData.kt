/*
 * Two plain string settings, carried as the data part of SosConfigResponse.
 */
package com.lantatix.mobilemancard.services.data.sos

data class SosConfigData(
    val config1: String,
    val config2: String
)
