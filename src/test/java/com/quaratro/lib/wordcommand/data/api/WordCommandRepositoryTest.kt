package com.quaratro.lib.wordcommand.data.api

import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class WordCommandRepositoryTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("mida.server", server.base())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("mida.server")
            server.stop()
        }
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
