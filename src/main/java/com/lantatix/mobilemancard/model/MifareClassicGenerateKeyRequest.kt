/*
 * Holds four required, non-null strings, compared by value like any data class.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicGenerateKeyRequest(
    val csn: String,
    val keyType: String,
    val cityUrl: String,
    val sector: String
)
