/*
 * Generic response wrapper holding the server status, an optional message and a typed payload.
 */
package com.renlenor.lib.admine

import androidx.annotation.Keep

@Keep
data class BaseResult<out T>(
    val message: String?,
    val status: Int,
    val data: T
)
