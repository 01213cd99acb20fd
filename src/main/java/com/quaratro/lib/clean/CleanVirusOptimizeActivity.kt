/*
 * Runs a timed progress screen for cleaning type "9". onCreate lays out the screen, draws it under
 * a transparent status bar and starts a countdown of 10 to 12 seconds. Each 100 ms tick turns the
 * elapsed time into a whole percentage for the progress view, and the finish pushes it to 100
 * before toFinishView takes over. toFinishView waits half a second, shows an ad through
 * AdvertUtils and, once the ad callback fires, opens CleanFinishActivity with a pushclean URL and
 * closes this screen. The timer and onBackPressed share isCountingDown, so Back does nothing while
 * the count runs.
 */
package com.quaratro.lib.clean

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quaratro.lib.clean.utils.AdvertUtils
import com.quaratro.lib.clean.view.OptimizeProgressView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CleanVirusOptimizeActivity : AppCompatActivity() {
    // Fixed symbols so the formatted value can be parsed back with toFloat()
    var df = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
    private var countDownTimer: CountDownTimer? = null
    var isCountingDown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clean_module_virus_optimize_activity)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        findViewById<OptimizeProgressView>(R.id.optimize_progress_view).bindCurActivity(this)
        // 适配沉浸式状态栏，兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    private fun initData() {
        startCount()
    }

    private fun initListener() {

    }

    private fun startCount() {
        // The total duration is a random whole number of seconds: 10000, 11000 or 12000 ms.
        val time = ((10..12).random() * 1000).toLong()
        // If a timer already exists, this call only cancels and clears it, and no new count starts
        // until a later call finds the field null.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        } else {
            countDownTimer = object : CountDownTimer(time, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    isCountingDown = true
                    // The elapsed fraction is rounded to at most two decimals; with time 11000 and
                    // 5500 ms left this gives "0.5".
                    val progress = df.format((time - millisUntilFinished).toFloat() / time)
                    // Parsing the text back depends on the US symbols in df, and "0.5" becomes 50,
                    // so the bar moves in whole-percent steps.
                    val progressInt = (100 * progress.toFloat()).toInt()
                    findViewById<OptimizeProgressView>(R.id.optimize_progress_view).setCurProgress(
                        progressInt
                    )
                }

                override fun onFinish() {
                    findViewById<OptimizeProgressView>(R.id.optimize_progress_view).setCurProgress(100)
                    isCountingDown = false
                    toFinishView()

                }
            }
            countDownTimer?.start()
        }
    }

    fun toFinishView() {
        val builder = StringBuilder("mida://pushclean?type=9")
        builder.append("&cleanTitle=已优化")
        lifecycleScope.launch {
            // Because this runs in lifecycleScope, the delay and the ad call are dropped if the
            // activity is destroyed first.
            delay(500)
            AdvertUtils.showCleanAnimFinishVideo(
                this@CleanVirusOptimizeActivity,
                "9",
                object : AdvertUtils.AdvertCallBack {
                    override fun next() {
                        val intent = Intent(
                            this@CleanVirusOptimizeActivity, CleanFinishActivity::class.java
                        )
                        intent.putExtra("url", builder.toString())
                        startActivityForResult(intent, 1)
                        // Finishing right after the launch takes the progress screen off the back
                        // stack.
                        finish()

                    }

                })
        }
    }

    override fun onBackPressed() {
        if (!isCountingDown) super.onBackPressed()  // 倒计时处于读秒状态时，停止返回
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks, so onFinish cannot call toFinishView after the activity
        // is gone.
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
