/*
 * Bundles a user name with five device fields: deviceUid, OS, OS version, type and name.
 */
package com.lantatix.mobilemancard.model

data class GetOtpRequest(
    val userName: String,
    val deviceUid: String,
    val deviceOs: String,
    val deviceOsVersion: String,
    val deviceType: String,
    val deviceName: String,
)
