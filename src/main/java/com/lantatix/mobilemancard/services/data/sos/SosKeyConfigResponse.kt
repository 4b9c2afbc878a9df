package com.lantatix.mobilemancard.services.data.sos

// Response without a data part
data class SosKeyConfigResponse(
    val hasError: Boolean,
    val code: String,
    val message: String
)
