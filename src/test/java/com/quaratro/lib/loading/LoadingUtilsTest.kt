/*
 * Checks the loading dialog that LoadingUtils shows over a plain AppCompatActivity. getInstance
 * returns one shared object, so text and cancel settings made for one show are still in place for
 * the next. A new show replaces the dialog before it. settle runs the posted work before each look
 * at the window.
 */
package com.quaratro.lib.loading

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleRegistry
import com.quaratro.fitnesstimer.AppHost
import com.quaratro.fitnesstimer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadingUtilsTest {

    @get:Rule
    val host = AppHost()

    @Test
    fun theLoadingDialogShowsUntilHidden() {
        val activity = host.start(Intent(host.app, AppCompatActivity::class.java))
        LoadingUtils.getInstance().setText(R.string.loading).setCancel(true).show(activity)
        host.settle()
        assertEquals("加载中…", host.textOf("loading_text"))
        LoadingUtils.getInstance().hide()
        host.settle()
        assertNull(host.dialog())
    }

    @Test
    fun theSettingsHoldForTheNextDialogAndOnlyOneShows() {
        val activity = host.start(Intent(host.app, AppCompatActivity::class.java))
        LoadingUtils.getInstance().setText(R.string.download_start).setCancel(false).show(activity)
        host.settle()
        assertEquals("开始下载", host.textOf("loading_text"))
        // With cancel off, the back press leaves the dialog up.
        host.back()
        assertNotNull("not cancelable", host.dialog())

        // No setText here: the text set for the first dialog is reused.
        LoadingUtils.getInstance().setCancel(true).show(activity)
        host.settle()
        assertEquals("开始下载", host.textOf("loading_text"))
        host.back()
        // One back press clears everything, so the first dialog was already gone when the second
        // showed.
        assertNull("the first was dismissed, the second cancelled", host.dialog())
    }

    @Test
    fun aHiddenDialogLeavesNothingOnTheActivity() {
        val activity = host.start(Intent(host.app, AppCompatActivity::class.java)) as AppCompatActivity
        // The observer count before any dialog; whatever show adds to the lifecycle, hide must
        // take away again, on both rounds.
        val observers = (activity.lifecycle as LifecycleRegistry).observerCount
        repeat(2) {
            LoadingUtils.getInstance().show(activity)
            host.settle()
            LoadingUtils.getInstance().hide()
            host.settle()
        }
        assertEquals(observers, (activity.lifecycle as LifecycleRegistry).observerCount)
    }
}
