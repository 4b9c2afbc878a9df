/*
 * Groups a user name, refresh token and password into one value object.
 */
package com.lantatix.mobilemancard.model

data class RefreshTokenRequest(
	val userName: String,
	val refreshToken: String,
	val password: String
)
