/*
 * Holds three download link strings, named web, myket and cafebazaar.
 */
package com.lantatix.mobilemancard.model

data class DownloadLinksData(
    val web: String,
    val myket: String,
    val cafebazaar: String
)
