/*
 * Holds a single keyId string; equality and hashing depend on that field alone.
 */
package com.lantatix.mobilemancard.model

data class GetOtpData(
    val keyId: String,
)
