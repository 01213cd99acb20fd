/*
 * Describes one app for cleanup, with a display size string, a numeric size defaulting to 0, and
 * starting checked.
 */
package com.quaratro.lib.clean.data

import android.graphics.drawable.Drawable

data class AppCleanData (val packageName: String,
                         val icon: Drawable?,
                         val name: String?,
                         val size: String?,
                         val sizeLong: Long = 0,
                         var isCheck: Boolean = true)
