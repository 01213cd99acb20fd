package com.quaratro.lib.download

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DownloadDBManagerTest {

    @Test
    fun aDownloadIsKeptFoundChangedAndDeletedUnderItsTaskName() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val task = Task(id = 7, name = "fitnesstimer_2", url = "u", filePath = "/d", file = "/d/a.apk", status = 4)
        DownloadDBManager.insert(context, task)
        assertEquals("/d/a.apk", DownloadDBManager.queryFileById(context, "fitnesstimer_2"))
        assertNull(DownloadDBManager.queryFileById(context, "7"))
        task.file = "/d/b.apk"
        DownloadDBManager.update(context, task)
        assertEquals("/d/b.apk", DownloadDBManager.queryFileById(context, "fitnesstimer_2"))
        DownloadDBManager.delete(context, "fitnesstimer_2")
        assertNull(DownloadDBManager.queryFileById(context, "fitnesstimer_2"))
    }
}
