/*
 * Holds one fixed privacy-policy URL, which getSecrecyUrl returns whatever context it is given.
 */
package com.quaratro.fitnesstimer.utils

import android.content.Context

class PricyUtils {
    companion object {
        const val URL =
            "http://privacy.example/pricy/app/cleanmanager/%E6%91%A9%E5%98%8E-%E4%B8%80%E9%94%AE%E5%8D%B8%E8%BD%BD-YYB.html"

        fun getSecrecyUrl(context: Context): String {
            return URL
        }
    }
}
