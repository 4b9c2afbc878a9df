/*
 * Wraps one encData string, nested as the data of MifareClassicKeyMasterResponse.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicKeyMasterEncData(
    val encData: String
)
