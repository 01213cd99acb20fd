/*
 * Robolectric tests of AdMineFragment's entry list, loaded from the class-rule server for
 * ("fitnesstimer", "mine", "1") and hosted in a plain AppCompatActivity. Entries show a "新" badge
 * until tapped. The tap is kept through saveTimeClickTime by item id and saveLastSaveTime by day
 * of year, and a day other than today brings the badge back. host is a var so a test can close one
 * app host and open another, and @After closes whichever is current.
 */
package com.renlenor.lib.admine

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.quaratro.fitnesstimer.AppHost
import com.quaratro.fitnesstimer.StandInServer
import com.quaratro.lib.activity.AdWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AdMineFragmentTest {

    companion object {
        @get:ClassRule
        @JvmStatic
        val server = StandInServer()
    }

    private var host = AppHost()

    @After
    fun tearDown() = host.close()

    /** A host app's screen with the list, as the README shows it. */
    private fun showList(): AdMineFragment {
        // The fragment needs a host screen; it is added into the content root like any embedding
        // app would do.
        val activity = host.start(Intent(host.app, AppCompatActivity::class.java)) as AppCompatActivity
        val fragment = AdMineFragment.newInstance("fitnesstimer", "mine", "1")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        // Waits up to 20000 ms for a served entry's text, which means the list has loaded.
        assertTrue(host.waitFor({ host.find("训练计划") != null }, 20000))
        return fragment
    }

    @Test
    fun theActivityListShowsAndATapOpensItsTarget() {
        val fragment = showList()
        assertNotNull(host.find("给我们评分"))
        assertNotNull("badge", host.find("新"))
        host.tap("训练计划")
        val web = host.top()!!
        assertTrue(web is AdWebActivity)
        assertEquals("https://company.example/plan.html", web.intent.getStringExtra(AdWebActivity.EXTRA_URL_KEY))
        web.finish()
        host.settle()
        // After an entry was tapped, onClickedItem reports true and the badge is gone.
        assertTrue(fragment.onClickedItem())
        assertNull("a tapped badge goes", host.find("新"))
    }

    @Test
    fun aTappedBadgeStaysHiddenForThatDayOnly() {
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // Marks item "1001" as tapped today, so the list opens with no badge.
        AdMineFragment.saveTimeClickTime(host.app, "1001")
        AdMineFragment.saveLastSaveTime(host.app, today)
        showList()
        assertNull(host.find("新"))
        host.close()

        // today % 365 + 1 is always another day: 100 gives 101, and 365 wraps to 1. The stored tap
        // therefore no longer counts as today's.
        AdMineFragment.saveLastSaveTime(host.app, today % 365 + 1)
        // A new host shows the list again, reading the day just stored.
        host = AppHost()
        showList()
        assertNotNull("tapped on another day: shown again", host.find("新"))
    }
}
