/*
 * Declares one suspending Retrofit call that posts the package name and version code as query
 * parameters to the upgrade endpoint.
 */
package com.quaratro.lib.update

import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 下载接口 API
 */
interface DownloadApi {
    /**
     * The default map is evaluated again at every call, so callers get fresh base parameters
     * unless they pass their own.
     */
    @POST("v2/app/upgrade")
    suspend fun update(
        @Query("package")
        packageName: String,
        @Query("versionCode")
        versionCode: String,
        @QueryMap
        map: Map<String, String> = NetDataManager.getBaseMap()
    ): String
}
