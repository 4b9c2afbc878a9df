/*
 * Bundles three numbered block byte lists and an admin log; equality compares list contents.
 */
package com.lantatix.mobilemancard.model

data class MifareClassicAdminLog(
    val block56: List<Byte>,
    val block57: List<Byte>,
    val block58: List<Byte>,
    val adminLog: List<Byte>
)
