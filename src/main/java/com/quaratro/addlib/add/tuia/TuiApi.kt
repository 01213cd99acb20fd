/*
 * Retrofit service that GETs an ad image from a full URL given per call, with slot id, device id,
 * nonce and extra query pairs appended.
 */
package com.quaratro.addlib.add.tuia

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface TuiApi {

    @GET
    suspend fun getImage(
        @Url url: String,
        @QueryMap map: Map<String, String>,
        @Query("adslotId") adSlotId: String,
        @Query("deviceId") deviceId: String?,
        @Query("t") nonce: String
    ): ResponseBody?
}
