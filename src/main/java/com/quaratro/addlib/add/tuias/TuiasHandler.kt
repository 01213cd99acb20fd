/*
 * Connects the Tuias ad type to ConfigHandler. It names TuiasConfigData as the config class and
 * builds a TuiasAdvert for a given context. Its handler info is the stored config string under the
 * add_info_tuias key.
 */
package com.quaratro.addlib.add.tuias

import android.content.Context
import com.quaratro.lib.config.Advertisement
import com.quaratro.lib.config.ConfigHandler
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.utils.PrefUtils

class TuiasHandler : ConfigHandler() {
    companion object {
        const val ADVERT_TYPE_TUIAS: Char = '9'
        const val ADD_INFO_TUIAS: String = "add_info_tuias"
    }

    override fun getConfigAdvert(): Class<out ConfigAdvertData> {
        return TuiasConfigData::class.java
    }

    override fun getAdvertisement(context:Context?): Advertisement {
        return TuiasAdvert(context)
    }

    override fun getHandlerInfo(context:Context?): String? {
        return PrefUtils.getConfigString(context, ADD_INFO_TUIAS)
    }
}
