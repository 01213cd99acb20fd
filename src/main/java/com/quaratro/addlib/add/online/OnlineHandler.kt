/*
 * Config handler for online ads: it returns no handler info, names OnlineConfigData as its config
 * class and builds a new OnlineAdvert on every getAdvertisement call.
 */
package com.quaratro.addlib.add.online

import android.content.Context
import com.quaratro.lib.config.Advertisement
import com.quaratro.lib.config.ConfigHandler
import com.quaratro.lib.config.bean.ConfigAdvertData

class OnlineHandler : ConfigHandler() {
    companion object {
        const val ADVERT_TYPE_ONLINE = '1'
    }

    override fun getHandlerInfo(context: Context?): String? = null

    override fun getConfigAdvert(): Class<out ConfigAdvertData> = OnlineConfigData::class.java

    override fun getAdvertisement(context: Context?): Advertisement {
        return OnlineAdvert(context)
    }
}
