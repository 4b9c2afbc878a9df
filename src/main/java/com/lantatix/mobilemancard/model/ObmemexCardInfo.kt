/*
 * Holds one card's details and enrollment flags; every property is a var, so fields can be changed
 * after creation, and equality compares all nine.
 */
package com.lantatix.mobilemancard.model

data class ObmemexCardInfo (
	var isDefault: Boolean,
	var isCompleteEnrollment: Boolean,
	var title: String,
	var pan: String,
	var expireDate: String,
	var cvv2: String,
	var panUniqueReference: String,
	var tokenUniqueReference: String,
	var imageUrl: String
)
