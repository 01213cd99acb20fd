package com.quaratro.lib.net

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object HttpFactory {
    /**
     * A call's own timeouts (ms), named in its headers CONNECT_TIMEOUT, READ_TIMEOUT and WRITE_TIMEOUT
     * (ConfigService's splash calls); the headers themselves are not sent.
     */
    private val timeouts = Interceptor { chain ->
        var c = chain
        val request = chain.request()
        request.header("CONNECT_TIMEOUT")?.let { c = c.withConnectTimeout(it.toInt(), TimeUnit.MILLISECONDS) }
        request.header("READ_TIMEOUT")?.let { c = c.withReadTimeout(it.toInt(), TimeUnit.MILLISECONDS) }
        request.header("WRITE_TIMEOUT")?.let { c = c.withWriteTimeout(it.toInt(), TimeUnit.MILLISECONDS) }
        c.proceed(request.newBuilder().removeHeader("CONNECT_TIMEOUT").removeHeader("READ_TIMEOUT")
            .removeHeader("WRITE_TIMEOUT").build())
    }

    /**
     * One client shared by every Retrofit built here, so all repositories share its connection
     * pool and one-minute timeouts.
     */
    private val okHttpClient: OkHttpClient =
        OkHttpClient.Builder().addInterceptor(timeouts).addInterceptor(HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }).readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES).connectTimeout(1, TimeUnit.MINUTES).build()

    /**
     * The base URL to call: the given one, or, with the setting -Dmida.server=http://host:port,
     * the given host and path below that server (the stand-in server of stubs/ on this machine).
     */
    @JvmStatic
    fun baseUrl(given: String): String {
        val server = System.getProperty("mida.server") ?: return given
        return server.trimEnd('/') + "/" + given.substringAfter("://").trimEnd('/') + "/"
    }

    /**
     * Scalars comes before Gson so String bodies stay raw text; Gson converts everything else.
     */
    fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
        .build()
}
