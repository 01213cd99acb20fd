/*
 * Logs the device in through IdentifierApi against StandInServer, as a host app would. DeviceUtils
 * first reports the device's ids, and login runs inside that callback with the first of oaid, imei
 * and uuid that is present. login() waits up to 20 seconds for the answer and returns the user,
 * which may be null.
 */
package com.quaratro.lib.identifier

import com.quaratro.fitnesstimer.AppHost
import com.quaratro.fitnesstimer.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdentifierApiTest {

    companion object {
        @get:ClassRule
        @JvmStatic
        val server = StandInServer()
    }

    @get:Rule
    val host = AppHost()

    /** The README's example: the device's id, then a login under it. */
    private fun login(): BaseUser? {
        var answered = false
        var user: BaseUser? = null
        DeviceUtils(host.app).getDeviceMida(object : DeviceUtils.CallBack {
            override fun device(device: MidaUser) {
                // uuid is the last resort and is asserted non-null, so a device reporting none of
                // the three throws here.
                IdentifierApi.login(device.oaid ?: device.imei ?: device.uuid!!, "fitnesstimer", object : CallBack {
                    override fun baseUser(user2: BaseUser?) {
                        user = user2
                        answered = true
                    }
                })
            }
        })
        assertTrue(host.waitFor({ answered }, 20000))
        return user
    }

    @Test
    fun theDeviceLogsInAsOneUser() {
        val user = login()!!
        assertNotNull(user.id)
        assertEquals("fitnesstimer_${user.id}", user.username)
        // A second login from the same device must give an equal user, so the id sent leads to the
        // same account each time.
        assertEquals("the same device, the same user", user, login())
    }
}
