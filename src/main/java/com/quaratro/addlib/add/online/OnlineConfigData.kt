/*
 * Carries the online ad payload and a context as config data; OnlineAddDialog.show() throws if
 * data is null.
 */
package com.quaratro.addlib.add.online

import android.content.Context
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.config.bean.online.TypeOnlineData

data class OnlineConfigData(
    var data: TypeOnlineData?,
    var context: Context?,
) : ConfigAdvertData()
