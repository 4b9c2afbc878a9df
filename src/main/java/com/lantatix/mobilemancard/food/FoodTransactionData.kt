/*
 * Groups three strings, a flag and a TransactionStatus into one immutable value.
 */
package com.lantatix.mobilemancard.food

import common.TransactionStatus

data class FoodTransactionData(
    val val1 : String,
    val val2 : String,
    val val3 : String,
    val val4 : Boolean,
    val val5 : TransactionStatus
)
