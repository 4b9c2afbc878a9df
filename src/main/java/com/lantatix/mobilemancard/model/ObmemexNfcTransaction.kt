package com.lantatix.mobilemancard.model

/**
 * Same shape as ObmemexCard, with id defaulting to zero.
 */
data class ObmemexNfcTransaction(
	val id: Int = 0,
	val data: String
)
