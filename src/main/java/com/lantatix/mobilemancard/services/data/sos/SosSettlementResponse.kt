/*
 * Plain result of a settlement call: error flag, code and message.
 */
package com.lantatix.mobilemancard.services.data.sos

data class SosSettlementResponse(
    val hasError: Boolean,
    val code: String,
    val message: String

)
