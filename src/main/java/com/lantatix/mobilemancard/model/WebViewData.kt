/*
 * Bundles a URL, a deeplink code and the is401webView flag into one read-only value.
 */
package com.lantatix.mobilemancard.model

data class WebViewData(
    val url: String,
    val deeplinkCode: String,
    val is401webView: Boolean
)
