/*
 * Checks the download store and pool under Robolectric. DownloadDBManager keeps a Task's file
 * under the task's name, and the first test inserts, reads, updates and deletes by that name.
 * DownloadManager runs DownloadTask objects and reports through a DownloadTaskListener. idleUntil
 * pumps the main looper so those callbacks run before the assertions.
 */
package com.quaratro.lib.download

import android.os.Looper
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class DownloadDBManagerTest {

    @Test
    fun aDownloadIsKeptFoundChangedAndDeletedUnderItsTaskName() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // id 7 is set too, so the lookup by "7" below shows the key is the name, not the id.
        val task = Task(id = 7, name = "fitnesstimer_2", url = "u", filePath = "/d", file = "/d/a.apk", status = 4)
        DownloadDBManager.insert(context, task)
        assertEquals("/d/a.apk", DownloadDBManager.queryFileById(context, "fitnesstimer_2"))
        assertNull(DownloadDBManager.queryFileById(context, "7"))
        // update rewrites the row found under the same name with the task's new file.
        task.file = "/d/b.apk"
        DownloadDBManager.update(context, task)
        assertEquals("/d/b.apk", DownloadDBManager.queryFileById(context, "fitnesstimer_2"))
        DownloadDBManager.delete(context, "fitnesstimer_2")
        assertNull(DownloadDBManager.queryFileById(context, "fitnesstimer_2"))
    }

    @Test
    fun aTaskAddedToAnIdlePoolIsNotQueued() {
        val context = RuntimeEnvironment.getApplication()
        val done = File(context.cacheDir, "done.apk").apply { writeBytes(byteArrayOf(1)) }
        var finished = 0
        var queued = 0
        val listener = object : DownloadTaskListener() {
            override fun onChange(task: DownloadTask, numBytes: Long, totalBytes: Long, percent: Float, speed: Float) {}
            override fun onFinish(task: DownloadTask, file: File) { finished++ }
            override fun onQueue(task: DownloadTask) { queued++ }
        }
        // More tasks than the pool has threads, each added once the last has finished.
        for (i in 1..16) {
            // Each task points at the directory of done.apk and carries that file's MD5 while its
            // url is no address, so the assertions expect it to finish on the file already there.
            val task = Task(name = "done", url = "u", filePath = done.parent, status = 0, md5 = FileUtils.getMD5ForFile(done))
            DownloadManager.getInstant().addTask(DownloadTask(context, task, listener))
            // Waiting for each finish before the next add keeps the pool idle at every add, so
            // none of the 16 should reach onQueue.
            idleUntil { finished == i }
        }
        assertEquals(16, finished)
        assertEquals(0, queued)
    }

    @Test
    fun aRefusedDownloadIsAnErrorNotAFile() {
        val server = StubServer.start(0)
        val context = RuntimeEnvironment.getApplication()
        var error: String? = null
        var finished = false
        // No file is served at gone.apk, so the request is answered with a 404; server.base()
        // supplies whatever address the server runs on.
        val task = Task(name = "gone", url = server.base() + "/gone.apk", filePath = context.cacheDir.path, status = 0, showNotification = false)
        DownloadManager.getInstant().addTask(DownloadTask(context, task, object : DownloadTaskListener() {
            override fun onChange(task: DownloadTask, numBytes: Long, totalBytes: Long, percent: Float, speed: Float) {}
            override fun onFinish(task: DownloadTask, file: File) { finished = true }
            override fun onError(task: DownloadTask, e: String) { error = e }
        }))
        // The server is stopped only after a callback or the time cap, so the request isn't cut
        // off early.
        idleUntil { finished || error != null }
        server.stop()
        assertFalse("a 404 page is no download", finished)
        // The error reaches the listener as the IOException's text, including the status code.
        assertEquals("java.io.IOException: HTTP 404", error)
    }

    private fun idleUntil(done: () -> Boolean) {
        // Gives up after 5 seconds without failing, so a missing callback is reported by the
        // assertions that follow.
        val end = System.currentTimeMillis() + 5000
        // Each pass runs whatever is queued on the main looper, where the listener callbacks
        // arrive.
        while (!done() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
    }
}
