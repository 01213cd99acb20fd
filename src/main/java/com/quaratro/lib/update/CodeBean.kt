/*
 * Holds one response envelope: a numeric status, an info message and the UpdateBean payload.
 */
package com.quaratro.lib.update

import androidx.annotation.Keep

@Keep
data class CodeBean(
    val status: Int,
    val info: String,
    val data: UpdateBean
)
