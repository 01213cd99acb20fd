/*
 * Connects Tuia to the shared config framework. It names TuiaConfigData as the config type to
 * parse, creates a TuiaAdvert to show the ad, and reads stored handler info from preferences under
 * ADD_INFO_TUIA.
 */
package com.quaratro.addlib.add.tuia

import android.content.Context
import com.quaratro.lib.config.Advertisement
import com.quaratro.lib.config.ConfigHandler
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.utils.PrefUtils

/**
 * 推啊连接器
 */
class TuiaHandler : ConfigHandler() {

    companion object{
        const val ADVERT_TYPE_TUIA = '3'
        const val ADD_INFO_TUIA = "add_info_tuia"
    }

    override fun getConfigAdvert(): Class<out ConfigAdvertData> {
        return TuiaConfigData::class.java
    }

    override fun getAdvertisement(context: Context?): Advertisement {
        return TuiaAdvert(context)
    }

    override fun getHandlerInfo(context: Context?): String? {
        return PrefUtils.getConfigString(context, ADD_INFO_TUIA)
    }
}
