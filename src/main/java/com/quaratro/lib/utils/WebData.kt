/*
 * Holds nullable text describing a web page, its title colour and schemes.
 */
package com.quaratro.lib.utils

data class WebData(
    val title: String?,
    val url: String?,
    val titleColor: String?,
    val scheme: String?,
    val schemeFinish: String?
)
