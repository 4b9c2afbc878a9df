/*
 * Carries version-check results: whether an update is needed or forced, plus latest-version
 * details and download links.
 */
package com.lantatix.mobilemancard.model

data class CheckVersionData(
    val isUpdateNeeded: Boolean,
    val forceUpdate: Boolean,
    val latestVersion: LatestVersionData,
    val downloadLinks: DownloadLinksData
)
