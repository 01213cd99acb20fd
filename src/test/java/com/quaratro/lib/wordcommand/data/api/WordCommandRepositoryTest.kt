/*
 * Reads through WordCommandRepository against the class-rule server's data. requestWordCommand
 * gives a namespace's command entries, compared by their data field in the served order.
 * requestServiceTime gives the stored time, or 0 for a namespace with none. runBlocking runs the
 * suspend calls on the test thread.
 */
package com.quaratro.lib.wordcommand.data.api

import kotlinx.coroutines.runBlocking
import com.quaratro.fitnesstimer.StandInServer
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WordCommandRepositoryTest {

    companion object {
        @get:ClassRule
        @JvmStatic
        val server = StandInServer()
    }

    @Test
    fun theAppsOpenCommandsAndTheServerTimeAreRead() = runBlocking {
        val repository = WordCommandRepository()
        assertEquals("this app's open ones, latest first", listOf("SHOP-2024", "MALL-2024"),
            repository.requestWordCommand("fitnesstimer").map { it.data })
        assertEquals(1735689600000L, repository.requestServiceTime("fitnesstimer"))
        assertEquals("no time stored: 0", 0L, repository.requestServiceTime("otherapp"))
    }
}
