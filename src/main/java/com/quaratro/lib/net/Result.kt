/*
 * Two-case outcome of a wrapped call. Success may hold null data.
 */
package com.quaratro.lib.net

sealed class Result<out T> {
    data class Success<out T>(val data: T?) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
