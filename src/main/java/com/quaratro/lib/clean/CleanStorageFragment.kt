/*
 * Shows a cleaning dashboard with a memory gauge, a WeChat size line and tiles that open cleaning
 * screens. A scan reads real memory use and picks a figure to display from state kept in
 * SharedPreferences. After a recent clean that is the saved reading; otherwise it is a cached or
 * newly random figure. It then counts from the real value to that figure while a ring spins. Scans
 * run once the activity is created, when the fragment is shown again and when a screen started
 * with request code 1 returns. The WeChat size arrives through LiveData on a ViewModel.
 */
package com.quaratro.lib.clean

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.quaratro.lib.clean.utils.StatisticUtils
import com.quaratro.lib.clean.viewmodel.CleanStorageViewModel

/**
 * The memory screen runs with request code 1 and writes its pre-clean reading and time to the
 * "memory_sp" preferences; scanMemory later reads them back.
 */
class CleanStorageFragment:Fragment() {

    private lateinit var viewModel: CleanStorageViewModel
    /**
     * The latest count-up animator, which the AnimatorSet in scanMemory plays.
     */
    private var valueAnim: ValueAnimator? = null
    /**
     * The endless rotation of anim_circle; the count-up's end callback cancels it, as it never
     * ends on its own.
     */
    internal var circleAnim: ObjectAnimator? = null
    /**
     * The set pairing both animators; it is cancelled by a rescan and in onDestroy.
     */
    private var animSet: AnimatorSet? = null

