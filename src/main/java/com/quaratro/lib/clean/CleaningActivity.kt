/*
 * Shows a cleaning animation picked by the "type" query parameter of the "url" extra, then a
 * finish screen, then opens CleanFinishActivity. onCreate reads the texts and a size from that URL
 * and starts one of the scan paths. cleanAppAnim waits for ScanLoadingView's callback and
 * cleanMemoryAnim waits for the end of its countdown; both then call startFinishAnim.
 * startFinishAnim fills the finish texts from the fields onCreate set, fades them in, and after
 * one second asks AdvertUtils to show a video; that call's next() callback opens
 * CleanFinishActivity for a result. When that activity returns RESULT_OK, this one also finishes
 * with RESULT_OK.
 */
package com.quaratro.lib.clean

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.quaratro.lib.analystic.AnalyticsUtils
import com.quaratro.lib.clean.utils.AdvertUtils
import com.quaratro.lib.clean.utils.StatisticUtils
import com.quaratro.lib.clean.view.BubbleView
import com.quaratro.lib.clean.view.ScanLoadingView

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CleaningActivity : AppCompatActivity() {
    /**
     * When true, startFinishAnim puts descVideo on a second line under desc in the finish
     * description.
     */
    private var showAd = false
    /**
     * Holds the scan animation of the memory path or of cleanWechatAnim. Two of its children
     * repeat forever, so it stops only when cancelled, either by the memory countdown's end or by
     * onDestroy.
     */
    private val mAnimCleanSet = AnimatorSet()
    /**
     * These finish-screen animators are kept in fields so that onDestroy can cancel them.
     */
    private val mAnimFinish = AnimatorSet()
    private var mAnimTextAlpha: ValueAnimator? = null
    /**
     * The raw link from the "url" extra, passed unchanged to CleanFinishActivity.
     */
    var url: String? = null
    /**
     * Chooses the scan path and the statistics event, and is passed to AdvertUtils. It stays null
     * when the URL is empty.
     */
    var type: String? = null
    /**
     * One set per clean_title view. Each is built and started only by cleanAppAnim.
     */
    private val mTextAnim1 = AnimatorSet()
    private val mTextAnim2 = AnimatorSet()
    private val mTextAnim3 = AnimatorSet()
    private val mTextAnim4 = AnimatorSet()
    private val mTextAnim5 = AnimatorSet()
    private val mTextAnim6 = AnimatorSet()

    /**
     * onCreate first fills these from string resources, then replaces each one whose query
     * parameter is present.
     */
    var descTitle: String? = null
    var desc: String? = null
    var descVideo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clean_module_cleaning_activity)
        // statusBarColor exists only from API 21, hence the guard. The layout flags let the
        // content draw under the now transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView: View = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }

        findViewById<TextView>(R.id.clean_title_1).setText(R.string.other_trash)
        findViewById<TextView>(R.id.clean_title_2).setText(R.string.system_trash)
        findViewById<TextView>(R.id.clean_title_3).setText(R.string.ad_cache)
        findViewById<TextView>(R.id.clean_title_4).setText(R.string.uninstall_residue)
        findViewById<TextView>(R.id.clean_title_5).setText(R.string.installation_package)
        findViewById<TextView>(R.id.clean_title_6).setText(R.string.memory_trash)
        
        // This is sent before the URL check, so it goes out even when onCreate returns early.
        sendBroadcast(Intent("ad_video_prepare_action"))
        
        descTitle = getString(R.string.mobile_phone_clean_as_new)
        // The default text always uses the fixed "425MB". The size computed below never reaches
        // desc; only the cleanFinish parameter replaces this text.
        desc = String.format(getString(R.string.have_clean_trash_for_you), "425MB")
        descVideo = getString(R.string.watch_video_clean)

        url = intent?.getStringExtra("url")
        // With no URL, type stays null and no animation starts. The finish screen and the hand-off
        // never happen, and only the six titles are shown.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val uri = Uri.parse(url)

        type = uri.getQueryParameter("type")

        uri.getQueryParameter("cleanFinish")?.let {
            desc = it
        }

        uri.getQueryParameter("cleanFinishVideo")?.let {
            descVideo = it
        }

        uri.getQueryParameter("cleanFinishTitle")?.let {
            descTitle = it
        }

        // Values under 10 move down one unit and are multiplied by 1000. For example, size=3 with
        // GB gives 3000 MB, size=5.5 with MB gives 5500 KB, and size=20 with MB stays 20 MB. A
        // missing size throws here, and a non-numeric one fails in toFloat; both are caught and
        // give null.
        var sizeUnit = uri.getQueryParameter("sizeUnit") ?: "MB"
        val size = try {
            val size = uri.getQueryParameter("size") ?: throw NullPointerException()
            if (sizeUnit.contains("GB") && size.toFloat() < 10) {
                sizeUnit = sizeUnit.replace("GB", "MB")
                size.toFloat() * 1000
            } else if (sizeUnit.contains("MB") && size.toFloat() < 10) {
                sizeUnit = sizeUnit.replace("MB", "KB")
                size.toFloat() * 1000
            } else {
                size.toFloat()
            }
        } catch (e: Exception) {
            null
        }
        // A null size falls back to 435 in the current unit. toInt truncates, so 12.9 becomes 12.
        val insertSize = (size ?: 435f).toInt()
        
        // 埋点统计：根据页面类型区分
        when (type) {
            "1" -> {
                StatisticUtils.event("push_clean_storage_page") // 推送-手机清理页面
            }
            "2" -> {
                StatisticUtils.event("push_clean_memory_page") // 推送-内存清理页面
            }
        }

        // Only the types listed here start anything. Type "5" skips the scan and goes straight to
        // the finish screen. A null or unknown type leaves the screen without animation.
        when (type) {
            "1", "3", "4", "6", "7" -> {
                cleanAppAnim(insertSize, sizeUnit)
            }
            "2" -> {
                cleanMemoryAnim(insertSize, sizeUnit)
            }
            "5" -> {
                startFinishAnim()
            }
        }
    }

    /**
     * Switches to the memory layout and spins two fans while a countdown from size to 0 runs. The
     * countdown, the fans and the finish hand-off all share mAnimCleanSet.
     */
    private fun cleanMemoryAnim(size: Int, sizeUnit: String) {
        findViewById<ConstraintLayout>(R.id.view_root)
            .setBackgroundResource(R.drawable.clean_module_shape_memory_bg)
        findViewById<View>(R.id.view_clean_memory).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_memory).text = size.toString()
        findViewById<TextView>(R.id.tv_memory_unit).text = sizeUnit + getString(R.string.memory)

        // Both fans turn from 360 to 0 degrees, the background once per 300 ms and the front once
        // per 100 ms. They repeat with no limit, so only a cancel of the set stops them.
        val rotationBg = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_fan_bg), "rotation", 360f, 0f).apply {
            duration = 300
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE

        }
        val rotation = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_fan), "rotation", 360f, 0f).apply {
            duration = 100
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
        // Counts the shown amount down from size to 0 over 5 s. Its end, not the fans, which turn
        // until then, is what leads to the finish screen.
        ValueAnimator.ofInt(size, 0).apply {
            duration = 5000
            addUpdateListener {
                val value = it.animatedValue as Int
                findViewById<TextView>(R.id.tv_memory).text = value.toString()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<View>(R.id.view_clean_memory).visibility = View.GONE
                    findViewById<BubbleView>(R.id.bubble_view).clear()
                    // Stops the fans. onDestroy's cancel of the set ends the count too, and comes
                    // here while it already cancels them.
                    if (!isDestroyed) mAnimCleanSet.cancel()
                    startFinishAnim()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })

        }.also {
            mAnimCleanSet.run {
                // All three animators start together. Because two never end, the set ends only
                // when it is cancelled.
                play(rotationBg).with(rotation).with(it)
                start()
            }
        }
    }

    /**
     * Only ScanLoadingView's completion callback leads to the finish screen. The six title
     * animations run on their own, from 1 s to 4 s, and do not gate anything.
     */
    private fun cleanAppAnim(size: Int, sizeUnit: String) {
        findViewById<View>(R.id.view_clean_app).visibility = View.VISIBLE

        findViewById<ScanLoadingView>(R.id.scan_loading).startCountDownAnim(size, sizeUnit) {
            findViewById<View>(R.id.view_clean_app).visibility = View.GONE
            startFinishAnim()
        }

        // Each title moves from its place by fixed dp offsets while it fades and shrinks to
        // nothing. For example, title 1 moves 30 dp right and 86 dp down over 2 s. Negative X
        // offsets, as on titles 3, 5 and 6, move the title left.
        ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_1), "translationX",  0f, dip2px(this, 30f).toFloat()).also {
            mTextAnim1.play(it).with(
                ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_1), "translationY",  0f, dip2px(this, 86f).toFloat()))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_1), "alpha",  1f, 0f))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_1), "ScaleX",  1f, 0f))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_1), "ScaleY",  1f, 0f))
            // A duration set on an AnimatorSet replaces the duration of each child, so all five
            // parts of a title end together.
            mTextAnim1.duration = 2000
            mTextAnim1.start()
        }

        ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_2), "translationX",  0f, dip2px(this, 70f).toFloat()).also {
            mTextAnim2.play(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_2), "alpha",  1f, 0f))
                .with(it)
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_2), "translationY",  0f, dip2px(this, 182f).toFloat()))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_2), "ScaleX",  1f, 0f))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_2), "ScaleY",  1f, 0f))
            mTextAnim2.duration = 3000
            mTextAnim2.start()

        }

        ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_3), "translationX",  0f, -dip2px(this, 70f).toFloat()).also {
            mTextAnim3.play(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_3), "alpha",  1f, 0f))
                .with(it).with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_3), "translationY",  0f, dip2px(this, 188f).toFloat()))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_3), "ScaleX",  1f, 0f))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_3), "ScaleY",  1f, 0f))
            mTextAnim3.duration = 4000
            mTextAnim3.start()
        }

        ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_4), "translationX",  0f, dip2px(this, 60f).toFloat()).also {
            mTextAnim4.play(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_4), "alpha",  1f, 0f))
                .with(it)
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_4), "translationY",  0f, dip2px(this, 134f).toFloat()))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_4), "ScaleX",  1f, 0f))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_4), "ScaleY",  1f, 0f))
            mTextAnim4.duration = 1800
            mTextAnim4.start()
        }

        ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_5), "translationX",  0f, -dip2px(this, 50f).toFloat()).also {
            mTextAnim5.play(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_5), "alpha",  1f, 0f))
                .with(it)
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_5), "translationY",  0f, dip2px(this, 149f).toFloat()))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_5), "ScaleX",  1f, 0f))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_5), "ScaleY",  1f, 0f))
            mTextAnim5.duration = 1800
            mTextAnim5.start()
        }

        ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_6), "translationX",  0f, -dip2px(this, 40f).toFloat()).also {
            mTextAnim6.play(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_6), "alpha",  1f, 0f))
                .with(it)
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_6), "translationY",  0f, dip2px(this, 104f).toFloat()))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_6), "ScaleX",  1f, 0f))
                .with(ObjectAnimator.ofFloat(findViewById<TextView>(R.id.clean_title_6), "ScaleY",  1f, 0f))
            mTextAnim6.duration = 1000
            mTextAnim6.start()
        }
    }

    /**
     * The rotation reverses direction every 300 ms with no limit. The 2 s horizontal shrink is the
     * only part whose end calls startFinishAnim.
     */
    private fun cleanWechatAnim() {
        findViewById<ImageView>(R.id.image_clean).visibility = View.VISIBLE

        val rotation = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.image_clean), "rotation", 0f, 360f).apply {
            duration = 300
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
        val scaleX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.image_clean), "scaleX", 1f, 0f).apply {
            duration = 2000
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    startFinishAnim()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
        }
        val scaleY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.image_clean), "scaleY", 1f, 0f).apply {
            duration = 2000
        }

        mAnimCleanSet.play(rotation).with(scaleX).with(scaleY)
        mAnimCleanSet.start()
    }

    /**
     * Shows the finish view with the title and description, grows the cup, fades in the text, and
     * then hands off to the advert and the next screen.
     */
    private fun startFinishAnim() {
        findViewById<View>(R.id.view_finish).visibility = View.VISIBLE
        
        // 设置标题和描述文案
        val actualDesc = if (showAd) {
            desc + "\n" + descVideo
        } else {
            desc
        }
        
        findViewById<TextView>(R.id.tv_title).text = descTitle
        findViewById<TextView>(R.id.tv_desc).text = actualDesc
        
        // The cup grows from zero to full size on both axes in 300 ms. The two scales play
        // together in mAnimFinish.
        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.image_cup), "scaleX", 0f, 1f).apply {
            duration = 300
        }.also {
            mAnimFinish.run {
                play(it).with(ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.image_cup), "scaleY", 0f, 1f).apply {
                    duration = 300
                })
                start()
            }
        }

        // One animator drives the alpha of both texts, so they fade in together over 1 s.
        mAnimTextAlpha = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            addUpdateListener {
                val value = it.animatedValue as Float
                findViewById<TextView>(R.id.tv_title).alpha = value
                findViewById<TextView>(R.id.tv_desc).alpha = value
            }
        }.also {
            it.start()
        }

        // 延迟1秒后显示视频广告
        lifecycleScope.launch {
            delay(1000)
            AdvertUtils.showCleanAnimFinishVideo(this@CleaningActivity, type, object : AdvertUtils.AdvertCallBack {
                override fun next() {
                    val intent = Intent(this@CleaningActivity, CleanFinishActivity::class.java)
                    intent.putExtra("url", url)
                    // Request code 1 must match the check in onActivityResult, or the success
                    // result will not close this screen.
                    startActivityForResult(intent, 1)
                }
            })
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 30 dp gives
     * 82.5 + 0.5 = 83 px.
     */
    fun dip2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * Cancels the animators that are held in fields: the clean set, the cup set and the text fade.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAnimCleanSet.cancel()
        mAnimFinish.cancel()
        mAnimTextAlpha?.cancel()
    }

    /**
     * The body is empty and does not call super, so the back key cannot close this screen.
     */
    override fun onBackPressed() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancel from CleanFinishActivity, leaves this activity open
        // on its finish screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The error is caught so that a build without the analytics classes does not crash on
        // resume or pause.
        try {
            AnalyticsUtils.onResume(this)
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            AnalyticsUtils.onPause(this)
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
    }
}
