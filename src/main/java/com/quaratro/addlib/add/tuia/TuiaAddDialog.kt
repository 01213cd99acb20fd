/*
 * Full-width, centred interstitial dialog that shows an ad image from raw bytes and reports shows,
 * clicks, closes and load failures through OnAdvertListener. show only asks Glide to decode the
 * bytes. The dialog itself appears only in Glide's onResourceReady, after the image view's aspect
 * ratio has been set to match the picture, and onDisplay fires after that. A failed decode reports
 * failed and the dialog is never shown. Clicking the image calls onClick with the link and
 * dismisses; the close button calls close and dismisses.
 */
package com.quaratro.addlib.add.tuia

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.quaratro.addlib.R
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.config.listener.OnAdvertListener

class TuiaAddDialog(
    context: Activity,
    val data: ConfigAdvertData,
    private val pic: ByteArray,
    val link: String,
    val listener: OnAdvertListener?,
    val adResource: String
) : Dialog(context, R.style.InsertDialogStyle) {

    private val activity: Activity = context

    /**
     * Inflated with no parent, so its layout params come from setContentView in onCreate.
     */
    @SuppressLint("InflateParams")
    internal var root =
        LayoutInflater.from(activity).inflate(R.layout.ad_insert_layout, null) as ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(root)

        // 宽度铺满，居中显示
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    /**
     * A finishing activity makes show return silently, so no callback fires in that case.
     */
    override fun show() {
        if (activity.isFinishing)
            return
        // Throws instead of showing when the config carries no Tuia ad; a config that is not a
        // TuiaConfigData fails the cast with ClassCastException.
        if ((data as TuiaConfigData).data == null) {
            throw IllegalAccessException("tuia ad is null")
        }
        // super.show is deferred into the Glide callback, so the dialog stays hidden until the
        // image is ready.
        initLayout {
            super.show()
        }
    }

    private fun initLayout(block: () -> Unit) {
        val imageView = root.findViewById<ImageView>(R.id.ad_img)
        val closeView = root.findViewById<ImageView>(R.id.ad_close)
        // SIZE_ORIGINAL keeps the decoded drawable at the picture's own pixel size, so its
        // intrinsic width and height give the true aspect ratio used below.
        Glide.with(activity).load(pic)
            .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
            .listener(@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
            object : RequestListener<Drawable?> {

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    listener?.apply {
                        onResult("${data.method} - $adResource - 插屏 - 图片加载失败")
                        failed("tuia load ad error")
                    }
                    // Returning false leaves Glide's own failure handling on the target in place.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resource != null) {
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(root)
                        // The "h," prefix makes height the side computed from width: a 600x400
                        // picture gives "h,600:400", so a 900-pixel-wide view gets a height of
                        // 600.
                        constraintSet.setDimensionRatio(
                            imageView.id,
                            "h," + resource.intrinsicWidth.toString() + ":" + resource.intrinsicHeight.toString()
                        )
                        constraintSet.applyTo(root)
                        imageView.visibility = View.VISIBLE

                        // 事件监听
                        imageView.setOnClickListener {
                            listener?.apply {
                                onResult("${data.method} - $adResource - 插屏 - 点击广告")
                                onClick(
                                    data.method,
                                    link
                                )
                            }
                            dismiss()
                        }

                        // Showing happens before onDisplay, so a display is reported only once the
                        // dialog is on screen.
                        block.invoke()

                        listener?.apply {
                            onResult("${data.method} - $adResource - 插屏 - 广告展示")
                            onDisplay(data.method)
                        }

                    } else {
                        listener?.apply {
                            onResult("${data.method} - $adResource - 插屏 - 图片加载失败")
                            failed("tuia load ad resource is null")
                        }
                    }
                    // Returning false lets Glide still put the drawable into imageView.
                    return false
                }

            }).into(imageView)
        // The close handler is set at once, before the image finishes loading.
        closeView.setOnClickListener {
            listener?.apply {
                onResult("${data.method} - $adResource - 插屏 - 点击关闭")
                close()
            }
            dismiss()
        }
    }
}
