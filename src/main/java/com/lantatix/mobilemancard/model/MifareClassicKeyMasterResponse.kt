/*
 * Same error flag, code and message shape, but data nests MifareClassicKeyMasterEncData.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicKeyMasterResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: MifareClassicKeyMasterEncData
)
