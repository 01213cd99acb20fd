/*
 * Writes and reads rows of the task table, copying a Task's fields into its columns with Task.name
 * as the key. Each call builds a fresh DownloadDBHelper, runs one statement and closes the helper,
 * so no connection stays open between calls. insert, update and delete run on the calling thread.
 * queryFileById suspends and runs its work on Dispatchers.IO.
 */
package com.quaratro.lib.download

import android.content.ContentValues
import android.content.Context

import androidx.annotation.Keep

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Keep
class DownloadDBManager {
    @Keep
    companion object {
        fun insert(context: Context, task: Task) {
            val dbHelper = DownloadDBHelper(context)
            val database = dbHelper.writableDatabase
            val contentValues = ContentValues().apply {
                // The key is task.name, the id the row is found by (queryFileById, delete, update).
                put(DownloadDBHelper._ID, task.name)
                put(DownloadDBHelper.TOTAL_SIZE, task.totalSize)
                put(DownloadDBHelper.URL, task.url)
                put(DownloadDBHelper.FILE_PATH, task.file)
                put(DownloadDBHelper.STATUS, task.status)
                put(DownloadDBHelper.MD5, task.md5)
                put(DownloadDBHelper.MINE_TYPE, task.mineType)
            }
            // SQLiteDatabase.insert returns -1 instead of throwing when a row fails to insert, for
            // example on a duplicate name. The result is not checked, so an existing row stays as
            // it was and no error is raised.
            database.insert(DownloadDBHelper.TABLE_NAME, null, contentValues)
            dbHelper.close()
        }

        /**
         * Rewrites every column on the row whose _id equals task.name. If no row matches, nothing
         * changes.
         */
        fun update(context: Context, task: Task) {
            val dbHelper = DownloadDBHelper(context)
            val database = dbHelper.writableDatabase
            val contentValues = ContentValues().apply {
                // _id is written with the same value the where clause matches, so the row keeps
                // its key.
                put(DownloadDBHelper._ID, task.name)
                put(DownloadDBHelper.TOTAL_SIZE, task.totalSize)
                put(DownloadDBHelper.URL, task.url)
                put(DownloadDBHelper.FILE_PATH, task.file)
                put(DownloadDBHelper.STATUS, task.status)
                put(DownloadDBHelper.MD5, task.md5)
                put(DownloadDBHelper.MINE_TYPE, task.mineType)
            }
            database.update(
                DownloadDBHelper.TABLE_NAME,
                contentValues,
                "${DownloadDBHelper._ID} = ?",
                arrayOf(task.name)
            )
            dbHelper.close()
        }

        fun delete(context: Context, id: String) {
            val dbHelper = DownloadDBHelper(context)
            val database = dbHelper.writableDatabase
            // Removes the row whose _id equals id; an id with no matching row deletes nothing.
            database.delete(
                DownloadDBHelper.TABLE_NAME,
                "${DownloadDBHelper._ID} = ?",
                arrayOf(id)
            )
            dbHelper.close()
        }

        suspend fun queryFileById(context: Context, id: String): String? {
            return withContext(Dispatchers.IO) {
                val dbHelper = DownloadDBHelper(context)
                val database = dbHelper.readableDatabase
                // Selects only file_path, and at most one row can match because _id is the primary
                // key.
                val cursor = database.query(
                    DownloadDBHelper.TABLE_NAME,
                    arrayOf(DownloadDBHelper.FILE_PATH),
                    "${DownloadDBHelper._ID} = ?",
                    arrayOf(id),
                    null,
                    null,
                    null
                )
                var file: String? = null
                // On a fresh cursor, moveToNext moves to the first row. When no row matches it
                // returns false and file stays null, so an unknown id gives null, as does a stored
                // null path.
                if (cursor.moveToNext()) {
                    file =
                        cursor.getString(cursor.getColumnIndex(DownloadDBHelper.FILE_PATH))
                }
                // The cursor and helper are closed before file becomes the value that withContext
                // returns.
                cursor.close()
                dbHelper.close()
                file
            }
        }
    }
}
