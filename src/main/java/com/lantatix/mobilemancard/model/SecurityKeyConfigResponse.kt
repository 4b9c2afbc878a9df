/*
 * Has the same error flag, code and message fields as the other responses, but no data payload.
 */
package com.lantatix.mobilemancard.model

data class SecurityKeyConfigResponse(
    val hasError: Boolean,
    val code: String,
    val message: String
)
