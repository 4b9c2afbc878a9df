package com.lantatix.mobilemancard.model

/**
 * All six fields are non-null Strings, so each must be supplied on construction.
 */
data class ManCardChargeRequest(
    val csn        : String,      // serial number کارت
    val appVersion : String,      // شماره نسخه اپ
    val adminLog  : String,
    val purchaseId : String,      // شناسه خرید
    val cityUrl    : String,
    val appId      : String
)
