/*
 * Pairs an integer id, defaulting to zero, with a data string, so callers may pass only data.
 */
package com.lantatix.mobilemancard.model

data class ObmemexCard(
	val id: Int = 0,
	val data: String
)
