package com.lantatix.mobilemancard.food

/**
 * All three fields are Strings, so invoiceDate is kept as given and never parsed or checked here.
 */
data class FoodInvoiceData(
    val invoiceId: String,
    val invoiceNo: String,
    val invoiceDate: String
) {
    // The string form labels the properties by position.
    override fun toString(): String =
        "FoodInvoiceData(val1=$invoiceId, val2=$invoiceNo, val3=$invoiceDate)"
}
