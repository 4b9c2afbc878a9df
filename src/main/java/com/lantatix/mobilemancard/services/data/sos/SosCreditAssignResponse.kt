/*
 * Credit assign response envelope whose data part wraps one encData string.
 */
package com.lantatix.mobilemancard.services.data.sos

data class SosCreditAssignResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: SosCreditAssignEncData
)
