package com.lantatix.mobilemancard.model

// شیء اصلی پاسخ
data class ManCardChargeResponse(
    val hasError: Boolean,
    val code: String,
    val message: String,
    val data: ManCardChargeData?
)
