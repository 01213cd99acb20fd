/*
 * Runs suspend network calls so that any exception becomes a logged null result instead of being
 * thrown. Each instance gets a Retrofit built by HttpFactory for its base URL. safeApiResult wraps
 * the outcome in Result, and safeApiCall unwraps it.
 */
package com.quaratro.lib.net

import android.util.Log
import java.io.IOException
import retrofit2.Retrofit

open class BaseRepository(baseUrl: String) {
    val retrofit: Retrofit = HttpFactory.retrofit(baseUrl)
    /**
     * Returns null both when the call fails and when the call itself returns null, so callers
     * cannot tell the two apart. flag only labels the log line.
     */
    suspend fun <T> safeApiCall(call: suspend () -> T?, flag: String): T? =
        when (val result = safeApiResult(call)) {
            is Result.Success -> result.data
            is Result.Error -> {
                Log.e("error", "$flag - ${result.exception}")
                null
            }
        }

    private suspend fun <T> safeApiResult(function: suspend () -> T?) =
        try {
            Result.Success(function())
        } catch (e: Exception) {
            // Any exception is rewrapped as an IOException that keeps only the message, behind a
            // fixed prefix.
            Result.Error(IOException("网络异常 " + e.message))
        }
}
