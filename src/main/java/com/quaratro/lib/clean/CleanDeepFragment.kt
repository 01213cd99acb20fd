/*
 * Runs a storage scan through CleanFragmentViewModel when the fragment starts or is shown again,
 * and stops it when the fragment stops or is hidden. While scanning, found items stream into
 * CleanAppAdapter. When the scan finishes, the list is replaced by the view model's selectAppList
 * and the clean button appears. Tapping clean deletes the selection through the view model and
 * opens CleaningActivity with a url built from the total size. On Android M and above, scanning
 * waits until WRITE_EXTERNAL_STORAGE is granted; the permission callback then starts the scan. The
 * viewModel field is assigned in onActivityCreated, which runs before onStart, so it is set before
 * the first scan.
 */
package com.quaratro.lib.clean

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaratro.lib.clean.adapters.CleanAppAdapter
import com.quaratro.lib.clean.utils.StatisticUtils
import com.quaratro.lib.clean.utils.byteToFitSizeForStorageArray
import com.quaratro.lib.clean.viewmodel.CleanFragmentViewModel

class CleanDeepFragment : Fragment() {
    private lateinit var viewModel: CleanFragmentViewModel
    /**
     * The adapter exists from construction, but its click lambda reads viewModel only when an item
     * is clicked, by which time onActivityCreated has assigned it.
     */
    private val mAdapter = CleanAppAdapter { data, _ ->
        viewModel.selectData(data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.clean_module_clean_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The provider is scoped to this fragment, and the factory passes the Application to the
        // view model.
        viewModel = ViewModelProvider(
            this,
            CleanFragmentViewModel.CleanFragmentViewModelFactory(
                activity!!.application
            )
        ).get(
            CleanFragmentViewModel::class.java
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        requireView().findViewById<TextView>(R.id.tv_clean).setOnClickListener {
            StatisticUtils.event("clean_storage_rom_page_onclick")
            viewModel.deleteList()
            // The returned array is used as a number at index 0 and a unit at index 1, and the two
            // are joined for the display strings.
            val size = byteToFitSizeForStorageArray(viewModel.allSize)
            // The trailing %25 is a URL-encoded percent sign, so speedDesc ends with a random
            // value from 10 to 18 followed by "%", for example "14%".
            val url =
                "mida://pushclean?type=6&size=${size[0]}" +
                        "&sizeUnit=" + size[1] + getString(R.string.trash) +
                        "&cleanFinishTitle=${getString(R.string.mobile_phone_clean_as_new)}" +
                        "&cleanFinish=${String.format(getString(R.string.have_clean_trash_for_you), size[0] + size[1])}" +
                        "&cleanFinishVideo=${getString(R.string.watch_video_clean)}" +
                        "&cleanTitle=${String.format(getString(R.string.clean_trash), size[0] + size[1])}" +
                        "&speedDesc=${getString(R.string.speed_up_your_phone) + (10..18).random()}" +
                        "%25"
            startActivity(
                Intent(
                    activity,
                    CleaningActivity::class.java
                ).apply {
                    putExtra("url", url)
                })
        }
        // Observing with the fragment as owner ties these updates to its lifecycle, showing the
        // selected size as a number and a unit.
        viewModel.selectSize.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tv_scan_size).text = it[0]
            requireView().findViewById<TextView>(R.id.tv_scan_size_unit).text = it[1]
        })
    }

    /**
     * Hiding or showing a fragment through a transaction does not call onStart or onStop, so the
     * scan is started and stopped here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            scan()
        } else {
            viewModel.stopScan()
            requireView().findViewById<FrameLayout>(R.id.view_button).visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        scan()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stopScan()
        requireView().findViewById<FrameLayout>(R.id.view_button).visibility = View.GONE
    }

    private fun scan() {
        // This guard returns early when the fragment is not attached, because scan can also be
        // reached from onHiddenChanged and the permission callback.
        if (activity == null) return
        var canScan = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 1 is the one that onRequestPermissionsResult checks before starting
                // the scan.
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
                )
                canScan = false
            }
        }
        if (canScan) {
            requireView().findViewById<ConstraintLayout>(R.id.view_header)
                .setBackgroundResource(R.drawable.clean_module_clean_header_blue)
            // Clearing first keeps a repeated scan from adding to the previous results.
            mAdapter.clear()
            // There are three callbacks, in order: the current path being scanned, each scanned
            // item with a success flag, and scan completion.
            viewModel.scan({
                requireView().findViewById<TextView>(R.id.tv_scan_path).text = "正在扫描" + it
            }, { data, success ->
                if (success) {
                    mAdapter.addData(data)
                    // Because the item was just added, size - 1 is its index, so the list follows
                    // the newest result.
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(
                        mAdapter.getData().size - 1
                    )
                }
            }, {
                requireView().findViewById<ConstraintLayout>(R.id.view_header)
                    .setBackgroundResource(R.drawable.clean_module_clean_header_red)
                // Completion replaces the streamed items with the view model's selected app list.
                mAdapter.setNewInstance(viewModel.selectAppList)
                requireView().findViewById<TextView>(R.id.tv_scan_path).text = "放心清理"
                requireView().findViewById<RecyclerView>(R.id.recycler_view)
                    .smoothScrollToPosition(0)
                requireView().findViewById<FrameLayout>(R.id.view_button).visibility =
                    View.VISIBLE
            })
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Rescan only once storage access was granted, so a denial doesn't re-prompt endlessly
        if (requestCode == 1 && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            scan()
        }
    }


}
