/*
 * Opens the download task database and, when the database is first created, builds its one table,
 * with one row per task keyed by a text _id. The column names are shared constants, so the queries
 * in DownloadDBManager and this schema stay in step. The database name and version come from
 * DownloadDBHelperKt.
 */
package com.quaratro.lib.download

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import androidx.annotation.Keep

@Keep
class DownloadDBHelper(context: Context) :
    SQLiteOpenHelper(context, DOWNLOAD_DB_NAME, null, DOWNLOAD_DB_VERSION) {
    @Keep
    companion object {
        const val TABLE_NAME = "task"
        /**
         * _id is a TEXT key holding task.name.
         */
        const val _ID = "_id"
        const val TOTAL_SIZE = "total_size"
        const val URL = "url"
        const val FILE_PATH = "file_path"
        const val STATUS = "status"
        const val MD5 = "md5"
        const val MINE_TYPE = "mine_type"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // Because _id is the PRIMARY KEY, a second row with an existing task name cannot be
        // inserted.
        db?.execSQL("Create table $TABLE_NAME(" +
                "$_ID TEXT PRIMARY KEY," +
                "$TOTAL_SIZE INTEGER," +
                "$URL TEXT," +
                "$FILE_PATH TEXT," +
                "$STATUS INTEGER," +
                "$MD5 TEXT," +
                "$MINE_TYPE TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }
}
