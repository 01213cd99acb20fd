/*
 * Declares the Retrofit endpoint that fetches a named configuration and returns the raw body for
 * callers to parse.
 */
package com.quaratro.lib.policy.data.api

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface PolicyApi {

    @GET("configure/get")
    suspend fun getPolicy(
        @Query("name") name: String,
        @QueryMap map: Map<String, String?> = NetDataManager.getBaseMap()
    ): ResponseBody?

}
