/*
 * Shows a full-width dialog pinned to the bottom of the screen that describes an app from
 * DownloadAppInfo and tracks its download progress. onCreate fills in the icon through Glide, the
 * name, the download count and the description, and shows whatever progress was already set. Each
 * later assignment to progress rewrites the label and repaints its background with canvas. canvas
 * covers the left part of the label with the "full" drawable, in proportion to the percentage.
 * toBitmap renders both drawables at the label's measured size, so their pixels line up exactly.
 */
package com.quaratro.lib.clean

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.quaratro.lib.clean.data.DownloadAppInfo

class DownloadDialog(
    private val activity: Activity,
    val data: DownloadAppInfo
) : Dialog(
    activity, R.style.CleanModuleDialog
) {
    private var tvProgress: TextView? = null

    /**
     * The value is a percentage from 0 to 100. If it is set before onCreate, tvProgress is still
     * null, so only the value is kept, and onCreate later shows it as text without the coloured
     * background.
     */
    var progress: Int = 0
        set(value) {
            field = value
            tvProgress?.run {
                // The percent is passed as a Float, so the width split in canvas keeps its
                // fraction until the final toInt.
                canvas(this, progress * 1.0f)
                this.text = "下载进度${value}%"

            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clean_module_download_dialog)
        showBottom()
        val imgIcon = findViewById<ImageView>(R.id.img_icon)
        val tvName = findViewById<TextView>(R.id.tv_name)
        val tvDownload = findViewById<TextView>(R.id.tv_download)
        val tvDesc = findViewById<TextView>(R.id.tv_desc)
        tvProgress = findViewById<TextView>(R.id.update_progress)
        Glide.with(activity).load(data.icon).into(imgIcon)
        tvName.text = data.name
        tvDownload.text = data.downloadNum
        tvDesc.text = data.desc
        tvProgress?.text = "下载进度${progress}%"

    }

    private fun showBottom() {
        window?.run {
            this.attributes?.run {
                // Full width plus bottom gravity makes the dialog a sheet along the bottom edge.
                width = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
            }
        }

    }

    /**
     * 将view着色为一部分颜色
     */
    private fun canvas(view: View, percent: Float) {
        // Zero, or a view not laid out yet (no size for the bitmaps), keeps the plain background.
        if (percent == 0f || view.measuredWidth == 0 || view.measuredHeight == 0) {
            view.setBackgroundResource(R.drawable.clean_module_download_progress_bg)
            return
        }
        val bgDrawable =
            ContextCompat.getDrawable(activity, R.drawable.clean_module_download_progress_bg)
        // The plain background is rendered into a new bitmap at the label's size, and this bitmap
        // is the drawing target.
        val bgBitmap = bgDrawable?.toBitmap(view.measuredWidth, view.measuredHeight)
        val fullDrawable =
            ContextCompat.getDrawable(activity, R.drawable.clean_module_download_progress_full)
        val fullBitmap = fullDrawable?.toBitmap(view.measuredWidth, view.measuredHeight)
        val canvas = Canvas(bgBitmap!!)
        val paint = Paint()
        // The filled width is truncated to pixels; for example, a 300 px label at 40% gives 120,
        // so columns 0 to 119 take the full drawable.
        val width = (view.measuredWidth * percent / 100).toInt()
        val rect = Rect(0, 0, width, view.measuredHeight)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        // Using the same rect as source and destination copies that left strip without scaling,
        // because both bitmaps share the label's size.
        canvas.drawBitmap(fullBitmap!!, rect, rect, paint)
        // The merged bitmap replaces the background, so every progress update builds two new
        // bitmaps.
        view.background = BitmapDrawable(activity.resources, bgBitmap)
    }

    /**
     * 通过 Drawable 构件 Bitmap
     *
     * @param width  所需 Bitmap 的宽度
     * @param height 所需 Bitmap 的高度
     */
    private fun Drawable.toBitmap(width: Int, height: Int): Bitmap {
        // Always a new bitmap of the asked size, drawable to by canvas(); a BitmapDrawable's own
        // bitmap is immutable and keeps the image's size.
        val bitmap = Bitmap.createBitmap(
            width,
            height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Setting the bounds to the bitmap's size stretches the drawable to fill it.
        setBounds(0, 0, canvas.width, canvas.height)
        draw(canvas)
        return bitmap
    }
}
