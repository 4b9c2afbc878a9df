/*
 * Response envelope with an error flag, code, message and a list of detail entries.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class GetAllDetailTypeResponse(
	val hasError: Boolean,
	val code: String,
	val message: String,
	val data:List<GetAllDetailTypeData>
)
