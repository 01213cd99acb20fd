/*
 * Shows a web page inside a frame, configured entirely by string extras that actionStart puts on
 * the Intent, where a flag is on only when its extra equals "1". onCreate runs init, which reads
 * the extras, adjusts the window flags, the status-bar spacer and the toolbar, and then creates a
 * WebModule in the frame and loads the URL. setStatusBar then sizes the spacer. Back presses,
 * activity results and permission results are passed on to that WebModule.
 */
package com.quaratro.fitnesstimer.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.quaratro.fitnesstimer.R
import com.quaratro.fitnesstimer.base.BaseActivity
import com.quaratro.lib.utils.DisplayUtil
import com.quaratro.lib.web.WebModule

/**
 * @describe 网页
 */
class WebActivity : BaseActivity() {

    /**
     * Assigned at the end of init; it is nullable, so each forwarding callback skips the module
     * when it was never created.
     */
    private var webModule: WebModule? = null
    private lateinit var statusBarView: View


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_web_activity)
        // init must run first because it assigns the lateinit statusBarView; if setStatusBar ran
        // earlier, the access would throw, and its catch would only print the trace.
        init()
        setStatusBar()
    }

    private fun init() {
        val flContent = findViewById<FrameLayout>(R.id.frame_contain)
        val url = intent.getStringExtra(EXTRA_URL_KEY)
        val title = intent.getStringExtra(EXTRA_TITLE_KEY)

        //是否为全屏 判断全屏
        if (TextUtils.equals(intent.getStringExtra(EXTRA_ISFULL), "1") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw behind a transparent status bar, but only for isFull "1" on API 21
            // or higher; a missing extra compares unequal to "1".
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
        // A value of "1" clears the light-status-bar flag, giving light icons. Any other value,
        // including a missing extra, sets the flag and gives dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //状态栏字体颜色 0全黑 1全白
            if (TextUtils.equals(intent.getStringExtra(EXTRA_STATUS_LIGHT), "1")) {
                // AND with the inverted mask removes only this bit, so the fullscreen flags set
                // above stay in place.
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        val needStatusBar = intent.getStringExtra(EXTRA_NEED_STATUSBAR)
        statusBarView = findViewById(R.id.status_bar)
        // A missing extra counts as "not 1", so the spacer is hidden.
        if (TextUtils.equals(needStatusBar, "1")) {
            //填充statusbar
            statusBarView.visibility = View.VISIBLE
        } else {
            statusBarView.visibility = View.GONE
        }

        //判断是否需要toolbar
        val needToolBar = intent.getStringExtra(EXTRA_NEED_TOOLBAR)
        val toolbar = findViewById<Toolbar>(com.quaratro.lib.R.id.toolbar)
        if (TextUtils.equals(needToolBar, "1")) {
            // The toolbar must become the action bar before supportActionBar is read. The built-in
            // title is blanked so that the text shows only in title_tv.
            setSupportActionBar(toolbar)
            val actionBar = supportActionBar
            actionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.arrow_left_white)
                setTitle("")
            }
            //填充toolbar
            toolbar.visibility = View.VISIBLE
            val titleTv = findViewById<TextView>(R.id.title_tv)
            // A null title extra leaves the TextView empty.
            titleTv.text = title
        } else {
            toolbar.visibility = View.GONE
        }

        // TextUtils.isEmpty returns true for null, so the !! is reached only when url is non-null
        // and non-empty.
        webModule = WebModule(this, flContent)
        if (!TextUtils.isEmpty(url)) webModule?.loadUrl(url!!)
    }

    companion object {
        const val EXTRA_URL_KEY = "extra_url"
        const val EXTRA_TITLE_KEY = "extra_title_key"

        const val EXTRA_ISFULL = "extra_isfull"
        const val EXTRA_NEED_TOOLBAR = "extra_need_toolbar"
        const val EXTRA_NEED_STATUSBAR = "extra_need_statusbar"
        const val EXTRA_STATUS_LIGHT = "extra_status_light"

        /**
         * The defaults give no fullscreen, a visible toolbar, no status-bar spacer and dark status
         * icons.
         */
        fun actionStart(
            context: Context,
            url: String?,
            title: String?,
            isFull: String = "0",
            needToolbar: String = "1",
            needStatusBar: String = "0",
            statusLight: String = "0"
        ) {
            // A null url returns before anything starts. An empty url still opens the activity,
            // but init then loads nothing.
            url ?: return
            context.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra(EXTRA_URL_KEY, url)
                putExtra(EXTRA_TITLE_KEY, title)
                putExtra(EXTRA_ISFULL, isFull)
                putExtra(EXTRA_NEED_TOOLBAR, needToolbar)
                putExtra(EXTRA_NEED_STATUSBAR, needStatusBar)
                putExtra(EXTRA_STATUS_LIGHT, statusLight)
            })
            (context as Activity).overridePendingTransition(
                R.anim.right_in, R.anim.right_out
            )
        }
    }


    override fun onBackPressed() {
        // run returns Unit, so the elvis branch runs only when webModule is null. Otherwise the
        // back press steps back in web history while canBack is true, and after that the activity
        // closes normally.
        webModule?.run {
            if (canBack()) goBack()
            else super.onBackPressed()
        } ?: super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webModule?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        webModule?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 设置状态栏高度
     */
    fun setStatusBar() {
        try {
            // This assumes the spacer's parent is a LinearLayout; a failed cast is caught and only
            // logged. The params are assigned back so that the view takes the new height.
            val layoutParams = statusBarView?.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = DisplayUtil.getStatusBarHeight(this)
            statusBarView?.layoutParams = layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow closes the page; the item is still passed to super afterwards.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
