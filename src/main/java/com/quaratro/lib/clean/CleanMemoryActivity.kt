package com.quaratro.lib.clean

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quaratro.lib.analystic.AnalyticsUtils
import com.quaratro.lib.clean.view.PowerSavingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CleanMemoryActivity : AppCompatActivity()
{
    private lateinit var savingView: PowerSavingView

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clean_memory_activity)
        // From Lollipop on, content is drawn under a transparent status bar. Older versions keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        }
        savingView = findViewById(R.id.power_saving)


        // The list comes from the package manager, so it can include system apps and this app's
        // own package.
        val applications = getApplicationList()

        savingView.setListener(object : PowerSavingView.OnCleanListener
        {
            override fun onFinish()
            {
                // The size is drawn at random from 50 to 100 inclusive rather than measured. For
                // example, 72 gives "&size=72" and "72MB" in both formatted texts.
                val size = (50..100).random()
                val speedPercent = (5..10).random()
                val intent = Intent(this@CleanMemoryActivity, CleaningActivity::class.java)
                val urlBuilder = StringBuilder("mida://pushclean?type=5")
                urlBuilder.append("&size=" + size)
                urlBuilder.append("&sizeUnit=MB")
                urlBuilder.append("&cleanFinishTitle=" + getString(R.string.mobile_phone_clean_as_new))
                urlBuilder.append("&cleanFinish=" + String.format(getString(R.string.have_clean_trash_for_you), "${size}MB"))
                urlBuilder.append("&cleanFinishVideo=" + getString(R.string.watch_video_clean))
                urlBuilder.append("&cleanTitle=" + String.format(getString(R.string.clean_trash), "${size}MB"))
                // "%25" is the URL-encoded percent sign, so a speedPercent of 7 appends "7%25",
                // which decodes to "7%".
                urlBuilder.append("&speedDesc=" + getString(R.string.speed_up_your_phone) + "${speedPercent}%25")
                intent.putExtra("url", urlBuilder.toString())

                startActivity(intent)
                // Finishing here means Back from CleaningActivity does not return to the
                // animation.
                finish()
            }

        })
        savingView.setApplicationInfos(applications)

        // A copy: the view takes apps off its list while clearApp walks this one on IO.
        clearApp(applications.toMutableList())

        // This broadcast fires on every onCreate, including when the activity is recreated.
        sendBroadcast(Intent("ad_video_prepare_action"))
    }

    private fun getApplicationList(): MutableList<ApplicationInfo>
    {
        return packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
    }

    private fun clearApp(applications: MutableList<ApplicationInfo>)
    {
        lifecycleScope.launch {
            // The kill calls run on Dispatchers.IO so that a long app list does not block the main
            // thread while the animation plays.
            withContext(Dispatchers.IO)
            {
                // One try wraps the whole loop, so the first exception, such as a
                // SecurityException, skips all remaining apps.
                try
                {
                    val am = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    for (applicationInfo in applications)
                    {
                        am.killBackgroundProcesses(applicationInfo.packageName)
                    }
                } catch (e: Exception)
                {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onResume()
    {
        super.onResume()
        try
        {
            // Only NoClassDefFoundError is caught, so the screen still runs if the analytics class
            // is absent at runtime. Other exceptions still propagate.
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
