/*
 * Response envelope whose data field is a nested MifareClassicKeyMasterEncData object.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicKeyMasterResponse(
	val hasError: Boolean,
	val code: String,
	val message: String,
	val data: MifareClassicKeyMasterEncData
)
