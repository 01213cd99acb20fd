/*
 * Shows a dialog for an online ad. show() takes the TypeOnlineData out of the config, and
 * initLayout loads the optional logo and the main picture with Glide. Each picture, click and
 * close event is reported to the optional listener twice: once as a text label joining
 * data.method, adResource and an event name, and once through the matching typed callback.
 * Clicking the picture or the close button dismisses the dialog, while a failed or empty picture
 * load never shows it.
 */
package com.quaratro.addlib.add.online

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import com.quaratro.lib.config.bean.online.TypeOnlineData
import com.quaratro.lib.config.listener.OnAdvertListener

class OnlineAddDialog(
    val context: Activity,
    val data: ConfigAdvertData,
    val listener: OnAdvertListener?,
    val adResource: String
) :
    Dialog(context, R.style.InsertDialogStyle) {
    /**
     * Assigned in show() before initLayout runs; the click handlers read it, so initLayout cannot
     * be called before show().
     */
    private lateinit var onlineData: TypeOnlineData

    /**
     * Inflated eagerly without a parent because initLayout looks up views in it before
     * super.show() triggers onCreate and setContentView.
     */
    @SuppressLint("InflateParams")
    private var root: ConstraintLayout = LayoutInflater.from(context)
        .inflate(R.layout.ad_insert_layout, null) as ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(root)
        val window: Window? = window
        if (window != null) {
            // Full width, height wrapped to content, centred on screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
    }

    override fun show() {
        // A finishing activity gets nothing: no dialog and no listener call.
        if (context.isFinishing) {
            return
        }
        // A null ad payload throws to the caller of show() instead of reaching the listener.
        val data: TypeOnlineData = (data as OnlineConfigData).data
            ?: throw IllegalAccessException("online ad is null")
        onlineData = data
        // the dialog is only shown once the ad picture has loaded
        initLayout {
            super.show()
        }
    }

    private fun initLayout(block: () -> Unit) {
        val mImage = root.findViewById<ImageView>(R.id.ad_img)
        val mClose = root.findViewById<ImageView>(R.id.ad_close)
        val mLogo = root.findViewById<ImageView>(R.id.ad_logo)
        if (!TextUtils.isEmpty(onlineData.logo)) {
            Glide.with(context).load(onlineData.logo).into(mLogo)
        }

        // SIZE_ORIGINAL keeps the picture at its own pixel size, so intrinsicWidth and
        // intrinsicHeight below give its real aspect ratio.
        Glide.with(context).load(onlineData.pic).apply(RequestOptions()
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?, target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    listener?.onResult(data.method + " - " + adResource + " - " + "插屏" + " - " + "图片加载失败")
                    listener?.failed("online load ad error")
                    // Returning false lets Glide notify the target as usual.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?, target: Target<Drawable?>?,
                    dataSource: DataSource?, isFirstResource: Boolean,
                ): Boolean {
                    if (resource != null) {
                        with(ConstraintSet()) {
                            clone(root)
                            // The h prefix derives height from the constrained width; a 600x400
                            // picture gives "h,600:400", so a 900-pixel-wide view becomes 600
                            // pixels tall.
                            setDimensionRatio(mImage.id,
                                "h,${resource.intrinsicWidth}:${resource.intrinsicHeight}")
                            applyTo(root)
                        }
                        mImage.visibility = View.VISIBLE
                        mImage.setOnClickListener {
                            listener?.onResult(data.method + " - " + adResource + " - " + "插屏" + " - " + "点击广告")
                            listener?.onClick(data.method, onlineData, onlineData.link)
                            dismiss()
                        }
                        // Runs the deferred super.show() before onDisplay, so the display report
                        // follows the dialog becoming visible.
                        block()
                        listener?.onResult(data.method + " - " + adResource + " - " + "插屏" + " - " + "广告展示")
                        listener?.onDisplay(data.method)
                    } else {
                        listener?.onResult(data.method + " - " + adResource + " - " + "插屏" + " - " + "图片加载失败")
                        listener?.failed("online load ad resource is null")
                    }
                    // false lets Glide go on to set the drawable into mImage.
                    return false
                }
            }).into(mImage)

        // Attached before the picture loads, but the button is only reachable once the dialog is
        // shown.
        mClose.setOnClickListener {
            listener?.onResult(data.method + " - " + adResource + " - " + "插屏" + " - " + "点击关闭")
            listener?.close()
            dismiss()
        }
    }
}
