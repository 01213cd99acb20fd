/*
 * Converts design sizes to pixels in proportion to the current screen width.
 */
package com.quaratro.lib.clean.utils

import android.app.Activity

/**
 * Scales sizes given for a 360 dp wide design to the activity's screen width, so the drawn
 * screens keep their proportions on any width. Results are in pixels.
 */
object ScreenUtil {
    private const val DESIGN_WIDTH_DP = 360f

    fun dpAdapt(activity: Activity, dp: Float): Float {
        // For example, 16 on a 1080-pixel-wide screen gives 16 * 1080 / 360 = 48 px. The width is
        // taken in the current orientation.
        return dp * activity.resources.displayMetrics.widthPixels / DESIGN_WIDTH_DP
    }

    /**
     * Like dpAdapt, also following the user's font scale.
     */
    fun spAdapt(activity: Activity, sp: Float): Float {
        return dpAdapt(activity, sp) * activity.resources.configuration.fontScale
    }
}
