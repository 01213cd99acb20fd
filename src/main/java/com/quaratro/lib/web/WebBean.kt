package com.quaratro.lib.web

/**
 * What CommonWebView.setUrl shows: the page url, an optional scheme launched first (the page
 * closes after it when schemeFinish), the toolbar title and its colour (0 = white), and whether the
 * view sits in a fragment (then no home-as-up button).
 */
data class WebBean(
    val url: String?,
    val schemeUrl: String?,
    val schemeFinish: Boolean,
    val title: String?,
    val titleColor: Int,
    val isFragment: Boolean
)
