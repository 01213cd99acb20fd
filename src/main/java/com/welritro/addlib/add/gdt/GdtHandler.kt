/*
 * A ConfigHandler that supplies nothing, because its config advert class, advertisement and
 * handler info all come back null. Its constants name a config key and an advert type character.
 */
package com.welritro.addlib.add.gdt

import android.content.Context
import com.quaratro.lib.config.Advertisement
import com.quaratro.lib.config.ConfigHandler
import com.quaratro.lib.config.bean.ConfigAdvertData

class GdtHandler :ConfigHandler(){

  companion object{
    const val ADD_INFO_GDT = "add_info_gdt"
    const val ADVERT_TYPE_GDT = '2'
  }

    override fun getConfigAdvert(): Class<out ConfigAdvertData>? = null

    override fun getAdvertisement(context: Context?): Advertisement? = null

    override fun getHandlerInfo(context: Context?): String? = null
}
