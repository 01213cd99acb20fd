/*
 * Hosts the clean screen: it inflates the layout, lets content draw under a transparent status bar
 * on API 21 and above, closes when the back image is tapped, and reports resume and pause to
 * AnalyticsUtils.
 */
package com.quaratro.lib.clean

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.quaratro.lib.analystic.AnalyticsUtils

class CleanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clean_module_clean_activity)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //SDK>=21 状态栏透明
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN lets the layout extend under the status bar, and LAYOUT_STABLE
            // keeps the reported insets steady while system bars change.
            val option =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        }

        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        try {
            AnalyticsUtils.onResume(this)
        } catch (e: java.lang.NoClassDefFoundError) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            AnalyticsUtils.onPause(this)
        } catch (e: java.lang.NoClassDefFoundError) {
            e.printStackTrace()
        }
    }
}
