/*
 * Pairs QR and NFC text with a settlement flag and transaction type.
 */
package com.lantatix.mobilemancard.model

import transaction.TransactionType

data class SosTransactionData(
    val posQR: String,
    val appQR: String,
    val nfcData: String,
    val isSettlement: Boolean,
    val transactionType: TransactionType
)
