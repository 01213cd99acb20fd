/*
 * Shows a static cleaning screen under a transparent status bar and closes when the back image is
 * tapped. On resume and pause it reports to AnalyticsUtils and tolerates that class being absent.
 */
package com.quaratro.lib.clean

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.quaratro.lib.analystic.AnalyticsUtils

class CleanRomActivity : AppCompatActivity()
{

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clean_module_clean_activity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        }

        // Tapping back only finishes the activity and sets no result.
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
    }

    override fun onResume()
    {
        super.onResume()
        try
        {
            // Only NoClassDefFoundError is caught. Any other failure from AnalyticsUtils still
            // crashes the activity.
            AnalyticsUtils.onResume(this)
        } catch (e: NoClassDefFoundError)
        {
            e.printStackTrace()
        }
    }

    override fun onPause()
    {
        super.onPause()
        try
        {
            AnalyticsUtils.onPause(this)
        } catch (e: NoClassDefFoundError)
        {
            e.printStackTrace()
        }
    }
}
