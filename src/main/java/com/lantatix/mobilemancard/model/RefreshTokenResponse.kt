/*
 * Combines the error flag, code and message with a non-null RefreshTokenData payload.
 */
package com.lantatix.mobilemancard.model

data class RefreshTokenResponse(
	val hasError: Boolean,
	val code: String,
	val message: String,
	val data: RefreshTokenData
)
