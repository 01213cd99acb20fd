/*
 * Looks up the OAID through OaidProvider using the application context and passes it to the
 * AppIdsUpdater given at construction. TextUtils.isEmpty covers both null and "", so in those
 * cases the updater is never called.
 */
package com.quaratro.lib.identifier

import android.content.Context
import android.text.TextUtils

import oaid.OaidProvider

/**
 * Reads the device's OAID from the identifier SDK (a stand-in in stubs/oaid here) and hands it to
 * the updater; nothing is handed on when the SDK gives no id.
 */
class MiitHelper(private val appIdsUpdater: AppIdsUpdater) {

    fun CallFromReflect(context: Context) {
        val oaid = OaidProvider.getOaid(context.applicationContext)
        if (!TextUtils.isEmpty(oaid)) {
            appIdsUpdater.OnIdsAvalid(oaid)
        }
    }

    interface AppIdsUpdater {
        fun OnIdsAvalid(ids: String)
    }
}
