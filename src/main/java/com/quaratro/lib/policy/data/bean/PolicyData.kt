/*
 * Parsed policy configuration; the dialog renders disagree as HTML and opens url.
 */
package com.quaratro.lib.policy.data.bean

import androidx.annotation.Keep

@Keep
data class PolicyData constructor(
    var content: String,
    var permission: String,
    var disagree: String,
    var url: String,
)
