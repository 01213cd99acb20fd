/*
 * Fetches policy configuration over HTTP on the IO dispatcher and parses the JSON body into
 * PolicyData. It returns null instead of throwing on failure.
 */
package com.quaratro.lib.policy.data.api

import com.google.gson.Gson
import com.quaratro.lib.net.HttpFactory
import com.quaratro.lib.policy.data.bean.PolicyData

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PolicyRepository constructor() {

    companion object {
        private const val BASE_URL: String = "https://api.vendor.example/"
    }

    /**
     * Shared by every Retrofit instance this repository builds. Logging is off and each timeout is
     * 60 seconds.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .connectTimeout(60, TimeUnit.SECONDS)
        .build()

    suspend fun requestPolicyData(appPref: String) = withContext(Dispatchers.IO) {
        try {
            val api = retrofit().create(PolicyApi::class.java)
            // The config name is the prefix plus a fixed suffix, so "demo" requests
            // "demo_lib_policy_info". A null body yields null.
            api.getPolicy("${appPref}_lib_policy_info")?.string()?.let { string ->
                Gson().fromJson(string, PolicyData::class.java)
            }
        } catch (e: Exception) {
            // Network and parsing exceptions are caught here, so callers see only null.
            e.printStackTrace()
            null
        }
    }

    private fun retrofit(): Retrofit {
        return Retrofit.Builder().baseUrl(HttpFactory.baseUrl(BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

}
