/*
 * Downloads one Task's URL into a file under its path and reports each stage to a
 * DownloadTaskListener. If a file already there has the expected MD5, it is reused and no request
 * is made. Otherwise run enqueues an OkHttp request tagged with the task id, and the response body
 * is streamed to disk through a progress wrapper. Its callbacks update task.status, the listener
 * and an optional notification. On completion the MD5 is checked again and the task is saved to
 * the database. setClient must be called before run, and cancel finds the call again through the
 * same tag.
 */
package com.quaratro.lib.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.quaratro.lib.download.progress.ProgressHelper
import com.quaratro.lib.download.progress.ProgressUIListener

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Okio

/**
 * Implements Runnable so a thread or executor can start it; run returns right after enqueueing,
 * and the transfer continues on OkHttp's dispatcher threads.
 */
@Keep
class DownloadTask(val context: Context, val task: Task, val listener: DownloadTaskListener): Runnable {

    /**
     * Null until setClient; while null, run only does the cached-file check and cancel cancels no
     * calls.
     */
    private var client: OkHttpClient? = null
    /**
     * Wrapped body returned by ProgressHelper.withProgress; the source that handleResponseBody
     * reads and closes comes from it.
     */
    private var progress: ResponseBody? = null
    /**
     * Posts to the main thread; used for the cached-file finish in run and for onFailure errors.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Built as filePath + separator + name + suffix, e.g. path /sdcard/dl, name app, suffix .apk
     * gives /sdcard/dl/app.apk; computed once at construction, so later changes to those task
     * fields are not seen.
     */
    val file = File(String.format("%s%s%s%s", task.filePath, File.separator, task.name, task.suffix))

    fun setClient(client: OkHttpClient) {
        this.client = client
    }

