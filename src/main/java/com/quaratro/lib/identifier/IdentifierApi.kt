package com.quaratro.lib.identifier

import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface IdentifierApi {


    /**
     * 设备标识
     */
    @POST("v2/user/login")
    suspend fun identifier(
        @QueryMap map: MutableMap<String, String?>,
        @Query("identifier") identifier: String,
        @Query("appcode") app: String
    ): BaseResult<BaseUser>
}
