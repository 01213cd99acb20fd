package com.quaratro.lib.identifier

import com.quaratro.lib.net.HttpFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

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

    companion object {
        /** The ad service, whose v2 API and BaseResult answer this login shares. */
        private const val BASE_URL = "https://api.adservice.example/"

        /**
         * Logs the device in under its identifier (a MidaUser's imei, oaid or uuid) for the app
         * code; the callback gets the user on the main thread, or null when the login fails.
         */
        @JvmStatic
        fun login(identifier: String, app: String, callBack: CallBack) {
            GlobalScope.launch(Dispatchers.Main) {
                val user = try {
                    val result = HttpFactory.retrofit(HttpFactory.baseUrl(BASE_URL))
                        .create(IdentifierApi::class.java)
                        .identifier(NetDataManager.getBaseMap(), identifier, app)
                    if (result.status == 200) result.data else null
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                callBack.baseUser(user)
            }
        }
    }
}