    override fun run() {
        // Stored on the task so the install intent built from it can open the file later.
        task.file = file.absolutePath
        if (file.exists() && file.isFile) {
            // A leftover file is reused only when its MD5 equals task.md5; then the listener
            // finishes at once and no request is made.
            if (FileUtils.getMD5ForFile(file) == task.md5) {
                main.post { listener.onFinish(this, file) }
                return
            }

            if (file.delete()) {
                Log.e("download", "file is delete")
            }
        }

        // Without a client nothing below runs and no listener callback follows.
        client?.let { client ->
            val request = Request.Builder()
                    .url(task.url)
                    .tag(task.id)
                    .build()

            // The tag set on this request is what cancel matches to find this task's queued or
            // running call.
            val call = client.newCall(request)
            // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the
            // caller's.
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    // Reported on the main thread, like the progress callbacks.
                    task.status = DownloadManager.TASK_STATUS_ERROR
                    main.post { listener.onError(this@DownloadTask, e.toString()) }
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // A refused request (404, 500...) is a failure: its error page is not the file.
                    if (!response.isSuccessful) {
                        // Closed here because the body is not handed to handleResponseBody on this
                        // path.
                        response.close()
                        onFailure(call, IOException("HTTP ${response.code()}"))
                        return
                    }
                    // Streams the body on this worker thread; onResponse returns only after the
                    // file is written and closed.
                    handleResponseBody(response.body())
                }
            })
        }
    }

    private fun handleResponseBody(body: ResponseBody?) {
        // Each callback sets task.status before telling the listener, so a listener reading the
        // status sees the new stage.
        progress = ProgressHelper.withProgress(body, object : ProgressUIListener() {
            override fun onUIProgressChanged(numBytes: Long, totalBytes: Long, percent: Float, speed: Float) {
                task.status = DownloadManager.TASK_STATUS_DOWNLOADING
                if (task.showNotification) {
                    // Called for every progress change; percent is truncated, e.g. 42.9 becomes
                    // 42.
                    showDownloadChangeNotification(task, percent.toInt())
                }
                listener.onChange(this@DownloadTask, numBytes, totalBytes, percent, speed)
            }

            override fun onUIProgressFinish() {
                super.onUIProgressFinish()
                // Hash of the bytes written to disk; compared ignoring case, so the hex case of
                // task.md5 does not matter.
                val md5 = FileUtils.getMD5ForFile(file)
                val expectedMd5 = task.md5
                // With no expected MD5 any content is accepted, and its hash is stored below.
                if (!expectedMd5.isNullOrEmpty() && !md5.equals(expectedMd5, ignoreCase = true)) {
                    task.status = DownloadManager.TASK_STATUS_ERROR
                    if (file.delete()) {
                        Log.e("download", "file is delete")
                    }
                    // Returns before the database insert, so a mismatched file is never recorded.
                    listener.onError(this@DownloadTask, "md5 mismatch")
                    return
                }
                task.status = DownloadManager.TASK_STATUS_FINISH
                // The listener runs before totalSize and md5 are updated below, so it still sees
                // the task's earlier values.
                listener.onFinish(this@DownloadTask, file)
                if (task.showNotification) showDownloadFinishNotification(task)

                task.totalSize = file.length()
                task.md5 = md5
                DownloadDBManager.insert(context, task)
            }

            override fun onUIProgressStart(totalBytes: Long) {
                super.onUIProgressStart(totalBytes)
                task.status = DownloadManager.TASK_STATUS_DOWNLOADING
                listener.onStart(this@DownloadTask)

                if (task.showToast)
                    Toast.makeText(context, context.resources.getString(R.string.download_start), Toast.LENGTH_SHORT).show()
            }


            override fun onUIFailed() {
                super.onUIFailed()
                task.status = DownloadManager.TASK_STATUS_ERROR
                listener.onError(this@DownloadTask, "ui failed")
            }
        })

        val source = progress!!.source()
        // Okio.sink opens the file for writing from the start, replacing any earlier content.
        val sink = Okio.buffer(Okio.sink(file))

        // Read errors are only logged; the sink is still closed and then the source (even when
        // closing the sink throws), whose close reports finish (whole body read) or failure.
        try {
            source.readAll(sink)
        } catch (e: IOException) {
            Log.e("download", e.toString())
        }

        try {
            sink.close()
        } finally {
            source.close()
        }
    }

    /**
     * Marks the task cancelled, then cancels every queued and running call whose tag equals
     * task.id; onCancel is called on the caller's thread even when no call matched or no client is
     * set.
     */
    fun cancel() {
        task.status = DownloadManager.TASK_STATUS_CANCEL
        client?.let { client ->
            for (call in client.dispatcher().queuedCalls()) {
                if (call.request().tag() == task.id)
                    call.cancel()
            }

            for (call in client.dispatcher().runningCalls()) {
                if (call.request().tag() == task.id)
                    call.cancel()
            }
        }

        listener.onCancel(this)
    }

    fun queue() {
        // Only changes the status and notifies; it does not start run.
        task.status = DownloadManager.TASK_STATUS_QUEUE
        listener.onQueue(this)
    }

    /**
     * Rebuilt and reposted on every progress change; the channel is created each time, which
     * Android allows for an existing id.
     */
    fun showDownloadChangeNotification(task: Task, percent: Int) {
        val channelId = createDownloadNotificationChannel()
        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.download_notification)
                .setContentTitle(context.getString(R.string.download_start))
                .setContentText(String.format(context.getString(R.string.download_progress), percent))
                .setProgress(100, percent, false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSound(null)
        val notification = builder.build()
        // Notification id is task.id mod 35, e.g. ids 3 and 38 both use 3, so such tasks share one
        // notification.
        NotificationManagerCompat.from(context).notify((task.id % 35).toInt(), notification)
    }

    fun showDownloadFinishNotification(task: Task) {
        val channelId = createDownloadNotificationChannel()
        // Carries the task, whose file path run set, so tapping the notice opens the downloaded
        // file.
        val intent = InstallImplActivity.getIntent(context, task)
        // Extras do not distinguish PendingIntents, so with request code 0 and FLAG_UPDATE_CURRENT
        // every finish notice opens the most recent task. FLAG_IMMUTABLE is required from API 31.
        val resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.download_notification)
                .setContentTitle(context.getString(R.string.download_finish))
                .setContentText(String.format(context.getString(R.string.download_progress), 100))
                .setProgress(100, 100, false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setSound(null)
        val notification = builder.build()
        // Same id as the progress notice for this task, so this one replaces it.
        NotificationManagerCompat.from(context).notify((task.id % 35).toInt(), notification)
    }

    private fun createDownloadNotificationChannel(): String {
        // Also returned below API 26, where NotificationCompat ignores the channel id.
        val id = "download"
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.download_channel_title)
            val description = context.getString(R.string.download_channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(id, name, importance)
            channel.description = description
            // No sound, matching setSound(null) on both notifications, so repeated progress
            // updates stay silent.
            channel.setSound(null, null)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        return id
    }
}
