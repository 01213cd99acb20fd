/*
 * Persists and reads one boolean flag, under the key "clean_show_ad" in the private "clean_module"
 * shared preferences; saving uses apply(), so the write to disk happens asynchronously.
 */
package com.quaratro.lib.clean.utils

import android.app.Application

class CleanAdvertForVipUtils {
    companion object{
        fun saveAdvertIsVip(application: Application, isVIP: Boolean) {
            application
                .getSharedPreferences("clean_module", Application.MODE_PRIVATE)
                .edit()
                .putBoolean("clean_show_ad", isVIP)
                .apply()
        }

        /**
         * Returns false until saveAdvertIsVip has stored a value.
         */
        fun getAdvertIsVip(application: Application): Boolean {
            return application
                .getSharedPreferences("clean_module", Application.MODE_PRIVATE)
                .getBoolean("clean_show_ad", false)
        }
    }
}
