/*
 * Describes one update record: the target package, an optional download url and md5, the version
 * code, description, force flag and status.
 */
package com.quaratro.lib.update

import androidx.annotation.Keep

/**
 * The style string and the parsed styleBean are separate fields, so styleBean can be filled in
 * after parsing.
 */
@Keep
data class UpdateBean(
    val namespace: String,
    val packageName: String,
    val url: String?,
    val versionCode: String,
    val desc: String,
    val force: String,
    val md5: String?,
    val status: String,
    val style: String?,
    var styleBean: StyleBean?,
    var showNotification: Boolean // 是否显示通知栏
)
