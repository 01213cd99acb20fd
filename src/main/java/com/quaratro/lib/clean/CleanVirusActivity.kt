/*
 * Shows a scanning screen that pages through the device's non-system installed apps, ten at a
 * time, while a countdown timer drives the progress view, then opens CleanVirusOptimizeActivity.
 * onCreate sizes the layout, then a coroutine loads the app list off the main thread and calls
 * startAnim, which sizes the timer from the page count and starts the slide cycle. Each page
 * slides in, stays, and slides out; startEnterAnim, startOutAnim and startRemoveAnim hand off
 * through animation listeners and the handler while curCount walks the pages. When the timer ends,
 * onScanFinish marks the progress view finished, tints the icons and moves on after one second.
 */
package com.quaratro.lib.clean

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaratro.lib.clean.adapters.CleanVirusAdapter
import com.quaratro.lib.clean.utils.ScreenUtil
import com.quaratro.lib.clean.view.ScanProgressView

import java.text.DecimalFormat

import kotlin.math.ceil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CleanVirusActivity : AppCompatActivity() {
    private var countDownTimer: CountDownTimer? = null

    /**
     * Formats the progress ratio to at most two decimals; onTick formats and parses with this same
     * instance.
     */
    internal var df = DecimalFormat("#.##")

    private lateinit var virusAdapter: CleanVirusAdapter

    /**
     * Count read from the launching intent, 1 when absent, and handed to the progress view.
     */
    private var curProblemNum = 0

    /**
     * Index of the page on screen; setCurCountData shows apps curCount*10 up to ten more, and the
     * out-animation listener advances it.
     */
    private var curCount = 0
    /**
     * Number of pages, set in startAnim as the ceiling of the app count over ten; stays 0 until
     * the list is loaded, and also when the list is empty.
     */
    private var totalRepeatTimes = 0

    /**
     * Written on the IO dispatcher in initData and read on the main thread only after that block
     * returns, so startAnim sees the loaded list.
     */
    internal var totalAppList: ArrayList<ApplicationInfo>? = null

    private var enterAnimation: TranslateAnimation? = null
    private var outAnimation : TranslateAnimation? = null

    /**
     * Slide distance for both animations: pages enter from screenWidth pixels to the right and
     * leave to minus screenWidth.
     */
    private var screenWidth = 0

    private var screenHeight = 0

    /**
     * One page cycle lasts enter + stay + out = 800 ms; startAnim multiplies this by the page
     * count plus one to get the timer length.
     */
    private var enterAnimTime: Long = 200
    private var outAnimTime: Long = 200
    internal var stayAnimTime: Long = 400

    /**
     * Delays startOutAnim by stayAnimTime after each page lands.
     */
    internal val handler = Handler()

    companion object {

        private const val PROBLEM_NUM = "problemNum"

        // Passes problemNum under the PROBLEM_NUM key, which initView reads back.
        fun startCurActivity(context: Context, problemNum: Int) {
            context.startActivity(
                Intent(context, CleanVirusActivity::class.java).putExtra(
                    PROBLEM_NUM,
                    problemNum
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clean_virus_activity)
        findViewById<ScanProgressView>(R.id.scan_progress_v).bindCurActivity(this)
        initView()
        // initData creates virusAdapter, which setCurCountData depends on; its coroutine reaches
        // that only after the list load and a one-second delay.
        initData()
        initListener()
    }

    private fun initView() {
        // Lays content behind the status bar and makes the bar transparent, only on API 21 and
        // above where statusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView: View = window.decorView
            val option: Int = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        }
        // Full display size in pixels, used for the slide distance and for the vertical centering
        // in setRecyclerPosition.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels

        curProblemNum = intent.getIntExtra(PROBLEM_NUM, 1)
        findViewById<ScanProgressView>(R.id.scan_progress_v).setProblemNum(curProblemNum)

        // These casts require the parent of each view to be a FrameLayout or LinearLayout; any
        // other parent type throws ClassCastException.
        val bottomInfoRlLayoutParams: FrameLayout.LayoutParams =
            findViewById<RelativeLayout>(R.id.bottom_info_rl).layoutParams as FrameLayout.LayoutParams
        bottomInfoRlLayoutParams.setMargins(0, 0, 0, dpAdapt(40f).toInt())
        findViewById<RelativeLayout>(R.id.bottom_info_rl).layoutParams =
            bottomInfoRlLayoutParams

        // Each of the three status icons becomes a square of 50 dp, scaled through ScreenUtil,
        // with a 10 dp gap below.
        val iconWH = dpAdapt(50f).toInt()
        val iconBottomMargin = dpAdapt(10f).toInt()
        val virusKillLayoutParams =
            findViewById<ImageView>(R.id.virus_kill_iv).layoutParams as LinearLayout.LayoutParams
        val privacyRiskLayoutParams =
            findViewById<ImageView>(R.id.privacy_risk_iv).layoutParams as LinearLayout.LayoutParams
        val cyberSecurityLayoutParams =
            findViewById<ImageView>(R.id.cyber_security_iv).layoutParams as LinearLayout.LayoutParams
        virusKillLayoutParams.width = iconWH
        virusKillLayoutParams.height = iconWH
        virusKillLayoutParams.setMargins(0, 0, 0, iconBottomMargin)
        privacyRiskLayoutParams.width = iconWH
        privacyRiskLayoutParams.height = iconWH
        privacyRiskLayoutParams.setMargins(0, 0, 0, iconBottomMargin)
        cyberSecurityLayoutParams.width = iconWH
        cyberSecurityLayoutParams.height = iconWH
        cyberSecurityLayoutParams.setMargins(0, 0, 0, iconBottomMargin)

        // Reassigning layoutParams requests a new layout so the edited sizes take effect.
        findViewById<ImageView>(R.id.virus_kill_iv).layoutParams = virusKillLayoutParams
        findViewById<ImageView>(R.id.privacy_risk_iv).layoutParams = privacyRiskLayoutParams
        findViewById<ImageView>(R.id.cyber_security_iv).layoutParams = cyberSecurityLayoutParams
    }

    private fun initData() {
        // Five columns, so a full page of ten apps fills two rows.
        findViewById<RecyclerView>(R.id.scan_app_rv).layoutManager = GridLayoutManager(this, 5)
        virusAdapter = CleanVirusAdapter(this)
        findViewById<RecyclerView>(R.id.scan_app_rv).adapter = virusAdapter

        // The list load and a one-second pause run on IO; startAnim runs only afterwards on Main,
        // since it touches views.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                totalAppList = loadLocalAppList()
                delay(1000)
            }
            withContext(Dispatchers.Main) {
                startAnim()
            }
        }


    }

    private fun initListener() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
    }

    private fun setTint() {
        // mutate gives each icon its own drawable state so the tint does not spread to other users
        // of the same resource.
        var virusKillIcon =
            resources.getDrawable(R.drawable.clean_module_ic_virus_kill).mutate()
        virusKillIcon = DrawableCompat.wrap(virusKillIcon)
        DrawableCompat.setTint(virusKillIcon, Color.parseColor("#F6771A"))

        var privacyRiskIcon =
            resources.getDrawable(R.drawable.clean_module_ic_privacy_risk).mutate()
        privacyRiskIcon = DrawableCompat.wrap(privacyRiskIcon)
        DrawableCompat.setTint(privacyRiskIcon, Color.parseColor("#F6771A"))

        var cyberSecurityIcon =
            resources.getDrawable(R.drawable.clean_module_ic_cyber_security).mutate()
        cyberSecurityIcon = DrawableCompat.wrap(cyberSecurityIcon)
        DrawableCompat.setTint(cyberSecurityIcon, Color.parseColor("#F6771A"))

        findViewById<ImageView>(R.id.virus_kill_iv).setImageDrawable(virusKillIcon)
        findViewById<ImageView>(R.id.privacy_risk_iv).setImageDrawable(privacyRiskIcon)
        findViewById<ImageView>(R.id.cyber_security_iv).setImageDrawable(cyberSecurityIcon)
        // Labels use the icon color with an added alpha byte, so they are drawn semi-transparent.
        findViewById<TextView>(R.id.virus_kill_tv).setTextColor(Color.parseColor("#AAF6771A"))
        findViewById<TextView>(R.id.privacy_risk_tv).setTextColor(Color.parseColor("#AAF6771A"))
        findViewById<TextView>(R.id.cyber_security_tv).setTextColor(Color.parseColor("#AAF6771A"))
    }

    internal fun startAnim() {
        if (totalAppList != null) {
            // Pages of ten apps, the last one partial: 23 apps gives 2.3, so 3 pages.
            totalRepeatTimes = ceil(totalAppList!!.size / 10f).toInt()
        }

        // For 23 apps: 3 pages, so (3 + 1) × 800 = 3200 ms. The slides take 3 × 200 + 3 × 400 + 2
        // × 200 = 2200 ms because the last page never slides out, so the timer ends about a second
        // after the last page settles.
        val countTime = (totalRepeatTimes + 1) * (enterAnimTime + outAnimTime + stayAnimTime)
        // A restart cancels the previous timer and progress animation first, so no stale onFinish
        // fires.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
            findViewById<ScanProgressView>(R.id.scan_progress_v).stopAnimation()
        }
        countDownTimer = object : CountDownTimer(countTime, 100) {

            override fun onTick(millisUntilFinished: Long) {
                // Elapsed fraction rounded to two decimals: 1600 ms into 3200 gives 0.5, which is
                // passed on as 50 percent.
                val progress = df.format((countTime - millisUntilFinished).toFloat() / countTime.toFloat())
                // parse with the same format so locale-specific decimal separators are handled
                findViewById<ScanProgressView>(R.id.scan_progress_v).setCurProgress((df.parse(progress).toFloat() * 100).toInt())
            }

            // Not reached if onDestroy cancelled the timer first.
            override fun onFinish() {
                onScanFinish()
            }
        }
        findViewById<ScanProgressView>(R.id.scan_progress_v).startAnimation()
        countDownTimer?.start()

        // The page slides run alongside the timer; the only link between them is that both start
        // here.
        startRemoveAnim()
    }

    private fun startRemoveAnim() {
        // Stops the cycle once curCount reaches the page count and the progress view reports the
        // scan finished, which onScanFinish sets.
        if (curCount == totalRepeatTimes && findViewById<ScanProgressView>(R.id.scan_progress_v).scanStatus) {
            return
        }
        if (totalAppList != null) {
            startEnterAnim()
        }
    }

    private fun startEnterAnim() {
        // Loads page curCount before it slides in; on the first call that is page 0.
        setCurCountData()

        enterAnimation = TranslateAnimation(screenWidth.toFloat(), 0f, 0f, 0f)
        enterAnimation!!.duration = enterAnimTime
        // Fill-after keeps the list at x = 0 after the slide, where it stays for stayAnimTime.
        enterAnimation!!.setFillEnabled(true)
        enterAnimation!!.setFillAfter(true)
        enterAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                handler.postDelayed({ startOutAnim() }, stayAnimTime)
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        findViewById<RecyclerView>(R.id.scan_app_rv).animation = enterAnimation
        enterAnimation!!.startNow()
    }

    internal fun startOutAnim() {
        // Leaves the last page on screen: with 3 pages the out slide runs after pages 0 and 1 and
        // returns after page 2. With no apps the bound is −1, so it returns at once.
        if (curCount >= totalRepeatTimes - 1) {
            return
        }
        // curCount is unchanged since startEnterAnim, so this reloads the page already shown
        // before it slides out.
        setCurCountData()
        outAnimation = TranslateAnimation(0f, (-screenWidth).toFloat(), 0f, 0f)
        outAnimation!!.duration = outAnimTime
        outAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                if (curCount != totalRepeatTimes) {
                    // Advancing here and calling startRemoveAnim starts the next page's enter
                    // slide right after this one leaves.
                    curCount++
                    startRemoveAnim()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        findViewById<RecyclerView>(R.id.scan_app_rv).animation = outAnimation
        outAnimation!!.startNow()
    }

    // shows the current page of up to ten apps
    private fun setCurCountData() {
        // Past the last page nothing is loaded; with no apps there are no pages at all.
        if (curCount >= totalRepeatTimes) {
            return
        }
        if (totalAppList != null) {
            // Page 2 of 23 apps: fromIndex 20, toIndex 30 capped to 23, so three apps are shown.
            val fromIndex = curCount * 10
            var toIndex = curCount * 10 + 10
            if (toIndex > totalAppList!!.size) {
                toIndex = totalAppList!!.size
            }
            // A copy is passed because subList is a view backed by totalAppList.
            virusAdapter.setDataList(
                ArrayList(
                    totalAppList!!.subList(
                        fromIndex,
                        toIndex
                    )
                )
            )
        }
    }

    fun setRecyclerPosition() {
        // Centers a 260 dp block in the space below the progress view's recyclerTopHeight: with
        // screenHeight 2000, recyclerTopHeight 800 and 260 dp as 780 px, the margin is (2000 − 800
        // − 780) / 2 + 800 = 1010.
        val recyclerTopMargin =
            (screenHeight.toFloat() - findViewById<ScanProgressView>(R.id.scan_progress_v).recyclerTopHeight - dpAdapt(
                260f
            )) / 2f + findViewById<ScanProgressView>(R.id.scan_progress_v).recyclerTopHeight
        val recyclerLayoutParams =
            findViewById<RecyclerView>(R.id.scan_app_rv).layoutParams as FrameLayout.LayoutParams
        // 20 dp side margins and no bottom margin.
        recyclerLayoutParams.setMargins(
            dpAdapt(20f).toInt(),
            recyclerTopMargin.toInt(),
            dpAdapt(20f).toInt(),
            0
        )

        findViewById<RecyclerView>(R.id.scan_app_rv).layoutParams = recyclerLayoutParams
    }

    internal fun onScanFinish() {
        // Setting scanStatus lets startRemoveAnim stop once the page count is reached.
        findViewById<ScanProgressView>(R.id.scan_progress_v).scanStatus = true
        setTint()
        // lifecycleScope cancels the pending navigation if the activity is destroyed during the
        // one-second wait.
        lifecycleScope.launch {
            delay(1000)
            startActivity(
                Intent(
                    this@CleanVirusActivity,
                    CleanVirusOptimizeActivity::class.java
                )
            )
            finish()
        }
    }

    internal fun loadLocalAppList(): ArrayList<ApplicationInfo> {
        // Keeps only apps without FLAG_SYSTEM; the result may be empty, which gives zero pages.
        val installedPackages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        var installedApplication = ArrayList<ApplicationInfo>()
        for (info in installedPackages) {
            if (info.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                installedApplication.add(info)
            }
        }
        return installedApplication
    }


    private fun dpAdapt(dpValue: Float): Float {
        return ScreenUtil.dpAdapt(this, dpValue)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer keeps onScanFinish from running after destroy.
        enterAnimation?.cancel()
        outAnimation?.cancel()
        if(countDownTimer!=null){
            countDownTimer?.cancel()
            countDownTimer = null
        }

    }

}
