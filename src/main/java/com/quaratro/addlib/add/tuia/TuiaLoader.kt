/*
 * Loads a Tuia ad config. load checks its inputs, parses the params JSON through getTuiData,
 * stores the result on the config, and reports the outcome through the listener. Each failed check
 * calls onFailed with a message and returns early.
 */
package com.quaratro.addlib.add.tuia

import android.content.Context
import com.google.gson.Gson
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.config.behavior.load.LoadBehavior
import com.quaratro.lib.config.listener.OnAdvertLoadListener

class TuiaLoader : LoadBehavior {

    override fun load(context: Context?, data: ConfigAdvertData?, listener: OnAdvertLoadListener?) {
        try {
            if (data == null) {
                listener?.onFailed("tuia load error config data is null")
                return
            }

            if (context == null) {
                listener?.onFailed("tuia load error context is null")
                return
            }

            val tuiData = getTuiData(data.params, data.method)
            if (tuiData == null) {
                listener?.onFailed("tuia load error tuia data is null")
                return
            }

            (data as TuiaConfigData).data = tuiData
            // Video configs are reported without storing the context, while other configs keep it
            // for later display.
            if (data.isVideo){
                listener?.onSuccess(data)
                return
            }

            data.context = context
            listener?.onSuccess(data)
        } catch (e: Exception) {
            // A config that is not a TuiaConfigData, or params that fail to parse, throws before
            // this point and is reported as a failure instead of propagating.
            e.printStackTrace()
            listener?.onFailed("tuia load error ${e.message}")
        }
    }

    /**
     * Parses the config params and picks the ad entry matching the supported version and the given method.
     */
    fun getTuiData(params: String, method: String): TuiaData? {
        val data = Gson().fromJson(params, TuiaData::class.java)
        // Only the first entry that matches both TUIA_VERSION and the requested method is chosen.
        // The parsed object's ad field is set before it is returned, and no match returns null.
        for (ad in data.ads) {
            if (ad.version == TUIA_VERSION && ad.method == method) {
                data.ad = ad
                return data
            }
        }
        return null
    }

    override fun release() {
    }

    companion object {
        private const val TUIA_VERSION = 1
    }
}
