/*
 * Tuia ad config holding a nullable ad and context, both reassignable.
 */
package com.quaratro.addlib.add.tuia

import android.content.Context
import com.quaratro.lib.config.bean.ConfigAdvertData

data class TuiaConfigData(var data: TuiaData?, var context: Context?) : ConfigAdvertData()
