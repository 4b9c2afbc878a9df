/*
 * Holds an id and a version string, with features text that may be null.
 */
package com.lantatix.mobilemancard.model

data class LatestVersionData(
    val id: String,
    val version: String,
    val features: String?
)
