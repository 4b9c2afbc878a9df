/*
 * Wraps a version-check reply with an error flag, code, message and a data payload that may be
 * null.
 */
package com.lantatix.mobilemancard.model

data class CheckVersionResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: CheckVersionData?
)
