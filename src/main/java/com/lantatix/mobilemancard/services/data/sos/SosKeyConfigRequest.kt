package com.lantatix.mobilemancard.services.data.sos

// Request Body
data class SosKeyConfigRequest(
    // Encrypted key config
    val encConfig: String
)
