package com.lantatix.mobilemancard.services.data.sos

// Data Part
data class SosPosConfigData(
    // Encrypted POS config
    val encData: String
)
