/*
 * Queues downloads on the shared DownloadManager, saving each file into the app's external
 * Downloads directory with the task starting in the queued state.
 */
package com.quaratro.lib.utils

import android.content.Context
import android.os.Environment
import com.quaratro.lib.download.DownloadManager
import com.quaratro.lib.download.DownloadTask
import com.quaratro.lib.download.DownloadTaskListener
import com.quaratro.lib.download.FileUtils
import com.quaratro.lib.download.Task
import java.io.File

class UrlDownload {

    companion object {
        /**
         * 下载第三方音频链接
         */
        fun downloadMp3(context: Context, name: String, url: String, listener: DownloadTaskListener) {
            // Audio download saved as .mp3 with type audio/mpeg and no notification. Progress and
            // completion go only to the caller's listener.
            DownloadManager.getInstant().addTask(
                DownloadTask(
                    context.applicationContext,
                    Task(
                        name = name, url = url,
                        filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath,
                        status = DownloadManager.TASK_STATUS_QUEUE, suffix = ".mp3", mineType = "audio/mpeg", showNotification = false),
                    listener))
        }

        /**
         * 下载第三方app
         */
        fun downloadUrl(context: Context, url: String) {
            // App download with a notification and toast. The file is named by the task defaults,
            // since no name or suffix is given.
            DownloadManager.getInstant().addTask(
                DownloadTask(
                    context.applicationContext,
                    Task(
                        url = url,
                        filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath,
                        status = DownloadManager.TASK_STATUS_QUEUE, showNotification = true, showToast = true),
                    object : DownloadTaskListener() {
                        override fun onFinish(task: DownloadTask, downloadFile: File) {
                            super.onFinish(task, downloadFile)
                            // Opens the finished file as an APK install, using the caller's
                            // context rather than the application context.
                            FileUtils.openFile(context, downloadFile, "application/vnd.android.package-archive")
                        }

                        // Progress updates are ignored; the notification handles progress display.
                        override fun onChange(task: DownloadTask, cacheSize: Long, totalSize: Long, finishRatio: Float, speed: Float) {
                        }
                    }))
        }
    }
}
