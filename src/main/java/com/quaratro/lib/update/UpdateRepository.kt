/*
 * Fetches update information for a package name and version code over HTTP, using one OkHttp
 * client built for each repository. The client has 60-second read, write and connect timeouts and
 * a logging interceptor set to log nothing. Each requestUpdate call builds a new Retrofit instance
 * on that client, with a scalars converter and the base URL passed through HttpFactory.baseUrl.
 */
package com.quaratro.lib.update

import com.quaratro.lib.net.HttpFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class UpdateRepository {
    private val okHttpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)

        okHttpClient = builder
                .addInterceptor(loggingInterceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS).build()
    }

    /**
     * A new instance is built on every call; only the OkHttp client is reused.
     */
    private fun retrofit(): Retrofit {
        return Retrofit.Builder()
                .baseUrl(HttpFactory.baseUrl(BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(okHttpClient)
                .build()
    }

    /**
     * Runs on the IO dispatcher. Any failure returns null, so
     * callers cannot tell an error from an empty reply.
     */
    suspend fun requestUpdate(packageName: String, versionCode: String) = withContext(Dispatchers.IO){
        try {
            retrofit().create(DownloadApi::class.java).update(packageName, versionCode)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        private const val BASE_URL = "https://api.vendor.example"
    }
}
