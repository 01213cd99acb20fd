/*
 * Shows one Tuia advert as a banner, an insert dialog, a floating or top-right icon, or a
 * full-screen splash. Each public display method checks the config data and then calls
 * requestImage. requestImage fetches the image bytes and the click link in a coroutine on the main
 * thread and passes both to a callback. That callback hands them to a private method, which
 * inflates a layout, decodes the bytes with Glide and reports display, click, close or failure to
 * the listener. One instance's calls share the coroutine job and the splash countdown timer, and
 * onDestroy cancels both.
 */
package com.quaratro.addlib.add.tuia

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.quaratro.addlib.R
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.config.behavior.diaplay.DisplayBehavior
import com.quaratro.lib.config.listener.OnAdvertListener
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as a lifecycle observer only after displaySplash registers it with an AppCompatActivity.
 * The other display methods never register it, so for them nothing calls onDestroy automatically.
 */
class TuiaDisplay : DisplayBehavior, LifecycleObserver {

    /**
     * Parent of every coroutine that requestImage launches. Once cancelled, later launches in
     * serviceScope never run their body, so an instance is not reusable after onDestroy.
     */
    private val job: CompletableJob = Job()
    /**
     * Dispatchers.Main lets the show callback touch views directly after the repository calls
     * return.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Shared by all splash calls on this instance. displaySplash cancels and replaces it, and
     * onDestroy and both splash click handlers cancel it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Cancels the countdown so onFinish cannot call listener.close after the page is gone. It also
     * cancels the job so any pending request never reaches its show callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Keep
    fun onDestroy() {
        countDownTimer?.cancel()
        job.cancel()
    }

    /**
     * Runs the image request first and the link request second in one coroutine, then calls show
     * once with both results. Either result may be null, and each caller treats a null as a
     * failure.
     */
    private fun requestImage(context: Context, appInfo: TuiaData, ad: TuiaAd, show: (ByteArray?, String?) -> Unit) {
        serviceScope.launch {
            val tuiaRepository = TuiaRepository()
            val byteArray = tuiaRepository.requestTuiaImage(
                ad.imgUrl, appInfo.appKey, appInfo.appSecret, ad.appCodeId,
                TuiaParamsUtils.getMDDevice(context), TuiaParamsUtils.getPhoneImei(context)
            )
            val link = tuiaRepository.getActivityUrl(
                ad.actUrl, appInfo.appKey, ad.appCodeId,
                TuiaParamsUtils.getPhoneImei(context)
            )
            // Runs on the main thread whether or not the results are null. A null check is the
            // caller's job.
            show(byteArray, link)
        }
    }

