package com.quaratro.lib.download

import android.util.Log

import androidx.annotation.Keep

import java.io.File

/**
 * Only onChange is required. DownloadTask passes onError "md5 mismatch", "ui failed" or the
 * network error.
 */
@Keep
abstract class DownloadTaskListener {

    abstract fun onChange(task: DownloadTask, numBytes: Long, totalBytes: Long, percent: Float, speed: Float)

    open fun onStart(task: DownloadTask) {
        Log.e("download", "================  DOWNLOAD ==================")
    }

    open fun onFinish(task: DownloadTask, file: File) {
        Log.e("download", "================  FINISH ==================")
    }

    open fun onError(task: DownloadTask, error: String) {}

    open fun onCancel(task: DownloadTask) {

    }

    open fun onQueue(task: DownloadTask) {

    }
}
