/*
 * Carries a downloadable app's listing, every field a nullable string.
 */
package com.quaratro.lib.clean.data

data class DownloadAppInfo(val icon: String?,
                           val name: String?,
                           val downloadNum: String?,
                           val desc: String?,
                           val url: String?)
