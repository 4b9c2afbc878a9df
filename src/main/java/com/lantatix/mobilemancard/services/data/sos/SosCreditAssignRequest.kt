package com.lantatix.mobilemancard.services.data.sos

// Request Body
data class SosCreditAssignRequest(
    val device: String
)