    /**
     * A null data, a data object that is not a TuiaConfigData, a null inner data, context or ad
     * all throw inside the try and are reported once through listener.failed. Failures after the
     * request starts arrive later, through the callback.
     */
    override fun displayBanner(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            if (data == null) throw IllegalAccessException("tuia ad is null")

            val appInfo = (data as TuiaConfigData).data
            if (appInfo == null) throw IllegalAccessException("tuia ad is null")

            val context = data.context!!
            val ad = appInfo.ad!!
            requestImage(context, appInfo, ad) { byteArray: ByteArray?, link: String? ->
                if (byteArray == null || link == null) {
                    listener?.failed("tuia request pic or link is null")
                    // Returns from the callback lambda only, so displayRealBanner is skipped.
                    return@requestImage
                }
                displayRealBanner(data, byteArray, link, listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuia display error " + e.message)
        }

    }

    /**
     * Follows the same checks and request flow as displayBanner but shows the result in a
     * TuiaAddDialog instead of inside data.parent.
     */
    override fun displayInsert(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            if (data == null) throw IllegalAccessException("tuia ad is null")

            val appInfo = (data as TuiaConfigData).data
            if (appInfo == null) throw IllegalAccessException("tuia ad is null")

            val context = data.context!!
            // The dialog is built on an Activity. Another context fails this cast here, inside the
            // try, and is reported through failed.
            val activity = context as Activity
            val ad = appInfo.ad!!
            requestImage(context, appInfo, ad) { byteArray: ByteArray?, link: String? ->
                if (byteArray == null || link == null) {
                    listener?.failed("tuia request pic or link is null")
                    return@requestImage
                }
                TuiaAddDialog(
                    activity,
                    data,
                    byteArray,
                    link,
                    listener,
                    "示例应用"
                ).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuia display error " + e.message)
        }

    }

    /**
     * One request serves two layouts, chosen by the suffix of data.method. For example,
     * "home_float" ends with "float" and gets the floating layout, while "home_right" gets the
     * top-right layout.
     */
    override fun displayFloat(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            if (data == null) throw IllegalAccessException("tuia ad is null")

            val appInfo = (data as TuiaConfigData).data
            if (appInfo == null) throw IllegalAccessException("tuia ad is null")

            val context = data.context!!
            val ad = appInfo.ad!!
            requestImage(context, appInfo, ad) { byteArray: ByteArray?, link: String? ->
                if (byteArray == null || link == null) {
                    listener?.failed("tuia request pic or link is null")
                    return@requestImage
                }
                if (data.method.endsWith("float")) {
                    displayRealFloat(data, byteArray, link, listener)
                } else {
                    displayRealRight(data, byteArray, link, listener)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuia display error " + e.message)
        }

    }

    /**
     * Uses the same checks as displayBanner and shows the result as a splash with a countdown
     * through displaySplash.
     */
    override fun displayFull(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            if (data == null) throw IllegalAccessException("tuia ad is null")

            val appInfo = (data as TuiaConfigData).data
            if (appInfo == null) throw IllegalAccessException("tuia ad is null")

            val context = data.context!!
            val ad = appInfo.ad!!
            requestImage(context, appInfo, ad) { byteArray: ByteArray?, link: String? ->
                if (byteArray == null || link == null) {
                    listener?.failed("tuia request pic or link is null")
                    return@requestImage
                }
                displaySplash(data, byteArray, link, listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuia display error " + e.message)
        }

    }

    /**
     * Reports failure through listener.failed when data is not a TuiaConfigData, when its inner
     * data is null, or when context is null.
     */
    private fun displayRealBanner(data: ConfigAdvertData, pic: ByteArray, link: String, listener: OnAdvertListener?) {
        try {
            val tuiaConfigData = data as TuiaConfigData
            val appInfo = tuiaConfigData.data
                ?: throw IllegalAccessException("tuia ad is null")

            // Inflated without attaching so the ConstraintLayout can be cast and set up first. It
            // is added to data.parent only after the Glide request is started.
            val layoutContainer = LayoutInflater.from(data.context).inflate(
                R.layout.ad_banner_layout, data.parent,
                false
            ) as ConstraintLayout
            val adImg = layoutContainer.findViewById<ImageView>(R.id.ad_img)
            // 广告图片加载成功的回调
            Glide.with(data.context!!).load(pic)
                .apply(
                    RequestOptions()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                )
                .listener(object : RequestListener<Drawable> {
                    // Glide calls this on the main thread once the bytes are decoded at their
                    // original size. Returning false lets Glide still put the drawable into adImg.
                    override fun onResourceReady(
                        drawable: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (drawable == null) {
                            listener?.onResult(data.method + " - 推啊 - banner - 图片加载失败")
                            listener?.failed("tuia load ad resource is null")
                            return false
                        }
                        // 设置图片自动裁剪，左右填充当前容器
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(layoutContainer)
                        // "h," makes the height follow the width. For a 640x100 image in a
                        // 320-pixel-wide container, the ratio is "h,640:100" and the image is 50
                        // pixels high.
                        constraintSet.setDimensionRatio(
                            adImg.id,
                            "h," + drawable.intrinsicWidth + ":" + drawable.intrinsicHeight
                        )
                        constraintSet.applyTo(layoutContainer)
                        // The parent becomes visible only once an image is ready, so a failed load
                        // leaves it in its prior visibility.
                        data.parent.visibility = View.VISIBLE
                        // The whole parent is the click target, not just the image, and each click
                        // reports the link from requestImage.
                        data.parent.setOnClickListener {
                            listener?.onResult(data.method + " - 推啊 - banner - 点击广告")
                            listener?.onClick(data.method, link)
                        }
                        listener?.onResult(data.method + " - 推啊 - banner - 广告展示")
                        listener?.onDisplay(data.method)
                        return false
                    }

                    // Reports the decode failure. Returning false lets Glide go on with its own
                    // error handling for the target.
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        listener?.onResult(data.method + " - 推啊 - banner - 图片加载失败")
                        listener?.failed("tuia load ad error")
                        return false
                    }
                })
                .into(adImg)
            data.parent.addView(layoutContainer)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("online display error " + e.message)
        }

    }

    /**
     * Unlike the banner, this layout is inflated straight into data.parent. No size ratio is
     * applied, so the image keeps the size that the ad_float_layout XML gives it.
     */
    private fun displayRealFloat(data: ConfigAdvertData, pic: ByteArray, link: String, listener: OnAdvertListener?) {
        try {
            val tuiaConfigData = data as TuiaConfigData
            val appInfo = tuiaConfigData.data
                ?: throw IllegalAccessException("tuia ad is null")

            // With attachToRoot set to true, inflate returns data.parent itself, so findViewById
            // searches the whole parent for ad_img.
            val view =
                LayoutInflater.from(data.context).inflate(R.layout.ad_float_layout, data.parent, true)
            val adImg =
                view.findViewById<ImageView>(R.id.ad_img)
            // 广告图片加载成功的回调
            Glide.with(data.context!!).load(pic)
                .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        drawable: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Without this guard, the null case would still reach the display and
                        // click setup below.
                        if (drawable == null) {
                            listener?.onResult(data.method + " - 推啊 - 浮标 - 图片加载失败")
                            listener?.failed("online load ad resource is null")
                            return false
                        }
                        data.parent.visibility = View.VISIBLE
                        data.parent.setOnClickListener {
                            listener?.onResult(data.method + " - 推啊 - 浮标 - 点击广告")
                            listener?.onClick(data.method, link)
                        }
                        listener?.onResult(data.method + " - 推啊 - 浮标 - 广告展示")
                        listener?.onDisplay(data.method)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        listener?.onResult(data.method + " - 推啊 - 浮标 - 图片加载失败")
                        listener?.failed("tuia load ad error")
                        return false
                    }
                })
                .into(adImg)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuia display error " + e.message)
        }

    }

    /**
     * Mirrors displayRealFloat with the ad_right_layout layout and the matching messages for the
     * top-right position.
     */
    private fun displayRealRight(data: ConfigAdvertData, pic: ByteArray, link: String, listener: OnAdvertListener?) {
        try {
            val tuiaConfigData = data as TuiaConfigData
            val appInfo = tuiaConfigData.data
                ?: throw IllegalAccessException("tuia ad is null")

            // Also attaches to data.parent at once, so the returned view is the parent.
            val view =
                LayoutInflater.from(data.context).inflate(R.layout.ad_right_layout, data.parent, true)
            val adImg =
                view.findViewById<ImageView>(R.id.ad_img)
            // 广告图片加载成功的回调
            Glide.with(data.context!!).load(pic)
                .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        drawable: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (drawable == null) {
                            listener?.onResult(data.method + " - 推啊 - 右上角 - 图片加载失败")
                            listener?.failed("tuia load ad resource is null")
                            return false
                        }
                        data.parent.visibility = View.VISIBLE
                        data.parent.setOnClickListener {
                            listener?.onResult(data.method + " - 推啊 - 右上角 - 点击广告")
                            listener?.onClick(data.method, link)
                        }
                        listener?.onResult(data.method + " - 推啊 - 右上角 - 广告展示")
                        listener?.onDisplay(data.method)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        listener?.onResult(data.method + " - 推啊 - 右上角 - 图片加载失败")
                        listener?.failed("tuia load ad error")
                        return false
                    }
                })
                .into(adImg)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuia display error " + e.message)
        }

    }

    /**
     * Builds the splash view and its skip button, prepares the countdown and starts it only when
     * the image is ready. The listener hears close when the user skips or the time runs out, and
     * onClick when the parent is tapped.
     */
    private fun displaySplash(data: ConfigAdvertData, pic: ByteArray, link: String, listener: OnAdvertListener?) {
        try {
            val tuiaConfigData = data as TuiaConfigData
            val appInfo = tuiaConfigData.data
                ?: throw IllegalAccessException("tuia ad is null")

            //监听页面生命周期，销毁时取消倒计时
            if (data.context is AppCompatActivity) {
                (data.context as AppCompatActivity).lifecycle.addObserver(this)
            }

            // Added to data.parent only after the Glide request is set up, the same order as the
            // banner.
            val layoutContainer = LayoutInflater.from(data.context).inflate(
                R.layout.ad_spalsh_layout, data.parent,
                false
            ) as ConstraintLayout
            val adImg = layoutContainer.findViewById<ImageView>(R.id.ad_img)
            val adJump = layoutContainer.findViewById<TextView>(R.id.ad_jump)
            // Cancelling first stops onFinish from calling close a second time.
            adJump.setOnClickListener {
                countDownTimer?.cancel()
                listener?.onResult(data.method + " - 推啊 - 开屏 - 点击跳过")
                listener?.close()
            }
            // Only one countdown runs at a time. A second splash on this instance stops the first
            // timer before it is replaced.
            if (countDownTimer != null) {
                countDownTimer?.cancel()
                countDownTimer = null
            }
            // Runs for one second more than countTime and ticks every second. With countTime 5, it
            // runs for 6000 ms and the label counts down from about 5, then onFinish writes 0.
            countDownTimer = object : CountDownTimer((data.countTime + 1) * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds left, truncated. For example, 3999 ms shows 3.
                    adJump.text = String.format(
                        data.context!!.getString(R.string.count_down_unit),
                        millisUntilFinished / 1000
                    )
                }

                // Closes the splash without a click. Clicking skip or the advert cancels the timer
                // first, so this does not run after those clicks.
                override fun onFinish() {
                    adJump.text = String.format(data.context!!.getString(R.string.count_down_unit), 0)
                    listener?.onResult(data.method + " - 推啊 - 开屏 - 倒计时结束")
                    listener?.close()
                }
            }
            // 广告图片加载成功的回调
            Glide.with(data.context!!).load(pic)
                .apply(
                    RequestOptions()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                )
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        drawable: Drawable?, model: Any?, target: Target<Drawable>?,
                        dataSource: DataSource?, isFirstResource: Boolean
                    ): Boolean {
                        // When drawable is null, the skip button stays hidden and the countdown
                        // never starts.
                        if (drawable == null) {
                            listener?.onResult(data.method + " - 推啊 - 开屏 - 图片加载失败")
                            listener?.failed("online load ad resource is null")
                            return false
                        }
                        // 设置图片自动裁剪，左右填充当前容器
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(layoutContainer)
                        constraintSet.setDimensionRatio(
                            adImg.id,
                            "h," + drawable.intrinsicWidth + ":" + drawable.intrinsicHeight
                        )
                        // Applies the same width-led height ratio as the banner, so the splash
                        // image fills the container width.
                        constraintSet.applyTo(layoutContainer)
                        data.parent.visibility = View.VISIBLE
                        adJump.visibility = View.VISIBLE
                        // A click stops the countdown, so close is not sent after the user has
                        // opened the link.
                        data.parent.setOnClickListener {
                            countDownTimer?.cancel()
                            listener?.onResult(data.method + " - 推啊 - 开屏 - 点击广告")
                            listener?.onClick(data.method, link)
                        }
                        // The countdown begins only when the image appears, so slow decoding does
                        // not use up the display time.
                        countDownTimer?.start()
                        listener?.onResult(data.method + " - 推啊 - 开屏 - 广告展示")
                        listener?.onDisplay(data.method)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // When the load fails, neither the countdown nor close runs, so the
                        // listener learns only of the failure.
                        listener?.onResult(data.method + " - 推啊 - 开屏 - 图片加载失败")
                        listener?.failed("tuia load ad error")
                        return false
                    }
                })
                .into(adImg)
            data.parent.addView(layoutContainer)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuia display error " + e.message)
        }
    }
}
