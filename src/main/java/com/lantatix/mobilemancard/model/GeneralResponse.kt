/*
 * Wraps a result of any type T with an integer code, message and nullable errorString.
 */
package com.lantatix.mobilemancard.model

data class GeneralResponse<T>(
    val code: Int,
    val message: String,
    val result: T,
    val errorString: String?
)
