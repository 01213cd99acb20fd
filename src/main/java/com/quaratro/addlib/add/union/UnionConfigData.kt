/*
 * Holds the config record that UnionLoader fills with the matched UnionData and the caller's
 * context.
 */
package com.quaratro.addlib.add.union

import android.content.Context
import com.quaratro.lib.config.bean.ConfigAdvertData

data class UnionConfigData(var data: UnionData?, var context: Context?) : ConfigAdvertData()
