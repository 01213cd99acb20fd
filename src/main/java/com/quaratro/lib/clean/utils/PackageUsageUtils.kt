/*
 * checkPermission reports whether the app holds the usage-stats app-op. openPermissionSettings
 * opens the system screen where the user can grant it.
 */
package com.quaratro.lib.clean.utils

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

class PackageUsageUtils {
    companion object {

        /**
         * Does nothing below Android 5.0.
         */
        fun openPermissionSettings(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
            }
        }

        fun checkPermission(context: Context): Boolean {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val mode: Int
            // checkOpNoThrow is deprecated from Android 10 in favour of unsafeCheckOpNoThrow. Both
            // return the op mode for this app's own uid and package without throwing.
            mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName())
            } else {
                appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName())
            }

            // MODE_DEFAULT counts as not granted, so only an explicit MODE_ALLOWED returns true.
            return if (AppOpsManager.MODE_DEFAULT == mode) {
                false
            } else mode == AppOpsManager.MODE_ALLOWED
        }
    }

}
