/*
 * Groups the byte lists block56, block57, block58 and adminLog into one value.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class MifareClassicAdminLog(
	val block56: List<Byte>,
	val block57: List<Byte>,
	val block58: List<Byte>,
	val adminLog: List<Byte>
)
