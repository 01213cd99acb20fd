/*
 * Renders online ads into Android views for four slots: banner, full-screen splash, a floating or
 * right-corner icon, and an interstitial dialog. Each public entry method rejects null data, then
 * hands off to a private renderer. That renderer casts the data to OnlineConfigData, inflates a
 * layout, loads the picture with Glide and reports to the OnAdvertListener only from Glide's
 * callbacks. Any exception during setup is caught and becomes a failed callback. The splash path
 * keeps one CountDownTimer in a field and registers this object as a lifecycle observer, so that
 * destroying the activity cancels that timer.
 */
package com.quaratro.addlib.add.online

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextUtils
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
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.quaratro.addlib.R
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.config.behavior.diaplay.DisplayBehavior
import com.quaratro.lib.config.listener.OnAdvertListener

/**
 * One instance can serve several slots, but it holds only one timer, so splash calls made on the
 * same instance share and replace that timer.
 */
class OnlineDisplay : DisplayBehavior, LifecycleObserver {
    /**
     * Set only by displaySplash, which first cancels and drops any earlier timer. It stays null
     * until a splash is shown, which is why every use goes through a safe call.
     */
    private var countDownTimer: CountDownTimer? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Keep
    fun onDestroy() {
        // Cancelling stops any pending onFinish, so close() is not called on a destroyed screen.
        // The field is not cleared here.
        countDownTimer?.cancel()
    }

