/*
 * Describes one download as a Parcelable data class so it can pass through an Intent or Bundle;
 * its defaults suit an APK.
 */
package com.quaratro.lib.download

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * The default name derives from id, so id 42 gives D42.
 */
@Keep
@Parcelize
data class Task(
    val id: Long = System.currentTimeMillis(),
    val name: String = "D${id}",
    var totalSize: Long? = null,
    val url: String,
    val filePath: String,
    var file: String? = null,
    var status: Int,
    var md5: String? = null,
    val suffix: String = ".apk",
    val mineType: String = "application/vnd.android.package-archive",
    var showDialog: Boolean = false,
    var showNotification: Boolean = true,
    var showToast: Boolean = false
) : Parcelable
