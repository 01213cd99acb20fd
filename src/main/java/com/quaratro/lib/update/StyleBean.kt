package com.quaratro.lib.update

import androidx.annotation.Keep

/**
 * 展示字符串
 */
@Keep
data class StyleBean(
    var title: String? = null,
    val titleEmphasis: List<String>? = null,
    var updateStartText: String? = null,
    var updateDownloadText: String? = null,
    var updateInstallText: String? = null,
    var updateErrorText: String? = null,
    var updateRemindText: String? = null,
    var updateRemindTextEmphasis: List<String>? = null,
    var updateRemindCancelText: String? = null,
    var updateRemindInstallText: String? = null
)
