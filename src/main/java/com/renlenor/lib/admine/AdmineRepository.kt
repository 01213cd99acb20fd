/*
 * Fetches the activity list for a code, version and app code through Retrofit, and returns its
 * data or null. Each repository instance builds one OkHttpClient with 60-second timeouts. The
 * retrofit getter builds a new Retrofit around that client on every access. The call runs on
 * Dispatchers.IO, and a body status other than 200 or any thrown Exception gives null.
 */
package com.renlenor.lib.admine

import com.quaratro.lib.net.HttpFactory

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AdmineRepository {
    private val okHttpClient: OkHttpClient =
        OkHttpClient.Builder().apply {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
            addInterceptor(httpLoggingInterceptor)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
            connectTimeout(60, TimeUnit.SECONDS)
        }.build()

    suspend fun getAdmineInfo(
        code: String,
        version: String,
        appCode: String
    ): AdMineData? {
        return withContext(Dispatchers.IO) {
            try {
                val service = retrofit.create(AdmineInfo::class.java)
                val response = service.getAdmineInfo(
                    code = code,
                    version = version,
                    appCode = appCode
                )
                // This checks the status field in the parsed body, not the HTTP code. A body with
                // status 500 returns null even though the request itself succeeded.
                if (response.status == 200) {
                    return@withContext response.data
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext null
        }
    }

    private val retrofit: Retrofit
        get() {
            return Retrofit.Builder()
                .baseUrl(HttpFactory.baseUrl(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
        }

    companion object {
        private const val BASE_URL = "https://api.adservice.example/"
    }
}
