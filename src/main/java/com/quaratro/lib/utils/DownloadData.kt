/*
 * Holds an optional download URL.
 */
package com.quaratro.lib.utils

data class DownloadData(val url: String?)
