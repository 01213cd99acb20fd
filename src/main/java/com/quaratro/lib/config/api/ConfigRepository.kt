/*
 * Fetches configuration values and configuration server timestamps from a fixed base URL. Each
 * call switches to the IO dispatcher and runs its service request through safeApiCall, with a
 * label. The timestamp methods read the response body as a Long. The list methods build a
 * selection clause with one placeholder per key and pass it along with
 * NetMethods.getSelectionMap(keys). A single shared instance is created lazily by getInstance.
 */
package com.quaratro.lib.config.api

import com.quaratro.lib.net.BaseRepository
import com.quaratro.lib.net.HttpFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *
 * 配置相关
 *
 */
class ConfigRepository : BaseRepository(HttpFactory.baseUrl("https://api.config.example/")) {

    suspend fun getConfigureServerTime(name:String) =
        withContext(Dispatchers.IO) {
            val response = safeApiCall(
                call = { retrofit.create(ConfigService::class.java).getConfigureServerTime(name) },
                flag = "获取配置时间"
            )
            // 1 is the fallback when the response is null or its body is not a number.
            var serverTimeStamp: Long = 1
            try {
                // A body of "42" yields 42L, while "abc" makes toLong throw and the caught
                // exception leaves 1.
                serverTimeStamp = response?.string()?.toLong() ?: 1
            }catch (e:Exception){
                // keep the default timestamp when the body cannot be parsed
            }
            serverTimeStamp
        }

    suspend fun getConfigureServerTimeByFlash(name:String) =
        withContext(Dispatchers.IO) {
            val response = safeApiCall(
                call = { retrofit.create(ConfigService::class.java).getConfigureServerTimeByFlash(name) },
                flag = "获取配置时间 - 开屏"
            )
            // Same fallback of 1 as the plain timestamp call, but through the flash service
            // method.
            var serverTimeStamp: Long = 1
            try {
                serverTimeStamp = response?.string()?.toLong() ?: 1
            }catch (e:Exception){
                // keep the default timestamp when the body cannot be parsed
            }
            serverTimeStamp
        }

    suspend fun getConfigureByFlash(keys:List<String>) =
        withContext(Dispatchers.IO) {
            val stringBuilder = java.lang.StringBuilder()
            // For keys ["a","b","c"] this builds "name = ? or name = ? or name = ?"; an empty list
            // leaves the clause empty.
            for (i in keys.indices) {
                stringBuilder.append("name = ?")
                if (i != keys.size - 1) {
                    stringBuilder.append(" or ")
                }
            }
            val response = safeApiCall(
                call = {
                    retrofit.create(ConfigService::class.java)
                        .getConfigureByFlash(
                            "name,value",
                            stringBuilder.toString(),
                            NetMethods.getSelectionMap(keys)
                        )

                },
                flag = "获取配置列表 - 开屏"
            )
            // Yields null when safeApiCall returns no response, otherwise the returned items.
            response?.items
        }

    suspend fun getConfigure(keys:List<String>) =
        withContext(Dispatchers.IO) {
            val stringBuilder = java.lang.StringBuilder()
            for (i in keys.indices) {
                stringBuilder.append("name = ?")
                if (i != keys.size - 1) {
                    stringBuilder.append(" or ")
                }
            }
            val response = safeApiCall(
                call = {
                    retrofit.create(ConfigService::class.java)
                        .getConfigure(
                            "name,value",
                            stringBuilder.toString(),
                            NetMethods.getSelectionMap(keys)
                        )

                },
                flag = "获取配置列表"
            )
            response?.items
        }

    /**
     * Unlike the list variant, this returns the whole safeApiCall result without unwrapping items.
     */
    suspend fun getConfigure(name:String) =
        withContext(Dispatchers.IO) {
            safeApiCall(
                call = { retrofit.create(ConfigService::class.java).getConfigure(name) },
                flag = "获取配置"
            )
        }

    companion object {
        private var INSTANCE: ConfigRepository? = null
        fun getInstance(): ConfigRepository {
            // The second null check inside the lock stops two racing threads from each creating an
            // instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ConfigRepository().also { INSTANCE = it }
            }
        }
    }
}
