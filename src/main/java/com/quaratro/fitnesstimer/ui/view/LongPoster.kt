/*
 * A LinearLayout that turns a finished-workout summary into a JPEG image. setCurData fills the
 * description text, the time text and a list of ActionEntity rows, so it belongs before
 * drawPoster. drawPoster renders the inner root layout into a bitmap the size of the screen,
 * writes it to the external cache directory, and reports the result through Listener. The screen
 * size is read once, at construction.
 */
package com.quaratro.fitnesstimer.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaratro.fitnesstimer.R
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity
import com.quaratro.fitnesstimer.ui.adapter.ProjectFinishAdapter
import com.quaratro.lib.utils.DisplayUtil

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class LongPoster @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Filled in initView from getDeviceScreen, with index 0 as the width and index 1 as the
     * height. These values fix the poster bitmap's size.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    private lateinit var dataRv: RecyclerView
    private lateinit var rootLl: LinearLayout
    private lateinit var timesTv: TextView
    private lateinit var curTimeTv: TextView
    private lateinit var qrCodeIv: ImageView
    private val mContext = context
    private var listener: Listener? = null

    init {
        initView()
    }

    private fun initView() {
        DisplayUtil.getDeviceScreen(mContext).apply {
            screenWidth = get(0)
            screenHeight = get(1)
        }
        // Passing this as the root attaches the inflated layout as children of this view.
        LayoutInflater.from(mContext).inflate(R.layout.layout_draw_canvas, this)
        dataRv = findViewById(R.id.poster_data_rv)
        rootLl = findViewById(R.id.poster_root_ll)
        timesTv = findViewById(R.id.poster_times_tv)
        curTimeTv = findViewById(R.id.poster_cur_time_tv)
        qrCodeIv = findViewById(R.id.qr_code_iv)

    }


    fun setCurData(descStr: String, timeStr: String, data: List<ActionEntity>) {
        timesTv.text = descStr
        curTimeTv.text = timeStr
        // Each call replaces the adapter, so the list shows only the latest data.
        dataRv.adapter = ProjectFinishAdapter(mContext, data, true)
        dataRv.layoutManager = LinearLayoutManager(mContext)
    }

    fun drawPoster(listener: Listener) {
        this.listener = listener
        // The name is the current time in milliseconds, so successive posters normally get
        // distinct files.
        val fileName = "${System.currentTimeMillis()}.jpg"
        //根布局内容生成bitmap
        val bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // draw uses rootLl's existing layout, so the view must already be measured and laid out.
        rootLl.draw(canvas)
        if (saveImage(bitmap, "${context.externalCacheDir}${File.separator}", fileName)) {
            // The path passed on is built the same way as the one used for saving, so it points at
            // the written file.
            listener?.onSuccess(bitmap, "${context.externalCacheDir}${File.separator}$fileName")
        } else {
            listener?.onFail()
        }
    }

    /**
     * Returns false when the file cannot be opened or compress throws; otherwise it returns
     * compress's own result at quality 100. The stream is closed in every case, and close errors
     * are only printed.
     */
    private fun saveImage(bitmap: Bitmap, filePath: String, filename: String): Boolean {
        val dstFile = File(filePath, filename)
        val fos = try {
            FileOutputStream(dstFile)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try {
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * onSuccess receives the bitmap and the file's full path; onFail carries no detail.
     */
    interface Listener {
        fun onSuccess(bitmap: Bitmap, path: String)
        fun onFail()
    }

}
