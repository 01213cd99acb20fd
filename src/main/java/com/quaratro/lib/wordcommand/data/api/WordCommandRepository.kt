/*
 * Fetches word-command records and the server time through a Retrofit client, running each request
 * on the IO dispatcher. Neither call throws on a network or parsing failure: errors are printed,
 * and the caller gets 0L or the records parsed so far. A single OkHttpClient is built in init and
 * shared by every Retrofit instance.
 */
package com.quaratro.lib.wordcommand.data.api

import com.google.gson.Gson
import com.quaratro.lib.net.HttpFactory
import com.quaratro.lib.wordcommand.data.bean.TaoData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class WordCommandRepository {

    companion object {
        private const val BASE_URL = "https://api.sample.example/"
    }

    /**
     * Shared by every Retrofit instance that retrofit() builds, so the 60-second timeouts apply to
     * all requests.
     */
    private val okHttpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE; //不输出日志
        okHttpClient = builder.addInterceptor(loggingInterceptor)
            .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(60, TimeUnit.SECONDS)//设置写的超时时间
            .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
            .build()
    }


    /**
     * The token is "server@app", matched exactly. Returns the first row's time, or 0L on any
     * failure.
     */
    suspend fun requestServiceTime(app: String): Long {
        return withContext(Dispatchers.IO) {
            try {
                val retrofit = retrofit()
                val api = retrofit.create(WordCommandApi::class.java)
                val data = api.getServiceTime(
                    selection_args = NetDataManager.getSelectionMap(
                        arrayOf(
                            "word_command_namespace",
                            "server@${app}"
                        )
                    )
                )
                // A null response or null items throws at !!, and an empty list throws at [0].
                // Both are caught below and yield 0L.
                data?.items!![0].time.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                0L
            }
        }

    }

    /**
     * With "like", the token "$app@%" matches every token starting with the app name and "@"; for
     * app "foo" this is "foo@%". Only rows whose extra3 equals "1" are returned.
     */
    suspend fun requestWordCommand(app: String): List<TaoData> {

        return withContext(Dispatchers.IO) {
            val list = mutableListOf<TaoData>()
            try {
                val retrofit = retrofit()
                val api = retrofit.create(WordCommandApi::class.java)
                val data = api.wordCommand(
                    selection_args = NetDataManager.getSelectionMap(
                        arrayOf(
                            "word_command_namespace",
                            "$app@%",
                            "1"
                        )
                    )
                )
                val gson = Gson()
                data?.items?.forEach {
                    // A per-item catch means one malformed JSON entry is skipped while the others
                    // are still added.
                    try {
                        list.add(gson.fromJson(it.data, TaoData::class.java))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                // If the request itself fails, the list returned is still empty.
                e.printStackTrace()
            }
            list

        }
    }

    /**
     * Builds a new Retrofit on each call but reuses the shared okHttpClient.
     */
    private fun retrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(HttpFactory.baseUrl(BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

}
