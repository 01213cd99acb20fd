/*
 * Bundles an app's icon id, code, display name and web URL.
 */
package com.quaratro.lib.policy.data.bean

import androidx.annotation.Keep

@Keep
data class AppData constructor(
    val icon: Int,
    //唯一标识
    var appCode: String,
    //显示名称
    var appName: String,
    //网页Url
    var url: String,
)
