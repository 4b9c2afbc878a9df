/*
 * Wraps a single string, encConfig, so it travels as one named field.
 */
package com.lantatix.mobilemancard.model

data class SecurityKeyConfigRequest(
    val encConfig: String
)
