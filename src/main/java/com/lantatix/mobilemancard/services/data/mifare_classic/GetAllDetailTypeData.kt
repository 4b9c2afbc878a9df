/*
 * One entry holding a name, a code, an integer priority and a string value.
 */
package com.lantatix.mobilemancard.services.data.mifare_classic

data class GetAllDetailTypeData(
	val name: String,
	val code: String,
	val priority:Int,
	val value: String
)
