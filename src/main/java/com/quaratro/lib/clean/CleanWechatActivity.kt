/*
 * Shows a WeChat junk scan-and-clean screen. On create it starts the view model's scan and shows
 * each category size and the selected total from the view model's LiveData. A fan image spins
 * until the finish value arrives. Tapping a category row toggles its image checkbox and sends the
 * three flags to changeSelectList, while the total row sets all three at once. The clean button
 * deletes the selection, builds a pushclean link with the selected size and texts, and opens
 * CleaningActivity with request code 1; a RESULT_OK reply closes this screen.
 */
package com.quaratro.lib.clean

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.quaratro.lib.analystic.AnalyticsUtils
import com.quaratro.lib.clean.utils.byteToFitSizeForStorageArray
import com.quaratro.lib.clean.utils.StatisticUtils
import com.quaratro.lib.clean.viewmodel.PushCleanWechatViewModel

class CleanWechatActivity : AppCompatActivity() {
    /**
     * Created directly by the factory rather than through a ViewModelStore, so the instance lives
     * only as long as this activity object.
     */
    private val viewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(PushCleanWechatViewModel::class.java)
    }
    /**
     * Held so onStart, onStop and the finish observer can start or cancel the same animator.
     */
    private var mAnimFan:ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clean_module_push_clean_wechat_activity)
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
        // ORs onto the flags set just above; if this ran first, the later assignment would wipe
        // the light-status-bar flag.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
        // The callback receives text for the scan path view, so the label follows the scan as it
        // reports.
        viewModel.scanWechat {
            findViewById<TextView>(R.id.tv_scan_path).text = it
        }
        viewModel.cacheSize.observe(this, Observer {
            findViewById<TextView>(R.id.tv_cache).text = it
        })
        viewModel.circleSize.observe(this, Observer {
            findViewById<TextView>(R.id.tv_circle_cache).text = it
        })
        viewModel.logSize.observe(this, Observer {
            findViewById<TextView>(R.id.tv_log).text = it
        })
        viewModel.allSize.observe(this, Observer { })
        // Runs once the scan finishes: it stops the fan, shows the total, enables cleaning and
        // marks every checkbox selected.
        viewModel.finish.observe(this, Observer {
            mAnimFan?.cancel()
            findViewById<TextView>(R.id.tv_scan_path).text = "日志、图片等垃圾文件清理不影响聊天记录"
            //找到一共发现多少垃圾
            findViewById<TextView>(R.id.tv_scan_title).text = SpannableString("共发现${it}的微信垃圾文件").apply {
                // The prefix before the size is three characters, so the span starts at 3; for it
                // = "12.5MB" the colour covers characters 3 to 9.
                setSpan(ForegroundColorSpan(Color.parseColor("#FFA43E")), 3, 3+it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            findViewById<TextView>(R.id.tv_clean).isEnabled = true
            findViewById<ImageView>(R.id.image_fan_bg).isSelected = true
            findViewById<ImageView>(R.id.image_fan_shadow).isSelected = true
            findViewById<ImageView>(R.id.checkbox_other_cache_clean).isSelected = true
            findViewById<ImageView>(R.id.checkbox_circle_cache_clean).isSelected = true
            findViewById<ImageView>(R.id.checkbox_cache_clean).isSelected = true
            findViewById<ImageView>(R.id.checkbox_clean).isSelected = true
        })
        viewModel.selectSizeLive.observe(this, Observer {
            findViewById<TextView>(R.id.tv_all).text = it
            findViewById<TextView>(R.id.tv_anim_size).text = SpannableString(it).apply {
                // Matches a plain byte count such as "512B" or "-0.5B", where only the one-letter
                // unit "B" is shrunk to half size.
                if (it.matches(Regex("-?(([0-9]\\d*)|0)(\\.\\d*[0-9])?B"))) {
                    setSpan(RelativeSizeSpan(0.5f), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    // Any other value has its last three characters shrunk, so the string must be
                    // at least three characters long.
                    setSpan(RelativeSizeSpan(0.5f), length - 3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        })
        // Rotates from 360 to 0 degrees, one full turn every 600 ms, repeating until cancelled.
        mAnimFan = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.image_fan), "rotation", 360f, 0f).apply {
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            duration = 600
        }

        // Tapping any single category always clears the "all" checkbox, even if all three end up
        // selected; the flags go in the order cache, other, circle.
        findViewById<FrameLayout>(R.id.view_cache).setOnClickListener {
            findViewById<ImageView>(R.id.checkbox_clean).isSelected = false
            findViewById<ImageView>(R.id.checkbox_cache_clean).isSelected = !findViewById<ImageView>(R.id.checkbox_cache_clean).isSelected
            viewModel.changeSelectList(findViewById<ImageView>(R.id.checkbox_cache_clean).isSelected,findViewById<ImageView>(R.id.checkbox_other_cache_clean).isSelected,findViewById<ImageView>(R.id.checkbox_circle_cache_clean).isSelected)
        }
        findViewById<FrameLayout>(R.id.view_circle_cache).setOnClickListener {
            findViewById<ImageView>(R.id.checkbox_clean).isSelected = false
            findViewById<ImageView>(R.id.checkbox_circle_cache_clean).isSelected = !findViewById<ImageView>(R.id.checkbox_circle_cache_clean).isSelected
            viewModel.changeSelectList(findViewById<ImageView>(R.id.checkbox_cache_clean).isSelected,findViewById<ImageView>(R.id.checkbox_other_cache_clean).isSelected,findViewById<ImageView>(R.id.checkbox_circle_cache_clean).isSelected)
        }
        findViewById<FrameLayout>(R.id.view_other_cache).setOnClickListener {
            findViewById<ImageView>(R.id.checkbox_clean).isSelected = false
            findViewById<ImageView>(R.id.checkbox_other_cache_clean).isSelected = !findViewById<ImageView>(R.id.checkbox_other_cache_clean).isSelected
            viewModel.changeSelectList(findViewById<ImageView>(R.id.checkbox_cache_clean).isSelected,findViewById<ImageView>(R.id.checkbox_other_cache_clean).isSelected,findViewById<ImageView>(R.id.checkbox_circle_cache_clean).isSelected)
        }
        // The "all" row flips its own box and forces all three category boxes to match it before
        // sending the flags.
        findViewById<FrameLayout>(R.id.view_total_cache).setOnClickListener {
            findViewById<ImageView>(R.id.checkbox_clean).isSelected = !findViewById<ImageView>(R.id.checkbox_clean).isSelected
            if (!findViewById<ImageView>(R.id.checkbox_clean).isSelected){
                findViewById<ImageView>(R.id.checkbox_cache_clean).isSelected = false
                findViewById<ImageView>(R.id.checkbox_other_cache_clean).isSelected = false
                findViewById<ImageView>(R.id.checkbox_circle_cache_clean).isSelected = false
            } else {
                findViewById<ImageView>(R.id.checkbox_cache_clean).isSelected = true
                findViewById<ImageView>(R.id.checkbox_other_cache_clean).isSelected = true
                findViewById<ImageView>(R.id.checkbox_circle_cache_clean).isSelected = true
            }
            viewModel.changeSelectList(findViewById<ImageView>(R.id.checkbox_cache_clean).isSelected,findViewById<ImageView>(R.id.checkbox_other_cache_clean).isSelected,findViewById<ImageView>(R.id.checkbox_circle_cache_clean).isSelected)
        }
        findViewById<TextView>(R.id.tv_clean).setOnClickListener {
            StatisticUtils.event("push_clean_wechat_page")
            viewModel.deleteList()
            // Index 0 holds the size figure and index 1 its unit, and the two are joined for the
            // display strings below.
            byteToFitSizeForStorageArray(viewModel.selectSize).apply {
                val totalSize = get(0)
                val totalUnit = get(1)
                //做跳转链接
                val sb = StringBuilder("mida://pushclean?type=3")
                sb.append("&size=$totalSize")
                sb.append("&sizeUnit=$totalUnit")
                // Each text value is formatted with the size and unit and appended into the query
                // unencoded.
                sb.append("&cleanFinish=${String.format(getString(R.string.have_clean_trash_for_you), totalSize + totalUnit)}")
                sb.append("&cleanFinishVideo=${getString(R.string.watch_video_clean)}")
                sb.append("&cleanFinishTitle=微信更轻更快")
                sb.append("&cleanTitle=${String.format(getString(R.string.clean_trash), totalSize + totalUnit)}")
                // Appends a random integer from 10 to 20, followed by "%25", the URL-encoded form
                // of a percent sign.
                sb.append("&speedDesc=${getString(R.string.speed_up_your_phone)}${(10..20).random()}%25")
                // Request code 1 must match the branch in onActivityResult that closes this
                // screen.
                startActivityForResult(Intent(this@CleanWechatActivity, CleaningActivity::class.java).apply {
                    putExtra("url", sb.toString())
                }, 1)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A null finish value means the scan has not finished yet, so returning to the screen
        // after the scan leaves the fan still.
        if (viewModel.finish.value==null){
            mAnimFan?.start()
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels on every stop, so onStart is the only place the spin resumes.
        mAnimFan?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1 with RESULT_OK finishes the activity; any other result keeps the user
        // here.
        when (requestCode) {
            1 -> {
                if (resultCode == RESULT_OK) {
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // NoClassDefFoundError is caught so the screen still resumes when the analytics class
        // cannot be loaded at runtime.
        try {
            AnalyticsUtils.onResume(this)
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Same guard as onResume, so pausing is not blocked by a missing analytics class.
        try {
            AnalyticsUtils.onPause(this)
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
    }
}