    override fun displayBanner(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            // The exception is caught just below, so a null ad turns into failed("online display
            // error online ad is null") rather than a crash.
            if (null == data) throw IllegalAccessException("online ad is null")
            displayRealBanner(data, listener)
        } catch (e: Exception) {
            e.printStackTrace()
            // e.message is appended with string concatenation, so an exception without a message
            // produces the text "online display error null".
            listener?.failed("online display error " + e.message)
        }
    }

    override fun displayFull(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            if (null == data) throw IllegalAccessException("online ad is null")
            displaySplash(data, listener)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("online display error " + e.message)
        }
    }

    override fun displayFloat(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            if (null == data) throw IllegalAccessException("online ad is null")
            // A method name ending in "float" is sent to the float layout. Every other name
            // (e.g. one with "right") is sent to the right-corner layout.
            if (data.method.endsWith("float")) {
                displayRealFloat(data, listener)
            } else {
                displayRealRight(data, listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("online display error " + e.message)
        }
    }

    override fun displayInsert(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            if (null == data) throw IllegalAccessException("online ad is null")
            // The data must be an OnlineConfigData whose context is an Activity. A wrong subtype
            // or a non-Activity context throws ClassCastException, which the catch below reports
            // through failed. From here on the dialog receives the listener and drives its
            // callbacks.
            OnlineAddDialog((data as OnlineConfigData).context as Activity, data, listener, "云禾").show()
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("online display error " + e.message)
        }
    }

    /**
     * Every outcome is reported asynchronously from the Glide listener. The try block only covers
     * setup errors, such as a failed cast, a null ad, a null context or a failed inflate.
     */
    private fun displayRealBanner(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val config = data as OnlineConfigData
            val realBanner = config.data ?: throw IllegalAccessException("online ad is null")

            // Inflating with attachToRoot false uses the parent only for layout params. The view
            // is added near the end, after the image request has been started.
            val layout = LayoutInflater.from(config.context)
                .inflate(R.layout.ad_banner_layout, config.parent, false) as ConstraintLayout
            val adImg = layout.findViewById<ImageView>(R.id.ad_img)
            val adLogo = layout.findViewById<ImageView>(R.id.ad_logo)
            // The logo is optional and loaded without a listener, so a missing or broken logo
            // never affects the reported result.
            if (!TextUtils.isEmpty(realBanner.logo)) {
                Glide.with(config.context ?: throw NullPointerException()).load(realBanner.logo)
                    .into(adLogo)
            }
            // Loading at SIZE_ORIGINAL keeps the drawable at the picture's real pixel size, which
            // the aspect-ratio step below depends on.
            Glide.with(config.context ?: throw NullPointerException()).load(realBanner.pic)
                .apply(RequestOptions().override(SIZE_ORIGINAL, SIZE_ORIGINAL))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A failed load sends both a status text through onResult and failed. The
                        // parent is not made visible.
                        listener?.onResult("${config.method} - 云禾 - banner - 图片加载失败")
                        listener?.failed("online load ad error")
                        // Returning false lets Glide carry on with its default handling of the
                        // target instead of treating the event as consumed.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (resource == null) {
                            listener?.onResult("${config.method} - 云禾 - banner - 图片加载失败")
                            listener?.failed("online load ad resource is null")
                        } else {
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(layout)
                            // The "h," prefix makes ConstraintLayout derive the height from the
                            // width. For example, a 640x100 picture gives "h,640:100", so an image
                            // 1080 px wide is about 169 px tall.
                            constraintSet.setDimensionRatio(
                                adImg.id,
                                "h," + resource.intrinsicWidth + ":" + resource.intrinsicHeight
                            )
                            constraintSet.applyTo(layout)
                            // The container is revealed only once a picture is ready, so a failed
                            // load leaves the parent's visibility unchanged.
                            config.parent.visibility = View.VISIBLE
                            // The click handler sits on the whole parent container, so a tap
                            // anywhere in it counts as an ad click and passes the ad's link to
                            // onClick.
                            config.parent.setOnClickListener {
                                listener?.onResult("${config.method} - 云禾 - banner - 点击广告")
                                listener?.onClick(
                                    config.method,
                                    realBanner,
                                    realBanner.link
                                )
                            }
                            listener?.onResult("${config.method} - 云禾 - banner - 广告展示")
                            // onResult always runs before onDisplay, so listeners that log status
                            // see the text first.
                            listener?.onDisplay(config.method)
                        }
                        return false
                    }
                }).into(adImg)
            // The layout is added right after the request is started, but the parent is shown only
            // by the ready callback.
            config.parent.addView(layout)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("online display error " + e.message)
        }
    }

    /**
     * Unlike the banner and splash renderers, this one does not adjust the aspect ratio. The image
     * keeps whatever size the float layout gives it.
     */
    private fun displayRealFloat(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val config = data as OnlineConfigData
            val realFloat = config.data ?: throw IllegalAccessException("online ad is null")

            // With attachToRoot true, inflate returns config.parent itself, so the view is
            // attached at once and ad_img is looked up across the whole parent.
            val adImg = LayoutInflater.from(config.context)
                .inflate(R.layout.ad_float_layout, config.parent, true)
                .findViewById<ImageView>(R.id.ad_img)
            Glide.with(config.context ?: throw NullPointerException()).load(realFloat.pic)
                .apply(RequestOptions().override(SIZE_ORIGINAL, SIZE_ORIGINAL))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        listener?.onResult("${config.method} - 云禾 - 浮标 - 图片加载失败")
                        listener?.failed("online load ad error")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (resource == null) {
                            listener?.onResult("${config.method} - 云禾 - 浮标 - 图片加载失败")
                            listener?.failed("online load ad resource is null")
                        } else {
                            // Visibility and the click handler are set only on success, which
                            // matches the banner behaviour.
                            config.parent.visibility = View.VISIBLE
                            config.parent.setOnClickListener {
                                listener?.onResult("${config.method} - 云禾 - 浮标 - 点击广告")
                                listener?.onClick(
                                    config.method,
                                    realFloat,
                                    realFloat.link
                                )
                            }
                            listener?.onResult("${config.method} - 云禾 - 浮标 - 广告展示")
                            listener?.onDisplay(config.method)
                        }
                        return false
                    }
                }).into(adImg)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("online display error " + e.message)
        }
    }

    /**
     * Works the same way as displayRealFloat but uses the right-corner layout and its own status
     * texts. This is the path for any float method name that does not end in "float".
     */
    private fun displayRealRight(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val config = data as OnlineConfigData
            val realRight = config.data ?: throw IllegalAccessException("online ad is null")

            // As in the float renderer, the layout is attached straight away and the image is
            // searched for in the whole parent.
            val adImg = LayoutInflater.from(config.context)
                .inflate(R.layout.ad_right_layout, config.parent, true)
                .findViewById<ImageView>(R.id.ad_img)
            Glide.with(config.context ?: throw NullPointerException()).load(realRight.pic)
                .apply(RequestOptions().override(SIZE_ORIGINAL, SIZE_ORIGINAL))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        listener?.onResult("${config.method} - 云禾 - 右上角 - 图片加载失败")
                        listener?.failed("online load ad error")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (resource == null) {
                            listener?.onResult("${config.method} - 云禾 - 右上角 - 图片加载失败")
                            listener?.failed("online load ad resource is null")
                        } else {
                            config.parent.visibility = View.VISIBLE
                            config.parent.setOnClickListener {
                                listener?.onResult("${config.method} - 云禾 - 右上角 - 点击广告")
                                listener?.onClick(
                                    config.method,
                                    realRight,
                                    realRight.link
                                )
                            }
                            listener?.onResult("${config.method} - 云禾 - 右上角 - 广告展示")
                            listener?.onDisplay(config.method)
                        }
                        return false
                    }
                }).into(adImg)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("online display error " + e.message)
        }
    }

    /**
     * The splash shows a skip button with a countdown. The countdown starts only after the picture
     * is ready, and either a skip or the end of the countdown calls close().
     */
    private fun displaySplash(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val config = data as OnlineConfigData
            val realFull = config.data ?: throw IllegalAccessException("online ad is null")

            //绑定生命周期
            if (config.context is AppCompatActivity)
                (config.context as AppCompatActivity).lifecycle.addObserver(this)

            val layout = LayoutInflater.from(config.context)
                .inflate(R.layout.ad_spalsh_layout, config.parent, false) as ConstraintLayout
            val adImg = layout.findViewById<ImageView>(R.id.ad_img)
            val adJump = layout.findViewById<TextView>(R.id.ad_jump)
            // Skipping cancels the countdown first, so onFinish cannot call close() a second time
            // after this handler has already called it.
            adJump.setOnClickListener {
                countDownTimer?.cancel()
                listener?.onResult("${config.method} - 云禾 - 开屏 - 点击跳过")
                listener?.close()
            }
            val adLogo = layout.findViewById<ImageView>(R.id.ad_logo)
            if (!TextUtils.isEmpty(realFull.logo)) {
                Glide.with(config.context ?: throw NullPointerException()).load(realFull.logo)
                    .into(adLogo)
            }

            // Stops a countdown left over from an earlier splash on this instance, so an old timer
            // cannot close the new splash.
            countDownTimer?.apply {
                cancel()
                countDownTimer = null
            }
            countDownTimer = object :
                CountDownTimer(((config.countTime + 1) * 1000).toLong(), 1000) {
                override fun onFinish() {
                    // The final text is forced to 0, because a tick may not land exactly on zero
                    // before onFinish runs.
                    adJump.text =
                        String.format(
                            config.context?.getString(R.string.count_down_unit)
                                ?: throw NullPointerException(), 0
                        )
                    listener?.onResult("${config.method} - 云禾 - 开屏 - 倒计时结束")
                    listener?.close()
                }

                // Integer division truncates the remaining milliseconds, so 2999 ms shows as 2.
                override fun onTick(millisUntilFinished: Long) {
                    adJump.text =
                        String.format(
                            config.context?.getString(R.string.count_down_unit)
                                ?: throw NullPointerException(), millisUntilFinished / 1000
                        )
                }

            }
            // The timer is only created above. It is started in the ready callback, so load time
            // does not eat into the countdown, and a failed load never starts it.
            Glide.with(config.context ?: throw NullPointerException()).load(realFull.pic)
                .apply(RequestOptions().override(SIZE_ORIGINAL, SIZE_ORIGINAL))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the timer is never started, so closing the splash is left to
                        // whoever handles failed.
                        listener?.onResult("${config.method} - 云禾 - 开屏 - 图片加载失败")
                        listener?.failed("online load ad error")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (resource == null) {
                            listener?.onResult("${config.method} - 云禾 - 开屏 - 图片加载失败")
                            listener?.failed("online load ad resource is null")
                        } else {
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(layout)
                            constraintSet.setDimensionRatio(
                                adImg.id,
                                "h," + resource.intrinsicWidth + ":" + resource.intrinsicHeight
                            )
                            constraintSet.applyTo(layout)
                            config.parent.visibility = View.VISIBLE
                            // The skip button is made visible together with the ad, at the same
                            // moment the countdown starts.
                            adJump.visibility = View.VISIBLE
                            // A click on the ad stops the countdown so that onFinish does not
                            // close the splash afterwards. Closing is then left to whoever handles
                            // onClick.
                            config.parent.setOnClickListener {
                                countDownTimer?.cancel()
                                listener?.onResult("${config.method} - 云禾 - 开屏 - 点击广告")
                                listener?.onClick(
                                    config.method,
                                    realFull,
                                    realFull.link
                                )
                            }
                            // The countdown starts only at this point, after the layout ratio is
                            // applied and the splash is visible.
                            countDownTimer?.start()
                            listener?.onResult("${config.method} - 云禾 - 开屏 - 广告展示")
                            listener?.onDisplay(config.method)
                        }
                        return false
                    }
                }).into(adImg)
            // As with the banner, the layout is added right after the request is started. The
            // parent stays hidden until a picture is ready.
            config.parent.addView(layout)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("online display error " + e.message)
        }
    }
}
