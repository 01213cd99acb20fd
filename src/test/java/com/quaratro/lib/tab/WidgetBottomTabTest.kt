/*
 * Builds WidgetBottomTab inside a plain AppCompatActivity from a JSON tab table and checks which
 * tabs show and which is selected. showTab sets the icons and the tap callback before dynamicTab
 * reads the table, selects tab 0, then makes the bar the content view. Every tapped index lands in
 * chosen. The online switch stored through ConfigManager decides whether the tabs that depend on
 * it appear. A title with iconWithTextUseTime holds only between its startTime and endTime.
 */
package com.quaratro.lib.tab

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.quaratro.fitnesstimer.AppHost
import com.quaratro.fitnesstimer.R
import com.quaratro.fitnesstimer.data.Constants
import com.quaratro.lib.config.ConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WidgetBottomTabTest {

    @get:Rule
    val host = AppHost()
    /**
     * Indexes passed to onClickTab, in tap order.
     */
    private val chosen = mutableListOf<Int>()

    /** A host app's screen with the bar, as the README shows it. */
    private fun showTab(table: String) {
        val activity = host.start(Intent(host.app, AppCompatActivity::class.java))
        val tab = WidgetBottomTab(activity)
        // Five icons, matching the tabs tv_0 to tv_4 used below.
        tab.iconArray = intArrayOf(R.drawable.action_running, R.drawable.action_yoga, R.drawable.action_swimming,
            R.drawable.action_bicycle, R.drawable.action_default)
        tab.callback = object : WidgetBottomTab.OnSelectTabListener {
            override fun onClickTab(index: Int) {
                chosen += index
            }
        }
        tab.dynamicTab(table)
        tab.setCurrentTab(0)
        activity.setContentView(tab)
        host.settle()
    }

    @Test
    fun theDefaultTableShowsItsTabsAndATapSelectsOne() {
        showTab(Constants.HOME_TABLE_INFO)
        assertNotNull(host.find("清理"))
        assertNotNull(host.find("工具箱"))
        assertNull("shown only with the online switch on", host.find("福利社"))
        assertTrue(host.find("tv_0")!!.isSelected)
        host.tap("我的")
        // The tap reaches the callback with the tab's index and moves the selection off tab 0.
        assertEquals(listOf(4), chosen)
        assertTrue(host.find("tv_4")!!.isSelected)
        assertFalse(host.find("tv_0")!!.isSelected)
    }

    @Test
    fun theOnlineSwitchShowsOpenTabsAndATimedTitleHoldsOnlyInItsWindow() {
        ConfigManager.setOnlineSwitchVersionCode(host.app, true)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val now = System.currentTimeMillis()
        // Builds one open entry whose title holds only from from to to, with both times in
        // yyyy-MM-dd HH:mm:ss form.
        fun timed(position: Int, title: String, from: Long, to: Long) =
            "{\"isOpen\":true,\"id\":\"$position\",\"position\":$position,\"title\":\"$title\",\"iconWithTextUseTime\":true," +
                "\"startTime\":\"${format.format(from)}\",\"endTime\":\"${format.format(to)}\"}"
        // dropLast(1) removes the default table's closing bracket, so the two timed entries join
        // its array.
        showTab(Constants.HOME_TABLE_INFO.dropLast(1) + "," + timed(0, "活动", now - 3_600_000, now + 3_600_000) +
            "," + timed(1, "已结束", now - 7_200_000, now - 3_600_000) + "]")
        assertNotNull("open", host.find("福利社"))
        assertNull("closed", host.find("view_2"))
        // The entry at position 0 is inside its window, so its title replaces that tab's default
        // one.
        assertNotNull(host.find("活动"))
        assertNull(host.find("清理"))
        // Position 1's window ended an hour ago, so that title never shows.
        assertNull(host.find("已结束"))
        assertNotNull(host.find("工具箱"))
    }
}
