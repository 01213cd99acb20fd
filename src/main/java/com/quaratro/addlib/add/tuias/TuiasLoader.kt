/*
 * Turns a generic ad config into Tuias data. load checks its inputs, parses the JSON in params and
 * picks the entry for the running app's package whose ad has version 1 and the requested method.
 * It then initializes FoxSDK and reports success. When a listener is given, every failure,
 * including a thrown exception, reaches it as onFailed with a message that starts "tuias load
 * error". On success the listener gets back the same config object, which now holds the matched
 * data and the context.
 */
package com.quaratro.addlib.add.tuias

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lechuan.midunovel.view.FoxSDK
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.config.behavior.load.LoadBehavior
import com.quaratro.lib.config.listener.OnAdvertLoadListener

class TuiasLoader : LoadBehavior {

    companion object {
        /**
         * Only ads with this version are accepted, so an ad with version 2 is skipped even when
         * its method matches.
         */
        private const val TUIAS_VERSION = 1
    }

    override fun load(context: Context?, data: ConfigAdvertData?, listener: OnAdvertLoadListener?) {
        try {
            if (data == null) {
                if (null != listener) {
                    listener.onFailed("tuias load error config data is null")
                }
                return
            }
            if (context == null) {
                if (null != listener) {
                    listener.onFailed("tuias load error context is null")
                }
                return
            }
            val packageName = context.packageName
            val params = data.params
            val method = data.method
            val tuiasData = getTuiasData(packageName, params, method)
            if (tuiasData == null) {
                if (null != listener) {
                    listener.onFailed("tuias load error tuias data is null")
                }
                return
            }
            (data as TuiasConfigData).data = tuiasData
            //Tuias初始化
            val applicationContext = context.applicationContext
            init(applicationContext)
            data.context = context
            listener?.onSuccess(data)
        } catch (e: Exception) {
            e.printStackTrace()
            if (null != listener) {
                listener.onFailed("tuias load error " + e.message)
            }
        }
    }

    fun getTuiasData(packageName: String, params: String, method: String): TuiasData? {
        // params must be a JSON array of TuiasData objects, and it is parsed again on every call.
        val data: List<TuiasData> = Gson().fromJson(params, object : TypeToken<List<TuiasData>>() {}.type)

        // first entry for this package holding an ad of the supported version and method
        for (tuiasData in data) {
            if (tuiasData.packageName == packageName) {
                for (ad in tuiasData.ads) {
                    if (ad.version == TUIAS_VERSION && ad.method == method) {
                        tuiasData.ad = ad
                        return tuiasData
                    }
                }
            }
        }
        return null
    }

    private fun init(context: Context) {
        // When the application context is not an Application, FoxSDK.init is skipped without
        // notice, but load still reports success.
        if (context is Application) {
            FoxSDK.init(context)//Tuias初始化
        }

    }

    /**
     * There is nothing to free, because the loader keeps no fields.
     */
    override fun release() {

    }
}
