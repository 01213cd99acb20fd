/*
 * Wraps a payload of any type with a status code and an optional message.
 */
package com.quaratro.lib.identifier

import androidx.annotation.Keep

@Keep
data class BaseResult<T>(
    val message: String?,
    val status: Int,
    val data: T
)
