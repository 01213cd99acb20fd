/*
 * Sends a link either to a download or to the in-app web page. For APK links, the companion
 * function builds a queued Task in the app's external downloads folder and hands it to the shared
 * DownloadManager. When the task finishes, the file is opened with the package-archive MIME type.
 * Any other link goes to AdWebActivity.startWeb.
 */
package com.quaratro.lib.utils

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.quaratro.lib.activity.AdWebActivity
import com.quaratro.lib.download.DownloadManager
import com.quaratro.lib.download.DownloadTask
import com.quaratro.lib.download.DownloadTaskListener
import com.quaratro.lib.download.FileUtils
import com.quaratro.lib.download.Task
import java.io.File

class UrlUtils {

    companion object {
        // APK links are downloaded and opened once finished; any other link opens in the web view.
        fun openUrl(context: Context, url: String?) {
            // A null or empty url does nothing, and the !! on the next line relies on this check.
            if (!TextUtils.isEmpty(url)) {
                if (url!!.contains(".apk")) {
                    // getExternalFilesDir can return null when storage is unavailable, and the !!
                    // then throws before any task is queued.
                    DownloadManager.getInstant().addTask(
                        DownloadTask(
                            context.applicationContext,
                            Task(
                                filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath,
                                url = url,
                                status = DownloadManager.TASK_STATUS_QUEUE,
                                suffix = ".apk",
                                mineType = "application/vnd.android.package-archive",
                                showNotification = true
                            ),
                            object : DownloadTaskListener() {
                                // The caller's context, not the application context, is captured
                                // here to open the finished file.
                                override fun onFinish(task: DownloadTask, file: File) {
                                    super.onFinish(task, file)
                                    FileUtils.openFile(
                                        context,
                                        file,
                                        "application/vnd.android.package-archive"
                                    )
                                }

                                // Progress updates are received but ignored.
                                override fun onChange(
                                    task: DownloadTask,
                                    numBytes: Long,
                                    totalBytes: Long,
                                    percent: Float,
                                    speed: Float
                                ) {

                                }

                            }
                        )
                    )
                } else {
                    AdWebActivity.startWeb(context, url)
                }
            }
        }
    }
}
