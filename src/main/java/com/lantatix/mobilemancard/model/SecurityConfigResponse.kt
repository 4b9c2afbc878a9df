/*
 * Wraps the error flag, code and message around a non-null SecurityConfigData payload.
 */
package com.lantatix.mobilemancard.model

data class SecurityConfigResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: SecurityConfigData
)
