/*
 * Finds the app entry and ad slot that fit the running app in JSON params, then starts the
 * TTAdSdk. load checks its inputs, matches on package name and method, stores the match on the
 * UnionConfigData and reports success. Every failure, thrown exceptions included, ends in
 * listener.onFailed.
 */
package com.quaratro.addlib.add.union

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.config.behavior.load.LoadBehavior
import com.quaratro.lib.config.listener.OnAdvertLoadListener

class UnionLoader : LoadBehavior {

    override fun load(context: Context?, configAdvertData: ConfigAdvertData?, listener: OnAdvertLoadListener?) {
        try {
            if (configAdvertData == null) {
                listener?.onFailed("union load error config data is null")
                return
            }
            if (context == null) {
                listener?.onFailed("union load error context is null")
                return
            }
            val packageName = context.packageName
            val params = configAdvertData.params
            val method = configAdvertData.method
            val unionData = getUnionData(packageName, params, method)
            if (unionData == null) {
                listener?.onFailed("union load error union data is null")
                return
            }
            (configAdvertData as UnionConfigData).data = unionData
            // The SDK is set up on each successful load, using appId and appName from the matched
            // entry.
            init(context.applicationContext, unionData.appId,unionData.appName)
            configAdvertData.context = context
            // The listener gets the same object it passed in, now carrying data and context.
            listener?.onSuccess(configAdvertData)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onFailed("union load error " + e.message)
        }

    }


    /**
     * Returns the first entry, in list order, whose packageName equals the app's and that has an
     * ad with version UNION_VERSION and the same method. That ad is written into data.ad, so the
     * returned object is changed.
     */
    fun getUnionData(packageName: String, params: String, method: String): UnionData? {
        val gson = Gson()
        val type = object : TypeToken<List<UnionData>>() {

        }.type

        // Malformed JSON throws here, and through load the catch reports it as a failure.
        val list = gson.fromJson<List<UnionData>>(params, type)
        for (data in list) {
            if (data.packageName == packageName) {
                for (ad in data.ads) {
                    if (ad.version == UNION_VERSION && ad.method == method) {
                        data.ad = ad
                        return data
                    }
                }
            }
        }
        return null
    }

    private fun init(context: Context, appId: String?, appName: String?) {
        TTAdSdk.init(context, TTAdConfig.Builder().appId(appId)
                .useTextureView(false)
                .appName(appName)
                .titleBarTheme(0)//标题栏主题设置
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否允许sdk在锁屏页面展示插屏广告
                .debug(false)
                .directDownloadNetworkType(3, 5, 4)
                .supportMultiProcess(false) //是否支持多进程
                .build())
    }

    override fun release() {

    }

    companion object {

        /**
         * getUnionData accepts only ads whose version equals this value.
         */
        private const val UNION_VERSION = 1
    }


}
