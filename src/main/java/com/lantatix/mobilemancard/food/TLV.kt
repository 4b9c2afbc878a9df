/*
 * Stores tag, length and value as three plain strings compared by value.
 */
package com.lantatix.mobilemancard.food

data class TLV(val tag: String, val length: String, val value: String)