    // The layout's views by id; null once the view is gone, as animator callbacks may come later.
    private val anim_bg: ImageView? get() = view?.findViewById(R.id.anim_bg)
    private val anim_circle: ImageView? get() = view?.findViewById(R.id.anim_circle)
    private val anim_small_circle: ImageView? get() = view?.findViewById(R.id.anim_small_circle)
    private val tv_memory_speed: TextView? get() = view?.findViewById(R.id.tv_memory_speed)
    private val tv_memory_progress: TextView? get() = view?.findViewById(R.id.tv_memory_progress)
    private val view_wechat: View? get() = view?.findViewById(R.id.view_wechat)
    private val view_short_video: View? get() = view?.findViewById(R.id.view_short_video)
    private val view_storage: View? get() = view?.findViewById(R.id.view_storage)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.clean_module_storage_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatisticUtils.event("clean_storage_page")
        // NewInstanceFactory.create instantiates the class directly, so each call here builds a
        // fresh ViewModel.
        viewModel = ViewModelProvider.NewInstanceFactory().create(CleanStorageViewModel::class.java)
        // Each emitted size is written with a fixed suffix; the fragment is the lifecycle owner.
        viewModel.wechatSize.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tv_wechat_size).text = "${it}待清理"
        })

        // Before opening the memory screen, the real usage and the click time are saved, so scans
        // in the next five minutes show that saved reading.
        anim_bg?.setOnClickListener {
            StatisticUtils.event("clean_storage_onclick_memory")
            activity?.let {
                it.saveMemory(it.getCurrentMemory())
                it.saveMemoryCleanTime(System.currentTimeMillis())
            }
            // Request code 1 makes onActivityResult rescan on return, whatever the result code;
            // the short-video and storage tiles use startActivity and cause no rescan.
            startActivityForResult(Intent(activity, CleanMemoryActivity::class.java), 1)
        }

        view_wechat?.setOnClickListener {
            StatisticUtils.event("clean_storage_wechat_page_onclick")
            startActivityForResult(Intent(activity, CleanWechatActivity::class.java), 1)
        }

        view_short_video?.setOnClickListener {
            StatisticUtils.event("clean_storage_onclick_video")
            startActivity(Intent(activity, CleanShortActivity::class.java))
        }

        view_storage?.setOnClickListener {
            StatisticUtils.event("clean_storage_onclick_rom")

            startActivity(Intent(activity, CleanRomActivity::class.java))
        }

        scan()
    }

    override fun onDestroy() {
        super.onDestroy()
        animSet?.cancel()
    }

    private fun Activity.getCurrentMemory(): Int {
        val systemService =
            this.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val outInfo = ActivityManager.MemoryInfo()
        systemService.getMemoryInfo(outInfo)
        val largeTotal = outInfo.totalMem
        val largeAva = outInfo.availMem
        // Percentage of memory in use; 100f makes the division floating-point, e.g. 4.5 GB used
        // of 6 GB gives 75 instead of 0.
        return ((largeTotal - largeAva) * 100f / largeTotal).toInt()
    }

    /**
     * Runs when the fragment is shown or hidden by a transaction; showing it again triggers a
     * fresh scan.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            scan()
    }

    private fun scan() {
        scanMemory()
        scanWechat()
    }

    private fun scanWechat() {
        viewModel.scanWechat()
    }

    /**
     * Does nothing when the fragment has no activity, as every read and write here goes through
     * it.
     */
    private fun scanMemory() {
        activity?.let {
            // A rescan replaces a count-up that still runs: the old one ends here, rotation too.
            animSet?.cancel()
            val currentMemory = it.getCurrentMemory()
            // The shown value is kept after a recent clean and only re-rolled every few minutes
            val showMemory: Int = if (System.currentTimeMillis() - it.getMemoryCleanTime() > 5 * 60 * 1000) {
                // 3 * 60 * 1000 is 180000 ms; within it the previously stored figure is reused so
                // repeated scans show the same number.
                if (System.currentTimeMillis() - it.getMemoryShowTime() > 3 * 60 * 1000) {
                    // Every branch yields at least 60: e.g. 85 picks from 85..90, 70 from 80..90
                    // and 40 from 60..90.
                    val randomMemory = when {
                        currentMemory >= 90 -> (90..99).random()
                        currentMemory >= 80 -> (currentMemory..90).random()
                        currentMemory < 50 -> (60..90).random()
                        else -> (currentMemory + 10..90).random()
                    }
                    it.saveShowMemory(randomMemory)
                    it.saveMemoryShowTime(System.currentTimeMillis())
                    randomMemory
                } else {
                    it.getShowMemory()
                }
            } else {
                it.getMemory()
            }

            anim_bg?.setImageResource(R.drawable.clean_module_memory_circle_blue)
            anim_circle?.setImageResource(R.drawable.clean_module_memory_anim_blue)
            anim_small_circle?.setImageResource(R.drawable.clean_module_memory_circle_small_blue)
            tv_memory_speed?.text = getString(R.string.scanning_point)
            tv_memory_speed?.textSize = 15f
            // The gauge cannot be tapped while counting; the end callback enables it again.
            anim_bg?.isEnabled = false
            // Counts from the real value to the shown one over 5000 ms, downward if the saved
            // reading is lower.
            val anim = ValueAnimator.ofInt(currentMemory, showMemory)
            anim.run {
                duration = 5000
                addUpdateListener { animation ->
                    tv_memory_progress?.text = "${animation.animatedValue}%"
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    // Android calls this after a cancel too, so a cancelled scan also re-enables
                    // the gauge and recolours it.
                    override fun onAnimationEnd(animation: Animator?) {
                        anim_bg?.isEnabled = true
                        circleAnim?.cancel()
                        tv_memory_speed?.text = getString(R.string.click_to_accelerate)
                        tv_memory_speed?.textSize = 17f
                        // Random figures are never below 60, so blue appears only for a saved
                        // reading under 60; e.g. 55 stays blue and 72 turns orange.
                        if (showMemory < 60) {
                            anim_bg?.setImageResource(R.drawable.clean_module_memory_circle_blue)
                            anim_circle?.setImageResource(R.drawable.clean_module_memory_anim_blue)
                            anim_small_circle?.setImageResource(R.drawable.clean_module_memory_circle_small_blue)
                        } else {
                            anim_bg?.setImageResource(R.drawable.clean_module_memory_circle_orange)
                            anim_circle?.setImageResource(R.drawable.clean_module_memory_anim_orange)
                            anim_small_circle?.setImageResource(R.drawable.clean_module_memory_circle_small_orange)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
                valueAnim = this
            }

            // One full turn every 100 ms, restarted forever with a linear pace.
            circleAnim = ObjectAnimator.ofFloat(anim_circle, "Rotation", 0f, 360f).apply {
                duration = 100
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }
            AnimatorSet().apply {
                // Both animators start together; the set finishes only once the rotation is
                // cancelled.
                play(valueAnim).with(circleAnim)
                start()
                animSet = this
            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            scan()
        }
    }

    /**
     * All state lives in the private "memory_sp" file; apply() writes asynchronously, and the
     * getters default to 0 when a key is missing.
     */
    private fun Context.saveMemory(memory: Int) {
        getSharedPreferences("memory_sp", Context.MODE_PRIVATE).edit()
            .putInt("memory_save", memory).apply()
    }

    private fun Context.getMemory(): Int {
        return getSharedPreferences("memory_sp", Context.MODE_PRIVATE).getInt("memory_save", 0)
    }

    private fun Context.saveMemoryCleanTime(time: Long) {
        getSharedPreferences("memory_sp", Context.MODE_PRIVATE).edit()
            .putLong("memory_clean_time", time).apply()
    }

    private fun Context.getMemoryCleanTime(): Long {
        return getSharedPreferences("memory_sp", Context.MODE_PRIVATE).getLong(
            "memory_clean_time",
            0
        )
    }

    /**
     * Holds the last random figure, which stays valid for three minutes after memory_show_time.
     */
    private fun Context.getShowMemory(): Int {
        return getSharedPreferences("memory_sp", Context.MODE_PRIVATE).getInt("memory_show", 0)
    }

    private fun Context.saveShowMemory(memory: Int) {
        getSharedPreferences("memory_sp", Context.MODE_PRIVATE).edit()
            .putInt("memory_show", memory).apply()
    }

    private fun Context.saveMemoryShowTime(time: Long) {
        getSharedPreferences("memory_sp", Context.MODE_PRIVATE).edit()
            .putLong("memory_show_time", time).apply()
    }

    private fun Context.getMemoryShowTime(): Long {
        return getSharedPreferences("memory_sp", Context.MODE_PRIVATE).getLong(
            "memory_show_time",
            0
        )
    }
}
