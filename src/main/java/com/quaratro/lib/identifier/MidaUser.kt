/*
 * Holds a device's identifiers and phone number, plus the SDK level when constructed.
 */
package com.quaratro.lib.identifier

import android.os.Build
import androidx.annotation.Keep

@Keep
data class MidaUser(val imei: String?, val uuid: String?, val oaid: String?, val phone: String? = null, val version: Int = Build.VERSION.SDK_INT)
