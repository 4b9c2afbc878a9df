/*
 * Request payload made of four strings: csn, keyType, cityUrl and sector.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicGenerateKeyRequest(
	val csn: String,
	val keyType: String,
	val cityUrl: String,
	val sector: String
)
