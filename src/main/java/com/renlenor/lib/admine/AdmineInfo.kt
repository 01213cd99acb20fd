/*
 * Retrofit endpoint that posts activity-list parameters as query strings, merging in
 * NetDataManager's base map by default.
 */
package com.renlenor.lib.admine

import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface AdmineInfo {
    @POST("v2/activity/activitylist")
    suspend fun getAdmineInfo(
        @QueryMap map: Map<String, String> = NetDataManager.getBaseMap(),
        @Query("activityCode") code: String, @Query("version") version: String,
        @Query("appcode") appCode: String
    ): BaseResult<AdMineData>
}
