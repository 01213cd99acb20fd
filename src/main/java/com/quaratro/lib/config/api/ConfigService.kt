/*
 * Declares Retrofit endpoints for a remote configuration service: form-encoded POSTs to
 * configure/query that return parsed ConfigureQueryData, and GETs to configure/get that return the
 * raw body. Each method is a suspend function, and callers that omit map get
 * NetMethods.getBaseMap() added to the parameters. The ByFlash variants send the same requests
 * with timeout headers.
 */
package com.quaratro.lib.config.api

import com.quaratro.lib.config.bean.configuration.ConfigureData
import com.quaratro.lib.config.bean.configuration.ConfigureQueryData
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ConfigService {
    /**
     * 云配置数据查询
     * @param columns 查询字段
     * @param selection 查询SQL
     * @param selection_args 参数
     */
    @FormUrlEncoded
    @POST ("configure/query")
    /**
     * columns and selection become form fields, and both FieldMaps are flattened into the same
     * form body, so a key present in both maps is sent twice.
     */
    suspend fun getConfigure(
        @Field ("columns")columns:String,
        @Field ("selection")selection:String,
        @FieldMap selection_args:Map<String,String>,
        @FieldMap map: Map<String, String> = NetMethods.getBaseMap()
    ):ConfigureQueryData<ConfigureData>

    @FormUrlEncoded
    @POST ("configure/query")
    /**
     * Same request as getConfigure, with the shorter timeouts its headers name (applied by HttpFactory).
     */
    @Headers("CONNECT_TIMEOUT:3000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:3000")
    suspend fun getConfigureByFlash(
        @Field ("columns")columns:String,
        @Field ("selection")selection:String,
        @FieldMap selection_args:Map<String,String>,
        @FieldMap map: Map<String, String> = NetMethods.getBaseMap()
    ):ConfigureQueryData<ConfigureData>


    /**
     * This overloads the POST getConfigure through its different parameter list; it returns an
     * unparsed ResponseBody, which the caller must read and close.
     */
    @GET("configure/get")
    suspend fun getConfigure(
        @Query ("name")name:String,
        @QueryMap map: Map<String, String> = NetMethods.getBaseMap()
    ):ResponseBody

    /**
     * This sends exactly the same request as the GET getConfigure; only the method name differs.
     */
    @GET("configure/get")
    suspend fun getConfigureServerTime(
        @Query ("name")name:String,
        @QueryMap map: Map<String, String> = NetMethods.getBaseMap()
    ):ResponseBody

    @GET("configure/get")
    @Headers("CONNECT_TIMEOUT:3000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:3000")
    suspend fun getConfigureServerTimeByFlash(
        @Query ("name")name:String,
        @QueryMap map: Map<String, String> = NetMethods.getBaseMap()
    ):ResponseBody


}
