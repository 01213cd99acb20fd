/*
 * Declares Retrofit calls that POST SQL-like query parameters to the storage/query endpoint. Each
 * selection uses "?" placeholders, and the caller fills them through the selection_args map, which
 * Retrofit merges into the query string alongside the default base map.
 */
package com.quaratro.lib.wordcommand.data.api

import com.quaratro.lib.wordcommand.data.bean.QueryBaseData
import com.quaratro.lib.wordcommand.data.bean.TaoQueryData
import com.quaratro.lib.wordcommand.data.bean.TimeData
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface WordCommandApi {

    /**
     * Returns the data column of rows matching namespace, token pattern and extra3, newest first
     * by extra2, with id breaking ties.
     */
    @POST("storage/query")
    suspend fun wordCommand(
        @QueryMap map: Map<String, String> = NetDataManager.getBaseMap(),
        @Query("columns") columns: String = "data",
        @Query("selection") selection: String = "namespace = ? and token like ? and extra3 = ?",
        @QueryMap selection_args: Map<String, String>,
        @Query("order_by") order_by: String = "extra2 desc,id desc"
    ): QueryBaseData<TaoQueryData>?

    @POST("storage/query")
    suspend fun getServiceTime(
        @QueryMap map: Map<String, String> = NetDataManager.getBaseMap(),
        @Query("columns") columns: String = "extra1 as time",
        @Query("selection") selection: String = "namespace = ? and token = ?",
        @QueryMap selection_args: Map<String, String>
        ): QueryBaseData<TimeData>?
}
