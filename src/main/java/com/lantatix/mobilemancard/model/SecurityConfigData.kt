/*
 * Holds two configuration strings; nothing here parses or checks their content.
 */
package com.lantatix.mobilemancard.model

data class SecurityConfigData(
    val config1: String,
    val config2: String
)
