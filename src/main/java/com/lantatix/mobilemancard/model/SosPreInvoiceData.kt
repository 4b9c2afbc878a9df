/*
 * Bundles credit JSON text with two QR strings, none parsed here.
 */
package com.lantatix.mobilemancard.model

data class SosPreInvoiceData(
    val sosCreditJson: String,
    val posQR: String,
    val appQR: String
)
