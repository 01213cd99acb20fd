/*
 * Runs download tasks on one shared fixed-size thread pool and gives each task the same
 * OkHttpClient. A single lazily created instance owns the pool, its unbounded waiting queue and
 * the client. addTask hands a task to the pool and marks it queued when more tasks are outstanding
 * than there are threads. cancelTask takes the task out of the queue, cancels it and deletes its
 * file.
 */
package com.quaratro.lib.download

import android.util.Log

import androidx.annotation.Keep

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

@Keep
class DownloadManager private constructor() {

    @Keep
    companion object {

        private var INSTANCE: DownloadManager? = null

        private const val KEEP_ALIVE_TIME = 20L

        private const val MAX_THREAD_COUNT = 15

        const val TASK_STATUS_QUEUE = 1

        const val TASK_STATUS_DOWNLOADING = 2

        const val TASK_STATUS_CANCEL = 3

        const val TASK_STATUS_FINISH = 4

        const val TASK_STATUS_ERROR = 5

        fun getInstant(): DownloadManager {
            // The outer check skips the lock once an instance exists. The inner check stops two
            // threads that both saw null from each building a pool.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: DownloadManager().also {
                    INSTANCE = it
                }
            }
        }
    }

    private lateinit var threadPoolExecutor: ThreadPoolExecutor

    private var threadCount = 0

    private lateinit var blockQueue: LinkedBlockingDeque<Runnable>

    private lateinit var okHttpClient: OkHttpClient

    init {
        initThreadPool()
        initOkHttpClient()
    }

    private fun initThreadPool() {
        // For example, 4 cores give 2*4+1 = 9 threads, and 8 cores give 17, which is capped to 15.
        val appropriateThreadCount = getAppropriateThreadCount()
        //限制最大线程数
        threadCount =
            if (appropriateThreadCount > MAX_THREAD_COUNT) MAX_THREAD_COUNT else appropriateThreadCount
        // Core and maximum sizes are equal, so the pool never grows beyond threadCount and any
        // extra tasks wait in the unbounded deque.
        threadPoolExecutor = ThreadPoolExecutor(
            threadCount, threadCount, KEEP_ALIVE_TIME,
            TimeUnit.MILLISECONDS, LinkedBlockingDeque<Runnable>()
        )
        // blockQueue is the executor's own work queue, so checking it shows the tasks still
        // waiting for a thread.
        blockQueue = threadPoolExecutor.queue as LinkedBlockingDeque<Runnable>
    }

    private fun getAppropriateThreadCount(): Int {
        val coreCount = Runtime.getRuntime().availableProcessors()
        return 2 * coreCount + 1
    }

    private fun initOkHttpClient() {
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .build()
    }

    fun addTask(task: DownloadTask) {
        task.setClient(okHttpClient)
        // A task that is already waiting is not submitted again. A running task has already left
        // the queue, so this check does not catch it.
        if (!blockQueue.contains(task)) {
            threadPoolExecutor.execute(task)
        }
        // Only tasks not yet completed count: more of them than threads means this one waits.
        if (threadPoolExecutor.taskCount - threadPoolExecutor.completedTaskCount > threadCount) {
            task.queue()
        }
    }

    fun cancelTask(task: DownloadTask) {
        threadPoolExecutor.remove(task)
        if (blockQueue.contains(task)) {
            blockQueue.remove(task)
        }
        task.cancel()
        // The file is deleted only if it exists; a failed delete is not logged.
        if (task.file.exists()) {
            if (task.file.delete()) {
                Log.e("download", "cancel task and delete temp file")
            }
        }
    }
}
