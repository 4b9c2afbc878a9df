/*
 * Response envelope with an error flag, code, message and a plain string payload.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicGenerateKeyResponse(
	val hasError: Boolean,
	val code: String,
	val message: String,
	val data: String
)
