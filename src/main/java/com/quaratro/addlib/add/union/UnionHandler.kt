/*
 * Plugs the union advert type into the config framework by naming UnionConfigData as its data
 * class and creating UnionAdvert instances. It reads the stored handler info from preferences
 * under ADD_INFO_UNION.
 */
package com.quaratro.addlib.add.union

import android.content.Context
import com.quaratro.lib.config.Advertisement
import com.quaratro.lib.config.ConfigHandler
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.utils.PrefUtils

class UnionHandler : ConfigHandler() {

    /**
     * UnionLoader casts its data to this class, so a different class here would make every load
     * fail.
     */
    override fun getConfigAdvert(): Class<out ConfigAdvertData> = UnionConfigData::class.java

    override fun getAdvertisement(context: Context?): Advertisement = UnionAdvert(context)

    override fun getHandlerInfo(context: Context?): String? =
            PrefUtils.getConfigString(context, ADD_INFO_UNION)

    companion object {
        const val ADD_INFO_UNION = "add_info_union"

        const val ADVERT_TYPE_UNION = '8'
    }

}
