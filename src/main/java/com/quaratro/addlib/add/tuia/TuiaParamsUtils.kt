/*
 * Reads device identifiers for Tuia requests. getMDDevice returns only an MD5 hash of ANDROID_ID,
 * and getPhoneImei gives null instead of throwing.
 */
package com.quaratro.addlib.add.tuia

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.security.MessageDigest

/**
 * The device identifiers the Tuia image API and its landing page take.
 */
object TuiaParamsUtils {

    /**
     * MD5 (lowercase hex) of the device's ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    fun getMDDevice(context: Context): String {
        // A null ANDROID_ID is hashed as the empty string, so a value always comes back.
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // Each byte becomes two lowercase hex digits, 32 in all.
        return MessageDigest.getInstance("MD5").digest(id.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /**
     * The IMEI, or null where the app may not read it (no READ_PHONE_STATE, or Android 10 and later).
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getPhoneImei(context: Context): String? = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.deviceId
    } catch (e: SecurityException) {
        // A denied read ends here as null; the try also yields null when there is no
        // TelephonyManager.
        null
    }
}
