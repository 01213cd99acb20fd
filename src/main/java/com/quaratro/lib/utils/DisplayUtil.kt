/*
 * Reads two pixel measures from a context's resources: the status bar height, found by its system
 * dimension name, and the screen size from the display metrics.
 */
package com.quaratro.lib.utils

import android.content.Context

/**
 * Screen measures in pixels.
 */
object DisplayUtil {

    /**
     * Height of the system status bar, 0 when the system does not say.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier yields 0 when no such dimension exists, so that case returns 0 instead of
        // failing in getDimensionPixelSize.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * [0] width, [1] height of the screen.
     */
    @JvmStatic
    fun getDeviceScreen(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }
}
