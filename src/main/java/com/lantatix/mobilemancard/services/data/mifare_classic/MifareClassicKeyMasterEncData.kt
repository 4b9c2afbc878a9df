/*
 * Wraps a single string field, encData, for use as a nested payload.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicKeyMasterEncData(
	val encData: String
)
