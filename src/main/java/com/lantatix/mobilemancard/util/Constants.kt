package com.lantatix.mobilemancard.util

/** The client name the bimeh scan screen's error log carries. */
object Constants {
    const val ANDROID_CLIENT = "android"
}
