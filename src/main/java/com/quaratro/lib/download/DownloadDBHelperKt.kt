/*
 * Database file name and schema version passed to the SQLiteOpenHelper constructor by
 * DownloadDBHelper.
 */
@file:JvmName("DownloadDBHelperKt")

package com.quaratro.lib.download

internal const val DOWNLOAD_DB_NAME = "DownloadTask.db"
internal const val DOWNLOAD_DB_VERSION = 1
