/*
 * Runs a host app's ad calls on the real home screen under Robolectric, with StandInServer serving
 * every test of the class. home() starts the app through AdsHost, waits for the config and the
 * home insert ad, closes that ad and returns the top activity. Each test makes its calls inside
 * that activity, then lets AppHost drive the looper until the video or pictures appear.
 */
package com.quaratro.lib.config

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.quaratro.addlib.add.union.UnionConfigData
import com.quaratro.addlib.add.video.UnionVideoManager
import com.quaratro.fitnesstimer.AppHost
import com.quaratro.fitnesstimer.R
import com.quaratro.fitnesstimer.StandInServer
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.config.listener.OnAdvertListener
import com.quaratro.lib.config.listener.SimpleVideoPlayListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's examples of the ad calls that no screen of this app makes, as written, in the home. */
@RunWith(RobolectricTestRunner::class)
class HostAdExamplesTest {

    companion object {
        @get:ClassRule
        @JvmStatic
        val server = StandInServer()
    }

    @get:Rule
    val host = AppHost()

    /** The home once the config has loaded, its insert ad closed. */
    private fun home(): AppCompatActivity {
        AdsHost.start(host, null)
        AdsHost.awaitConfig(host)
        assertTrue(host.waitFor({ AdsHost.insert("add_home_insert") != null }, AdsHost.WAIT))
        host.tap("ad_close")
        return host.top() as AppCompatActivity
    }

    @Test
    fun theRewardVideoOfTheUnionSlotPlaysToItsEnd() {
        val heard = mutableListOf<String>()
        with(home()) {
            val activity = this
            ConfigManager.getInstance().showConfigVideo(activity, object : OnAdvertListener() {
                override fun loadSuccess(data: ConfigAdvertData) {
                    // The union slot's data is cast to UnionConfigData, whose appName, appId and
                    // ad codeId are what UnionVideoManager.init takes; a null data or ad throws
                    // here.
                    val union = (data as UnionConfigData).data!!
                    val video = UnionVideoManager()
                    video.init(activity, union.appName, union.appId, union.ad!!.codeId)
                    video.play(activity, object : SimpleVideoPlayListener() {
                        override fun onComplete() { heard.add("complete") }
                    })
                }
            }, "add_home_float_insert")
            // A slot of house ads has no video.
            ConfigManager.getInstance().showConfigVideo(activity, object : OnAdvertListener() {
                override fun failed(msg: String) { heard.add(msg) }
            }, "add_home_banner")
        }
        host.settle()
        assertNotNull("the video shows", host.find("AD"))
        host.tap("×")
        // The handler failure comes first because it is heard at once, while complete only follows
        // the close tap.
        assertEquals(listOf("config advert handler is null", "complete"), heard)
    }

    @Test
    fun aRewardVideoWhoseLoadFailedLoadsAgainWhenPlayed() {
        val heard = mutableListOf<String>()
        with(home()) {
            val video = UnionVideoManager()
            video.init(this, "Fitness Timer", "5000001", "900002")
            host.settle()
            video.reload("")  // a request the SDK answers with an error
            host.settle()
            // Playing after the failed reload is expected to load again and still reach
            // onComplete.
            video.play(this, object : SimpleVideoPlayListener() {
                override fun onComplete() { heard.add("complete") }
            })
        }
        host.settle()
        assertNotNull("the video shows", host.find("AD"))
        host.tap("×")
        assertEquals(listOf("complete"), heard)
    }

    @Test
    fun theSplashBannerAndRightShowInTheHostsFramesAndTheSplashEnds() {
        val frames = with(home()) {
            // Frames are added in reverse, so frames[0], the splash, goes in last and lies on top;
            // the keys match frames by index: splash 0, banner 1, right 2.
            val frames = arrayOf(FrameLayout(this), FrameLayout(this), FrameLayout(this))
            frames.reversed().forEach { findViewById<ViewGroup>(android.R.id.content).addView(it) }
            ConfigManager.getInstance().showConfig(this, frames, object : OnAdvertListener() {
                override fun close() { frames[0].visibility = View.GONE }  // the splash's time is over, or it was skipped
            }, "add_flash_full", "add_home_banner", "add_home_right")
            frames
        }
        // Waits until every frame is shown and holds an ad_img that has a drawable.
        assertTrue(host.waitFor({
            frames.all { it.isShown && it.findViewById<ImageView>(R.id.ad_img)?.drawable != null }
        }, AdsHost.WAIT))
        // Five seconds run the splash out, and the close callback hides its frame.
        host.advance(5000)
        assertEquals(View.GONE, frames[0].visibility)
        assertTrue("the banner and right stay", frames[1].isShown && frames[2].isShown)
        // The right slot's picture sits in the top corner (the float's, in the bottom one).
        assertEquals(Gravity.TOP or Gravity.END,
            (frames[2].findViewById<ImageView>(R.id.ad_img).layoutParams as FrameLayout.LayoutParams).gravity)
    }
}
