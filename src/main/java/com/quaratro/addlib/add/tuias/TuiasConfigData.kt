/*
 * A config record that TuiasLoader fills with the matched TuiasData and the caller's context.
 */
package com.quaratro.addlib.add.tuias

import android.content.Context
import com.quaratro.lib.config.bean.ConfigAdvertData

data class TuiasConfigData(var data: TuiasData?, var context:Context?) : ConfigAdvertData()
