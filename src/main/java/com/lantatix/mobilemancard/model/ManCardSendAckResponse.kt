package com.lantatix.mobilemancard.model

// شیء اصلی پاسخ
data class ManCardSendAckResponse(
    val hasError: Boolean,
    val code: String,
    val message: String
)
