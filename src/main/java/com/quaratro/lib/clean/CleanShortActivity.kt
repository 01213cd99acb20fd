/*
 * Screen for clearing two kinds of cache and short video files: it asks for storage write
 * permission, has CleanShortViewModel scan, then lists the found videos in a three-column grid
 * with group checkboxes. Clicks on the checkboxes, the check-all box and single grid items go to
 * the view model, which updates the selection and recomputes sizes; LiveData observers copy those
 * size strings back into the text views. The group box states live in the views themselves, so
 * they are saved to the instance Bundle and restored on recreation, while the scan result stays in
 * the view model. Cleaning passes the two cache box states, with this activity, to the view
 * model's deleteList.
 */
package com.quaratro.lib.clean

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaratro.lib.analystic.AnalyticsUtils
import com.quaratro.lib.clean.adapters.ShortVideoAdapter
import com.quaratro.lib.clean.utils.StatisticUtils
import com.quaratro.lib.clean.viewmodel.CleanShortViewModel

class CleanShortActivity : AppCompatActivity() {

    /**
     * Kept in the activity's ViewModelStore, so a screen recreated after a configuration change
     * keeps the scan and the ticked videos.
     */
    private val viewModel: CleanShortViewModel by lazy {
        ViewModelProvider(this).get(CleanShortViewModel::class.java)
    }
    /**
     * Order matters: the Boolean array saved in onSaveInstanceState and read back in onCreate is
     * indexed by this array, so index 3 is always check_all; adding or moving an id changes what
     * each saved flag restores.
     */
    private val checkIds = intArrayOf(R.id.cache_checkbox, R.id.cache_video_checkbox, R.id.video_checkbox, R.id.check_all)
    /**
     * Toggling one video makes the group no longer uniformly chosen, so the video group box and
     * check-all are cleared before the item goes to the view model; the second callback argument
     * is ignored.
     */
    internal val mAdapter = ShortVideoAdapter { data, _ ->
        findViewById<ImageView>(R.id.video_checkbox).isSelected = false
        findViewById<ImageView>(R.id.check_all).isSelected = false
        viewModel.selectVideoFile(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clean_module_clean_short_activity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw behind a transparent status bar
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
        // Observers are registered before the restore branch below, so a recreated screen gets the
        // view model's latest size strings replayed by LiveData without rescanning.
        initRecyclerView()
        initListener()
        initLiveData()
        // A recreated screen shows the scan it had, with its group boxes as they were.
        val checks = savedInstanceState?.getBooleanArray("checks")
        // Both conditions are needed: after process death the Bundle still carries checks but the
        // view model is new and unscanned, so the else branch scans again.
        if (checks != null && viewModel.scanned) {
            mAdapter.setData(viewModel.videoFileList)
            checkIds.forEachIndexed { i, id -> findViewById<ImageView>(id).isSelected = checks[i] }
        } else {
            requestPermission()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBooleanArray("checks", checkIds.map { findViewById<ImageView>(it).isSelected }.toBooleanArray())
    }

    private fun initLiveData() {
        viewModel.cacheSizeLive.observe(this, Observer {
            findViewById<TextView>(R.id.cache_size).text = it
        })
        viewModel.videoCacheSizeLive.observe(this, Observer {
            findViewById<TextView>(R.id.cache_video_size).text = it
        })
        viewModel.videoFileSizeLive.observe(this, Observer {
            findViewById<TextView>(R.id.video_size).text = it
        })
        viewModel.totalSizeLive.observe(this, Observer {
            // The total arrives as a two-element array: index 0 is the number, index 1 its unit; a
            // null value leaves both texts unchanged.
            it?.let { array ->
                findViewById<TextView>(R.id.size).text = array[0]
                findViewById<TextView>(R.id.size_unit).text = array[1]
            }
        })
        viewModel.selectSizeLive.observe(this, Observer {
            // The selected size string is appended to a fixed label, so the button text is rebuilt
            // on every change.
            findViewById<TextView>(R.id.button_clean).text = "立即清理$it"
        })
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    private fun initListener() {
        initBackListener()
        initCacheCheckboxListener()
        initVideoCacheCheckboxListener()
        initVideoFileCheckboxListener()
        initAllCheckboxListener()
        initVideoExpandListener()
        initCleanListener()
    }

    private fun initCleanListener() {
        findViewById<TextView>(R.id.button_clean).setOnClickListener {
            StatisticUtils.event("clean_storage_video_page_onclick")
            // Only the two cache group states are passed; the video files are not passed here, so
            // which videos are removed depends on the selection the view model already holds.
            viewModel.deleteList(
                this,
                findViewById<ImageView>(R.id.cache_checkbox).isSelected,
                findViewById<ImageView>(R.id.cache_video_checkbox).isSelected
            )
        }
    }

    private fun initVideoExpandListener() {
        findViewById<ConstraintLayout>(R.id.view_short_file).setOnClickListener {
            // The expand view's selected flag is the only record of the panel state; it picks both
            // the grid visibility and the label text.
            findViewById<TextView>(R.id.expand).isSelected =
                !findViewById<TextView>(R.id.expand).isSelected
            if (findViewById<TextView>(R.id.expand).isSelected) {
                findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.expand).text = "收起"
            } else {
                findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                findViewById<TextView>(R.id.expand).text = "展开"
            }
        }
    }

    private fun initAllCheckboxListener() {
        findViewById<ImageView>(R.id.check_all).setOnClickListener {
            // Check-all flips first, then forces all three group boxes to its new value, so after
            // this click the four boxes always agree.
            findViewById<ImageView>(R.id.check_all).isSelected =
                !findViewById<ImageView>(R.id.check_all).isSelected
            if (findViewById<ImageView>(R.id.check_all).isSelected) {
                findViewById<ImageView>(R.id.cache_checkbox).isSelected = true
                findViewById<ImageView>(R.id.cache_video_checkbox).isSelected = true
                findViewById<ImageView>(R.id.video_checkbox).isSelected = true
            } else {
                findViewById<ImageView>(R.id.cache_checkbox).isSelected = false
                findViewById<ImageView>(R.id.cache_video_checkbox).isSelected = false
                findViewById<ImageView>(R.id.video_checkbox).isSelected = false
            }
            // Every video in the adapter is selected or cleared to match; the callback repaints
            // the grid and only then recomputes the total, which reads the group states set above.
            viewModel.selectVideoFile(
                findViewById<ImageView>(R.id.check_all).isSelected,
                mAdapter.getData()
            ) {
                mAdapter.notifyDataSetChanged()
                viewModel.calTotalCleanSize(
                    findViewById<ImageView>(R.id.cache_checkbox).isSelected,
                    findViewById<ImageView>(R.id.cache_video_checkbox).isSelected,
                    findViewById<ImageView>(R.id.video_checkbox).isSelected
                )
            }
        }
    }

    private fun initVideoFileCheckboxListener() {
        findViewById<ImageView>(R.id.video_checkbox).setOnClickListener {
            // Any single group click clears check-all; it is not set again when all three groups
            // become ticked by hand.
            findViewById<ImageView>(R.id.check_all).isSelected = false
            findViewById<ImageView>(R.id.video_checkbox).isSelected =
                !findViewById<ImageView>(R.id.video_checkbox).isSelected
            // The video group box selects or clears every listed video, then repaints and
            // recomputes like check-all.
            viewModel.selectVideoFile(
                findViewById<ImageView>(R.id.video_checkbox).isSelected,
                mAdapter.getData()
            ) {
                mAdapter.notifyDataSetChanged()
                viewModel.calTotalCleanSize(
                    findViewById<ImageView>(R.id.cache_checkbox).isSelected,
                    findViewById<ImageView>(R.id.cache_video_checkbox).isSelected,
                    findViewById<ImageView>(R.id.video_checkbox).isSelected
                )
            }
        }
    }

    private fun initVideoCacheCheckboxListener() {
        findViewById<ImageView>(R.id.cache_video_checkbox).setOnClickListener {
            findViewById<ImageView>(R.id.check_all).isSelected = false
            findViewById<ImageView>(R.id.cache_video_checkbox).isSelected =
                !findViewById<ImageView>(R.id.cache_video_checkbox).isSelected
            // Cache groups have no list to update, so only the total is recomputed from the three
            // current box states.
            viewModel.calTotalCleanSize(
                findViewById<ImageView>(R.id.cache_checkbox).isSelected,
                findViewById<ImageView>(R.id.cache_video_checkbox).isSelected,
                findViewById<ImageView>(R.id.video_checkbox).isSelected
            )
        }
    }

    private fun initCacheCheckboxListener() {
        findViewById<ImageView>(R.id.cache_checkbox).setOnClickListener {
            findViewById<ImageView>(R.id.check_all).isSelected = false
            findViewById<ImageView>(R.id.cache_checkbox).isSelected =
                !findViewById<ImageView>(R.id.cache_checkbox).isSelected
            viewModel.calTotalCleanSize(
                findViewById<ImageView>(R.id.cache_checkbox).isSelected,
                findViewById<ImageView>(R.id.cache_video_checkbox).isSelected,
                findViewById<ImageView>(R.id.video_checkbox).isSelected
            )
        }
    }

    private fun initBackListener() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
    }

    private fun requestPermission() {
        // Runtime permission requests exist from API 23; older versions grant it at install, so
        // the scan starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                startScan()
            } else {
                // Request code 1; the answer arrives in onRequestPermissionsResult.
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            }
        } else {
            startScan()
        }
    }

    private fun startScan() {
        // When the scan finishes, the grid gets the found videos and all four boxes are ticked, so
        // a fresh scan starts with everything chosen for cleaning.
        viewModel.scan {
            mAdapter.setData(viewModel.videoFileList)
            findViewById<ImageView>(R.id.cache_checkbox).isSelected = true
            findViewById<ImageView>(R.id.cache_video_checkbox).isSelected = true
            findViewById<ImageView>(R.id.video_checkbox).isSelected = true
            findViewById<ImageView>(R.id.check_all).isSelected = true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        startScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // NoClassDefFoundError is caught so that if the analytics classes cannot be loaded at
        // runtime, the screen still resumes and only a stack trace is printed.
        try {
            AnalyticsUtils.onResume(this)
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Same guard as in onResume, so pausing is not blocked by the analytics call.
        try {
            AnalyticsUtils.onPause(this)
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
    }
}
