/*
 * Collects the device's phone number and one identifier chosen by OS level, and hands them to a
 * callback as a MidaUser. Above Android P, getDeviceMida asks MiitHelper for the OAID and reports
 * it from that helper's callback. On P and below, it reads the IMEI and falls back to a fresh
 * random UUID when that is empty. The two telephony helpers catch the permission SecurityException
 * and return null instead of throwing.
 */
package com.quaratro.lib.identifier

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.util.UUID

class DeviceUtils(private val context: Context) {
    companion object {
        @SuppressLint("HardwareIds")
        fun getDeviceTel(context: Context): String? {
            try {
                val tm =
                    context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Returns whatever the platform reports, possibly null, and getDeviceMida passes
                // it on unchanged as phone.
                return tm.line1Number
            } catch (e: SecurityException) {
                return null
            }
        }

        /**
         * 需要添加权限:
         * android.Manifest.permission.READ_PHONE_STATE
         */
        @SuppressLint("HardwareIds", "Deprecated")
        fun getDeviceImei(context: Context): String? {
            return try {
                // On Q and below the telephony service is queried; from R upward the method
                // returns null without asking.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    val tm =
                        context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // Above O, meaning API 27 and later, the imei property is read; API 26 and
                    // below use the older deviceId.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) tm.imei else tm.deviceId
                } else {
                    null
                }
            } catch (e: SecurityException) {
                null
            }
        }

        fun getDeviceUUID(): String {
            // A new random value on each call, so a device without an IMEI gets a different uuid
            // every time getDeviceMida runs.
            return UUID.randomUUID().toString()
        }

        fun getOaid(context: Context, callback: MiitHelper.AppIdsUpdater) {
            MiitHelper(callback).CallFromReflect(context)
        }
    }

    fun getDeviceMida (callback: CallBack) {
        var deviceUUID: String? = null
        val deviceTel = getDeviceTel(context)
        // For example, SDK 29 takes the OAID branch and SDK 28 the IMEI branch. Here the callback
        // runs from OnIdsAvalid, whenever MiitHelper calls it, not before getDeviceMida returns.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            getOaid(context, object : MiitHelper.AppIdsUpdater {
                override fun OnIdsAvalid(ids: String) {
                    callback.device(MidaUser(imei = null, uuid = null, oaid = ids, phone = deviceTel))  // 支持Android Q的设备
                }
            })
        } else {
            var deviceIMEI = getDeviceImei(context)
            // isEmpty treats null and "" alike, so a denied permission and a blank IMEI both fall
            // back to a UUID; each MidaUser sets only one of imei, uuid and oaid.
            if (TextUtils.isEmpty(deviceIMEI)) {
                deviceUUID = getDeviceUUID()
                callback.device(MidaUser(imei = null, uuid = deviceUUID, oaid = null, phone = deviceTel))
            } else {
                callback.device(MidaUser(imei = deviceIMEI, uuid = null, oaid = null, phone = deviceTel))
            }
        }
    }

    interface CallBack {
        fun device(device: MidaUser)
    }
}
