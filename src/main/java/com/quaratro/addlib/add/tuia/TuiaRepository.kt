/*
 * Fetches Tuia ad images over HTTP and builds activity links. One OkHttpClient with 60-second
 * timeouts is created for each repository, and a new Retrofit is built on it for every image
 * request. requestTuiaImage signs each call with a base map and nonce from TuiaEncrption.
 */
package com.quaratro.addlib.add.tuia

import com.quaratro.lib.net.HttpFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class TuiaRepository {
    private val okHttpClient: OkHttpClient

    companion object {
        private const val BASE_URL = "https://engine.tuicoco.com"
    }

    init {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        okHttpClient = builder
            .addInterceptor(loggingInterceptor)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS).build()
    }

    suspend fun requestTuiaImage(
        imageUrl: String,
        appKey: String,
        secret: String,
        adSlotId: String,
        device:String,
        imei: String?
    ): ByteArray? = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher. Any exception is printed and turned into null, so the result
        // is also null when getImage returns null.
        try {
            val tuiApi = retrofit().create(TuiApi::class.java)
            val baseMap = TuiaEncrption.getBaseMap(appKey, secret,device)
            val nonce = TuiaEncrption.getNonce()
            tuiApi.getImage(imageUrl,baseMap, adSlotId, imei, nonce)?.bytes()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getActivityUrl(actUrl: String, appKey: String, adSlotId: String, imei: String?): String{
        // Values are inserted without URL encoding. For example, actUrl a, appKey k, slot s and
        // imei i give a?appKey=k&adslotId=s&device_id=i, and a null imei appears as the text null.
        return "$actUrl?appKey=$appKey&adslotId=$adSlotId&device_id=$imei"
    }

    private fun retrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(HttpFactory.baseUrl(BASE_URL))
            .client(okHttpClient)
            .build()
    }


}
