package com.lantatix.mobilemancard.services.data.sos

// Data part of the credit assign response
data class SosCreditAssignEncData(val encData: String)
