/*
 * Immutable holder of four strings: an id, a result, city URL and app id.
 */
package com.lantatix.mobilemancard.model

data class ManCardSendAckRequest(
    val id : String,
    val result: String,
    val cityUrl    : String,
    val appId      : String
)
